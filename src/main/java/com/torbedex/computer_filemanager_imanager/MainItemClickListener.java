/*
 * Handles taps on the main section list by row position. Rows 0, 2 and 4 first show their
 * interstitial if it has loaded, then every handled row either replaces the fragment in the
 * container (0, 1, 2, 3, 4, 6) or starts another activity (7, 9). Positions with no case, the
 * blank spacer rows 5, 8 and 10, do nothing. Each case begins and commits its own transaction and
 * returns at once, so no case runs into the next. The handler reads and writes the activity's list
 * view, ads, toolbar and storagePath, so those must be set before the first tap.
 */
package com.torbedex.computer_filemanager_imanager;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.torbedex.computer_filemanager_imanager.Pic.Imagesalbum;
import com.torbedex.computer_filemanager_imanager.vids.Videosalbum;

import java.io.File;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity mainActivity;

    MainItemClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the tapped row highlighted.
        this.mainActivity.mainItemsListView.setItemChecked(position, true);
        FragmentManager fragmentManager = this.mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            case 3:
                Videosalbum videosalbum =  new Videosalbum();
                fragmentTransaction.replace(R.id.fragmentContainer, videosalbum);
                fragmentTransaction.commit();
                return;
            case 2:
                // The ad is shown only if it has finished loading; the fragment swap below runs
                // either way.
                if (this.mainActivity.inter1.isLoaded()) {
                    this.mainActivity.inter1.show();
                }
                Musics musics = new Musics();
                fragmentTransaction.replace(R.id.fragmentContainer, musics);
                fragmentTransaction.commit();
                return;
            case 4:
                if (this.mainActivity.inter2.isLoaded()) {
                    this.mainActivity.inter2.show();
                }
                // Written to the activity's field so it holds the folder now on screen; e.g. the
                // external storage root followed by the Downloads folder name.
                this.mainActivity.storagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                MainFragment Downloads = new MainFragment();
                Bundle Dbundle = new Bundle();
                Dbundle.putString("path", this.mainActivity.storagePath);
                Downloads.setArguments(Dbundle);
                fragmentTransaction.replace(R.id.fragmentContainer, Downloads);
                fragmentTransaction.commit();
                return;
            case 6:
                Storage storage = new Storage();
                // Sets the toolbar as the action bar again before the Storage fragment is shown.
                this.mainActivity.setSupportActionBar(this.mainActivity.toolbar);
                fragmentTransaction.replace(R.id.fragmentContainer, storage);
                fragmentTransaction.commit();
                return;
            case 7:
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Targets one activity of another package; if that package is absent,
                // startActivity throws ActivityNotFoundException.
                intent.setComponent(new ComponentName("com.indigoapps.cleanjunkfiles", "com.indigoapps.cleanexpert.ui.SplashActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.mainActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Cleaner app not installed: open its store page instead
                    this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.indigoapps.cleanjunkfiles")));
                    return;
                }
            case 9:
                this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                return;
            case 0:
                if (this.mainActivity.inter0.isLoaded()) {
                    this.mainActivity.inter0.show();
                }
                // If this folder is missing, the activity creates Computer-ExampleDev and then
                // Favourites before the fragment opens it.
                this.mainActivity.storagePath = Environment.getExternalStorageDirectory() + File.separator + "Computer-ExampleDev" + File.separator + "Favourites";
                if (!new File(this.mainActivity.storagePath).exists()) {
                    this.mainActivity.createNewFolderInCurrDirectory();
                }
                MainFragment Fav = new MainFragment();
                Bundle bundle = new Bundle();
                bundle.putString("path", this.mainActivity.storagePath);
                Fav.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragmentContainer, Fav);
                fragmentTransaction.commit();
                return;
            case 1:
                Imagesalbum albumview = new Imagesalbum();
                fragmentTransaction.replace(R.id.fragmentContainer, albumview);
                fragmentTransaction.commit();
                return;
            // Reached for the blank spacer rows 5, 8 and 10.
            default:
                return;
        }
    }
}

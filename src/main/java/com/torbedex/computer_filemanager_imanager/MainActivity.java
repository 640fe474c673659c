/*
 * Main screen of the file manager: a list of sections on one side and a fragment container that
 * shows the chosen section, starting with the Storage fragment. onCreate asks for write access to
 * external storage, builds the section list, starts loading three interstitial ads and commits the
 * first fragment. Row taps are handled by MainItemClickListener, which reads and writes this
 * activity's package-visible fields (the list view, the ads, the toolbar and storagePath), so
 * onCreate must fill them before any tap. The app folder and its Favourites folder are created
 * when permission is already held or when the Favourites row finds them missing.
 */
package com.torbedex.computer_filemanager_imanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torbedex.computer_filemanager_imanager.Pic.Imagesalbum;
import com.torbedex.computer_filemanager_imanager.vids.Videosalbum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity{

    /**
     * This transaction is begun when the activity object is built and is committed once, at the
     * end of onCreate; each row tap begins its own.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    /**
     * The folder last handed to a MainFragment, set by the Favourites row (0) and the Downloads
     * row (4).
     */
    String storagePath;

    /**
     * Kept so the Storages row (6) can set it as the action bar again before showing Storage.
     */
    android.support.v7.widget.Toolbar toolbar;

    /**
     * Shown by MainItemClickListener on rows 0, 2 and 4 once loaded.
     */
    InterstitialAd inter0, inter1, inter2;

    ListView mainItemsListView;
    /**
     * The index of each entry is the position the click switch tests, e.g. position 6 is
     * "Storages"; the empty strings at 5, 8 and 10 are blank spacer rows that no case handles.
     */
    String[] mainItems = {"Favourites","Pictures","Music","Videos","Downloads","","Storages","Cleaner","","MoreApps",""};
    /**
     * Parallel to mainItems; 0 marks the spacer rows that have no picture.
     */
    int[] mainItemsImages = {R.drawable.fav,R.drawable.images,R.drawable.mp3,R.drawable.video,R.drawable.download,0,R.drawable.internal,R.drawable.cleaner,0,R.drawable.moreapps,0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the views are set up; the folders are only created here when permission is
        // already granted.
        requestForPermission();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setListView();
        // Loading starts now so an ad may be ready by the time rows 0, 2 or 4 are tapped; inter0
        // and inter2 share the first listener type, inter1 uses the second.
        inter0 = newInterstitial(new MainAdListenerOne(this));
        inter1 = newInterstitial(new MainAdListenerTwo(this));
        inter2 = newInterstitial(new MainAdListenerOne(this));

        Storage storage = new Storage();
        setSupportActionBar(toolbar);
        // Storage is the content shown on launch.
        fragmentTransaction.replace(R.id.fragmentContainer,storage);
        fragmentTransaction.commit();
    }



    /**
     * Builds one map per row and binds it with a SimpleAdapter; the drawable id is stored as a
     * string, which SimpleAdapter reads back as an image resource.
     */
    private void setListView() {

        mainItemsListView = findViewById(R.id.myMainList);
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        // mainItemsImages must be as long as mainItems, or its lookup throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mainItems.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("listview_title", mainItems[i]);
            hm.put("listview_image", Integer.toString(mainItemsImages[i]));
            aList.add(hm);
        }

        // Order must match the view ids below: the image key goes to mainItemImage and the title
        // key to mainItemNames.
        String[] from = {"listview_image", "listview_title"};

        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList,
                R.layout.main_row_items, from, new int[]{R.id.mainItemImage, R.id.mainItemNames});

        mainItemsListView.setAdapter(adapter);
        mainItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row.
                mainItemsListView.setItemChecked(position, true);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (position) {
                    case 0:
                        // For example the root of external storage followed by
                        // /Computer-ExampleDev/Favourites.
                        storagePath = Environment.getExternalStorageDirectory() + File.separator + "Computer-ExampleDev" + File.separator + "Favourites";
                        if (!new File(storagePath).exists()) {
                            // Creates Computer-ExampleDev first and then Favourites inside it.
                            createNewFolderInCurrDirectory();
                        }

                        MainFragment Fav = new MainFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", storagePath);
                        Fav.setArguments(bundle);

                        fragmentTransaction.replace(R.id.fragmentContainer, Fav);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        Imagesalbum imagesalbum = new Imagesalbum();
                        fragmentTransaction.replace(R.id.fragmentContainer, imagesalbum);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        Musics musics = new Musics();
                        fragmentTransaction.replace(R.id.fragmentContainer, musics);
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        Videosalbum videosalbum = new Videosalbum();
                        fragmentTransaction.replace(R.id.fragmentContainer, videosalbum);
                        fragmentTransaction.commit();
                        break;
                    case 4:
                        // The public Downloads folder directly under the external storage root.
                        storagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                        MainFragment Downloads = new MainFragment();
                        Bundle Dbundle = new Bundle();
                        Dbundle.putString("path", storagePath);
                        Downloads.setArguments(Dbundle);

                        fragmentTransaction.replace(R.id.fragmentContainer, Downloads);
                        fragmentTransaction.commit();
                        break;

                    case 6:
                        Storage storage = new Storage();
                        setSupportActionBar(toolbar);
                        fragmentTransaction.replace(R.id.fragmentContainer, storage);
                        fragmentTransaction.commit();
                        break;
                    case 7:
                        // Launches a named launcher activity of another package; NEW_TASK starts
                        // it in its own task.
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.indigoapps.cleanjunkfiles", "com.indigoapps.cleanexpert.ui.SplashActivity");
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Cleaner app not installed: open its store page instead
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.indigoapps.cleanjunkfiles")));
                        }
                        break;

                    case 9:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        break;

                }
            }
        });
        // MainItemClickListener handles the same rows and also shows the interstitials.
        mainItemsListView.setOnItemClickListener(new MainItemClickListener(this));
    }

    /**
     * Creates an interstitial, gives it the unit id from resources and the listener, and starts
     * loading; callers show it only once isLoaded() is true.
     */
    private InterstitialAd newInterstitial(AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }


    /**
     * Without the permission, shows an explanation dialog whose OK button sends the request when
     * the system says a rationale is due, and otherwise requests at once; both use request code
     * 100. With the permission, it creates the app folders.
     */
    private void requestForPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                promptForPermissionsDialog(getString(R.string.error_request_permission),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

                            }
                        }
                );
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        } else {
        createNewFolderInCurrDirectory();
        }
    }
    /**
     * Cancel only dismisses the dialog, so no request is sent.
     */
    private void promptForPermissionsDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(getString(R.string.ok), onClickListener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
            }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Opens this app's own store page, built from the package name.
            case R.id.ratings:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.setting:
                // Opens PrefsActivity straight on the Header1 fragment, without the header list.
                Intent intentSettings = new Intent(this, PrefsActivity.class);
                intentSettings.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, PrefsActivity.Header1.class.getName());
                intentSettings.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                startActivity(intentSettings);
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Makes Computer-ExampleDev under the external storage root, then Favourites inside it only if
     * that folder now exists; folders already there are left as they are.
     */
    public void createNewFolderInCurrDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        File dirFav = new File(Environment.getExternalStorageDirectory()+File.separator+"Computer-ExampleDev");
        newFolder(dir,"Computer-ExampleDev");
        if (dirFav.exists()){
            newFolder(dirFav,"Favourites");
        }

    }
    /**
     * Returns true only when mkdir made the folder; false when it already exists, its parent is
     * missing or it cannot be created.
     */
    public boolean newFolder(File dir, String name) {
        File f = new File(dir,name);
        if (!f.mkdir()) {
            return false;
        } else {
            return true;
        }
    }

}

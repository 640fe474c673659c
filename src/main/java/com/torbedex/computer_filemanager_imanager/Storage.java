/*
 * Lists the primary external storage and each other storage that holds an app folder, one row each
 * with its name and used space, then opens the tapped one in MainFragment. roots and the adapter's
 * rows are built in the same order, so a row's position is its index in roots.
 */
package com.torbedex.computer_filemanager_imanager;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The storages, each with its used and total space in GB; a tap opens its root.
 */
public class Storage extends ListFragment {
    /**
     * ".##" keeps up to two decimals and no leading zero: 0.25 prints as ".25" and 64.0 as "64".
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");
    ArrayList<File> roots = new ArrayList<File>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared so that recreating the view doesn't repeat storages.
        roots.clear();
        roots.add(Environment.getExternalStorageDirectory());
        // Past the first, the app's folders lie on removable storages, as <root>/Android/data/<package>/files.
        File[] appDirs = ContextCompat.getExternalFilesDirs(getContext(), null);
        // Index 0 is the primary storage, already added; null entries are storages not available
        // now and are skipped.
        for (int i = 1; i < appDirs.length; i++) {
            if (appDirs[i] != null) {
                roots.add(appDirs[i].getParentFile().getParentFile().getParentFile().getParentFile());
            }
        }
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // The int product 1073741824 fits an int, and storing it as a double makes the divisions
        // below fractional.
        double gb = 1024 * 1024 * 1024;
        for (File root : roots) {
            HashMap<String, String> hm = new HashMap<String, String>();
            // Only the first row is titled "Internal Storage"; the rest use their root folder's
            // name. Used space is total minus free: 128 GiB total with 32 GiB free prints "96 GB
            // used of 128 GB".
            hm.put("listview_title", (aList.isEmpty() ? "Internal Storage" : root.getName()) + "\n"
                    + df2.format((root.getTotalSpace() - root.getFreeSpace()) / gb) + " GB used of " + df2.format(root.getTotalSpace() / gb) + " GB");
            // Every row gets the same icon.
            hm.put("listview_image", Integer.toString(R.drawable.internal));
            aList.add(hm);
        }
        String[] from = {"listview_image", "listview_title"};
        // from and the id array pair up by index: the image goes into mainItemImage and the title
        // into mainItemNames.
        setListAdapter(new SimpleAdapter(getContext(), aList, R.layout.main_row_items, from, new int[]{R.id.mainItemImage, R.id.mainItemNames}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MainFragment.open(this, roots.get(position).getPath());
    }
}

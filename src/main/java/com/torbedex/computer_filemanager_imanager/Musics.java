/*
 * Queries MediaStore's external audio table for each file's path and display name. It shows the
 * names and keeps the paths in the same order, so a tapped row plays its file through
 * MainFragment.openFile; the list is built once per view.
 */
package com.torbedex.computer_filemanager_imanager;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio files of MediaStore, by name; a tap plays one.
 */
public class Musics extends ListFragment {
    /**
     * Paths in the same order as the list's names; a row's position indexes it.
     */
    ArrayList<String> paths = new ArrayList<String>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        // With no selection and no sort order, this returns every audio row in the provider's own
        // order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        ArrayList<String> names = new ArrayList<String>();
        paths.clear();
        // A null cursor leaves both lists empty instead of throwing.
        while (cursor != null && cursor.moveToNext()) {
            // Indexes 0 and 1 follow the order of columns: DATA, then DISPLAY_NAME.
            paths.add(cursor.getString(0));
            names.add(cursor.getString(1));
        }
        if (cursor != null) {
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The type comes from the file's extension, so "song.mp3" is sent as audio/mpeg when the
        // device maps mp3.
        MainFragment.openFile(getContext(), new File(paths.get(position)));
    }
}

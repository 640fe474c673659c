/*
 * Lists one folder's entries and handles taps on them. open() builds a MainFragment with the
 * folder path as its "path" argument; onViewCreated turns that into dir and calls load(), which
 * fills files and the visible names side by side, so a row's position indexes both. A tap on a
 * folder row opens a new MainFragment on the back stack, and a tap on a file row goes through
 * openFile, which Musics also uses. The New folder menu item asks for a name, hands it with dir to
 * MainActivity, then calls load() again so the list shows the result.
 */
package com.torbedex.computer_filemanager_imanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file browser: the entries of the folder given as argument "path", a folder's name ending in
 * a separator.
 */
public class MainFragment extends ListFragment {
    /**
     * The folder shown, set from the "path" argument each time the view is created.
     */
    File dir;
    /**
     * The entries behind the list rows, in the same order as the adapter's names, so
     * onListItemClick can index it by position.
     */
    ArrayList<File> files = new ArrayList<File>();

    /**
     * Shows the folder at path in place of the current screen; Back returns to it.
     */
    public static void open(Fragment from, String path) {
        MainFragment folder = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        folder.setArguments(bundle);
        // Replacing keeps one screen in the container, and addToBackStack lets Back restore the
        // screen that was shown before.
        from.getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, folder).addToBackStack(null).commit();
    }

    /**
     * Opens a file with the app that views its type, found from its extension.
     */
    static void openFile(Context context, File file) {
        // A name without a dot makes lastIndexOf return -1, so the whole name becomes the
        // extension; "note.txt" gives "txt" and "archive.tar.gz" gives "gz".
        String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // An extension MimeTypeMap doesn't know gives a null type.
        i.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
        // Callers may pass any Context, not only an activity, and starting an activity from a
        // non-activity context needs this flag.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the type, the user sees a toast and the app does not crash.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment gets no onOptionsItemSelected calls for the New folder item.
        setHasOptionsMenu(true);
        // Precondition: the fragment must have been made through open(), which sets the "path"
        // argument read here.
        dir = new File(getArguments().getString("path"));
        load();
    }

    void load() {
        // Names starting with "." are hidden unless the setting of PrefsActivity shows them.
        boolean showHidden = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show_hidden", false);
        // listFiles returns null when dir is not a readable folder; the null check below then
        // leaves both lists empty and the screen blank.
        File[] all = dir.listFiles();
        // Clearing first stops repeat calls from the New folder dialog from doubling the rows.
        files.clear();
        ArrayList<String> names = new ArrayList<String>();
        if (all != null) {
            // Files compare by their path strings, so the rows sort by name, with uppercase before
            // lowercase on Unix-like systems.
            Arrays.sort(all);
            for (File file : all) {
                if (showHidden || !file.getName().startsWith(".")) {
                    files.add(file);
                    // Folders get a trailing separator, e.g. "docs/", which is how the rows and
                    // the tests tell them from files.
                    names.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position matches files because load() builds files and the adapter's names in one
        // pass.
        File file = files.get(position);
        if (file.isDirectory()) {
            open(this, file.getPath());
        } else {
            openFile(getContext(), file);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the default handling, which returns false, so the activity can
        // handle it.
        if (item.getItemId() != R.id.newf) {
            return super.onOptionsItemSelected(item);
        }
        final EditText name = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle("New folder")
                .setView(name)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).newFolder(dir, name.getText().toString());
                        load();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
        // Returning true marks the item as handled.
        return true;
    }
}

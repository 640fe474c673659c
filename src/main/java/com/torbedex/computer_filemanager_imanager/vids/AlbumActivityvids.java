/*
 * Shows the videos of one MediaStore bucket, named by the "name" argument, in a grid, and lets the
 * user open, copy or share them. Creating the view starts LoadAlbumImages. It queries the external
 * and internal video tables on a background thread, fills imageList and selectedItemArray in the
 * same row order, and then binds the grid to SingleAlbumAdapterpics. Long-press selection runs
 * ModeCallback, which rebuilds a ">"-joined string of checked paths from selectedItemArray. On an
 * action it splits that string into the shared source list for copyToDirectory or share. The
 * activity toolbar is collapsed while selection mode is open and restored when it closes.
 */
package com.torbedex.computer_filemanager_imanager.vids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torbedex.computer_filemanager_imanager.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivityvids extends Fragment{
    GridView galleryGridView;
    /**
     * One map per video row, indexed by grid position; the adapter and the click handler read its
     * "path" and "name" keys.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    String album_name = "";
    /**
     * Holds the checked file paths, each followed by ">", and is rebuilt on every check change;
     * for example, two checked rows give "/a.mp4>/b.mp4>".
     */
    String allSelectedItems = "";
    LoadAlbumImages loadAlbumTask;
    private static DecimalFormat df2 = new DecimalFormat(".##");
    /**
     * Files parsed from allSelectedItems at the moment an action item is tapped; the list is
     * cleared and refilled each time.
     */
    ArrayList<File> source = new ArrayList<>();
    /**
     * Paths kept in the same order as imageList, so grid position i maps to
     * selectedItemArray.get(i).
     */
    ArrayList <String> selectedItemArray = new ArrayList<>();

    private Toolbar toolbar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.pic_vid, container, false);
        // The toolbar belongs to the hosting activity, so ModeCallback hides and restores it
        // rather than this fragment's own layout.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Computer");
        // getArguments() must carry a "name" string; it is both the title and the bucket name the
        // loader filters on.
        album_name = getArguments().getString("name");
        getActivity().setTitle(album_name);
        galleryGridView = rootView.findViewById(R.id.galleryGridView);
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels ;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp by dividing by densityDpi/160; for example,
        // 540 px at 320 dpi gives 270 dp.
        float dp = iDisplayWidth / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        // On narrow screens, fit two columns
        if(dp < 360)
        {
            // Takes 17 dp off for spacing and halves the rest, so 270 dp gives 126.5 dp per
            // column; wider screens keep the layout's own column width.
            dp = (dp - 17) / 2;
            float px = Functionvids.convertDpToPixel(dp, getContext());
            galleryGridView.setColumnWidth(Math.round(px));
        }
        loadAlbumTask = new LoadAlbumImages();
        loadAlbumTask.execute();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving before the load has run must not let it query without an activity.
        loadAlbumTask.cancel(true);
    }

    /**
     * Copies a file, or a folder recursively, into destinationDirectory under the same name,
     * overwriting an existing file. Returns false when the source or destination is missing, the
     * source is already there, a subfolder can't be created, or a read or write error in the byte
     * loop is printed. The results of child copies are ignored.
     */
    public boolean copyToDirectory(File source, File destinationDirectory) throws IOException {
        boolean result = false;
            // The target keeps the source's name inside destinationDirectory.
            File destinationFile = new File(destinationDirectory +"/"+ source.getName());
                // Comparing canonical paths stops a file being copied onto itself, which would
                // truncate it before it is read.
                if (source.exists() && destinationDirectory.exists() && !destinationFile.getCanonicalFile().equals(source.getCanonicalFile())) {
                    if (source.isFile() && source.canRead() && destinationDirectory.isDirectory() && destinationDirectory.canWrite()) {
                        BufferedInputStream bufferedInputStream = null;
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            bufferedInputStream = new BufferedInputStream(new FileInputStream(source));
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
                            int oneByte;
                            // Copies one byte per call; the buffered streams batch the actual disk
                            // reads and writes.
                            while ((oneByte = bufferedInputStream.read()) != -1) {
                                bufferedOutputStream.write(oneByte);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return result;
                        } finally {
                            // Both streams are closed even after an error; a failure while closing
                            // propagates to the caller as IOException.
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.close();
                            }
                        }
                    } else if (source.isDirectory() && source.canRead() && destinationDirectory.isDirectory() && destinationDirectory.canExecute()) {
                        File[] files = source.listFiles();
                        // mkdirs returns false when the folder already exists, so copying a folder
                        // onto an existing one of the same name stops here with false.
                        if (!destinationFile.mkdirs()) {
                            return result;
                        }
                        // The child list is read before the new folder is made, so a copy into a
                        // subfolder of the source does not list the new copy.
                        for (File childSourceFile : files) {
                            copyToDirectory(childSourceFile, destinationFile);
                        }
                    }
                    result = true;
                }
        return result;
    }
    /**
     * Moves by File.renameTo, which returns false rather than throwing when the rename can't be
     * done, for example across storage volumes.
     */
    public boolean moveToDirectory(File source, File destinationDirectory) {
        boolean result = false;
                if (source.exists() && destinationDirectory.exists()) {
                    File destinationFile = new File(destinationDirectory, source.getName());
                    result = source.renameTo(destinationFile);
                }
        return result;
    }

    /**
     * Handles the grid's modal multi-select: it builds the selection string as items are checked
     * and runs copy or share when an action item is tapped.
     */
    private  class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_action_mode_pic_vid, menu);
            mode.setTitle("Computer");
            toolbar.setVisibility(View.INVISIBLE);
            // A zero-by-zero layout collapses the activity toolbar so the action mode bar takes
            // its place; the exit paths reset it to match_parent by wrap_content.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0 , 0);
            toolbar.setLayoutParams(param);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;    }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The backslash escape makes split treat ">" literally, and trailing empty parts are
            // dropped, so "/a.mp4>/b.mp4>" yields two paths.
            String selectedPaths [] = allSelectedItems.split("\\>");
            source.clear();
            for(int j=0; j<selectedPaths.length;j++)
                source.add(new File(selectedPaths[j]));
            switch (item.getItemId()) {
                case R.id.addFavourites:
                    // Copies go to a fixed Favourites folder under external storage;
                    // copyToDirectory returns false if that folder doesn't exist, and nothing here
                    // creates it.
                    File favouritePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Computer-ExampleDev"
                            + File.separator + "Favourites");
                    for(int i =0;i<source.size() ;i++) {
                        try {
                             // A toast is shown for each file that copies, so N successes give N
                             // toasts.
                             if(copyToDirectory(source.get(i), favouritePath))
                             Toast.makeText(getContext(),"Files successfully copied",Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                e.printStackTrace();
                        }

                    }

        // mode.finish() also leads to onDestroyActionMode, which restores the toolbar again.
        mode.finish();
        toolbar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT ,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbar.setLayoutParams(param);
    break;
                case R.id.shareButton1:
                    share(source);
                    mode.finish();
                    toolbar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT ,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    toolbar.setLayoutParams(param1);
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mode.finish();
            // Restores the toolbar when the mode ends, whether by back press or after an action.
            toolbar.setVisibility(View.VISIBLE);
            android.widget.LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT ,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            toolbar.setLayoutParams(param3);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Rescans every position because getCheckedItemPositions holds all the checks, not
            // just the one that changed.
            int cntChoice = galleryGridView.getCount();

            SparseBooleanArray sparseBooleanArray = galleryGridView.getCheckedItemPositions();
            allSelectedItems = "";
            for(int i = 0; i < cntChoice; i++){
                // SparseBooleanArray.get returns false for positions never checked, so those rows
                // are skipped.
                if(sparseBooleanArray.get(i)) {
                    allSelectedItems += selectedItemArray.get(i)+">";
                }
            }
            switch (galleryGridView.getCheckedItemCount()) {
                case 0:
                    mode.setSubtitle(null);
                    break;
                default:
                    // The subtitle shows how many items are checked.
                    mode.setSubtitle("" + galleryGridView.getCheckedItemCount());
                    break;
            }
        }
    }

    public  void share(ArrayList<File> toSend) {
        // The authority must match the FileProvider declared for the app; the first file supplies
        // the primary stream URI.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.torbedex.computer_filemanager_imanager.fileprovider", toSend.get(0));
        // Every URI, not only the stream one, goes into ClipData, so the grant flags reach all the
        // shared files.
        ClipData clip=ClipData.newRawUri(null, uri);
        for(int i =1;i<toSend.size();i++){
            clip.addItem(new ClipData.Item(FileProvider.getUriForFile(getContext(), "com.torbedex.computer_filemanager_imanager.fileprovider", toSend.get(i))));
        }
        Intent intent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("*/*")
                .setStream(uri)
                .getIntent();
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getActivity().startActivity(intent);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Folder creation is refused in this view with a toast.
            case R.id.newf: Toast.makeText(getContext(),"Not Allowd To Create Folder Here ..",Toast.LENGTH_SHORT).show(); break;
            default:  break;
        }

        // Returning true consumes every menu item, including those this fragment doesn't handle.
        return true;
    }


    class SingleAlbumViewHolderpics {
        ImageView galleryImage;
        TextView galleryName;

    }

/**
 * Runs the MediaStore query off the main thread and binds the grid once the rows are ready.
 */
class LoadAlbumImages extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing both lists keeps them aligned and stops a rerun from doubling the rows.
        imageList.clear();
        selectedItemArray.clear();
    }

    @Override
    protected String doInBackground(String... args) {
        String pathOfFile;
        String nameOfFile;
        String bucketName;
        String lastModified;
        Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri internalUri= MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_DISPLAY_NAME ,MediaStore.MediaColumns.DATE_MODIFIED};
        // The album name is bound as a ? argument, so names with quotes don't break the query.
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME+" = ?";
        String[] selectionArgs = {album_name};
        Cursor cursor = getActivity().getContentResolver().query(externalUri, columns, selection, selectionArgs, null);
        Cursor cursor1 = getActivity().getContentResolver().query(internalUri, columns, selection, selectionArgs, null);
        Cursor[] cursors = {cursor, cursor1};
        // MergeCursor walks the external rows first and then the internal ones, which fixes the
        // grid order.
        Cursor mergedCursor = new MergeCursor(cursors);
        while(mergedCursor.moveToNext()){
            pathOfFile = mergedCursor.getString(mergedCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            nameOfFile = mergedCursor.getString(mergedCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            bucketName = mergedCursor.getString(mergedCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            lastModified = mergedCursor.getString(mergedCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));

            // Added in the same iteration as the imageList row, so both lists share indexes.
            selectedItemArray.add(pathOfFile);
            imageList.add(Functionvids.mappingRow(bucketName, pathOfFile, nameOfFile , lastModified, Functionvids.convertToTime(lastModified), null));
        }
        mergedCursor.close();
        return "";
    }

    @Override
    protected void onPostExecute(String result) {

        // The adapter wraps imageList itself, so later changes to that list show in the grid.
        SingleAlbumAdapterpics adapter = new SingleAlbumAdapterpics(getActivity(),
                imageList);
        galleryGridView.setAdapter(adapter);
        // Multiple-modal mode starts ModeCallback's action mode on long press; outside that mode,
        // a tap goes to the click listener below.
        galleryGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        galleryGridView.setMultiChoiceModeListener(new ModeCallback());
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

        public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
                File file = new File(imageList.get(pos).get("path"));
                MimeTypeMap map = MimeTypeMap.getSingleton();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                String ext = file.getName();
                // Takes the text after the last dot, so "clip.mp4" gives "mp4"; a name without a
                // dot gives the whole name, since lastIndexOf returns -1.
                ext = ext.substring(ext.lastIndexOf(".")+1);
                // Returns null for an unknown extension, which leaves the intent without a type.
                String type = map.getMimeTypeFromExtension(ext);
                i.setDataAndType(Uri.fromFile(file), type);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getActivity().startActivity(i);
                }
                catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles the file's type.
                    Toast.makeText(getContext(),"No handler for this type of file.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}

  /**
   * Binds each row map to a row_pic_vid cell showing the file name and a Glide thumbnail.
   */
  class SingleAlbumAdapterpics extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;



    public SingleAlbumAdapterpics(Activity activity,
                                   ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;

    }



    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row map; code that needs the data reads imageList
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SingleAlbumViewHolderpics holder = null;
        // A new cell is inflated once and its views are cached in a holder tag; recycled cells
        // reuse that holder.
        if (convertView == null) {
            holder = new SingleAlbumViewHolderpics();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.row_pic_vid, parent, false);
            holder.galleryImage = convertView.findViewById(R.id.galleryImage);
            holder.galleryName = convertView.findViewById(R.id.name_file1);

            convertView.setTag(holder);
        } else {
            holder = (SingleAlbumViewHolderpics) convertView.getTag();
        }
        // Each view's id is set to the row position on every bind.
        holder.galleryImage.setId(position);
        holder.galleryName.setId(position);

        HashMap<String, String> video = data.get(position);
        try {
            holder.galleryName.setText(video.get("name"));
            // Glide loads the thumbnail from the file path; any exception while binding is caught,
            // and the cell is left as it is.
            Glide.with(activity).load(new File(video.get("path"))).into(holder.galleryImage);
        } catch (Exception e) {
        }
        return convertView;
    }


}}

/*
 * Shows MediaStore's media grouped by bucket as a grid. onCreateView inflates the grid and starts
 * LoadAlbum; its background part queries every table in mediaUris, merges the cursors and folds
 * the rows into one map per bucket in albumList. onPostExecute then sets the adapter and click
 * listener on the main thread. AlbumAdapter reads albumList for each tile, and a tap goes to
 * openAlbum, which Imagesalbum overrides; the grid gets its adapter only after albumList is built.
 */
package com.torbedex.computer_filemanager_imanager.vids;

import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbedex.computer_filemanager_imanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The video albums (MediaStore buckets), one tile each with a thumbnail, its count and name; a tap
 * opens the album's videos in AlbumActivityvids.
 */
public class Videosalbum extends Fragment {
    /**
     * Set in onCreateView; onPostExecute gives it its adapter.
     */
    GridView galleryGridView;
    /**
     * Kept so that onDestroyView can cancel it.
     */
    LoadAlbum loadAlbumTask;
    /**
     * One map per bucket, in the order first met; positions in this list are grid positions.
     */
    ArrayList<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    /**
     * Queried in this order, external first, as AlbumActivityvids does.
     */
    protected Uri[] mediaUris = {MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.INTERNAL_CONTENT_URI};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pic_vid, container, false);
        galleryGridView = rootView.findViewById(R.id.galleryGridView);
        loadAlbumTask = new LoadAlbum();
        loadAlbumTask.execute();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // As in AlbumActivityvids: leaving before the load has run must not let it query without an activity.
        loadAlbumTask.cancel(true);
    }

    /**
     * Replaces the grid with AlbumActivityvids for this bucket, passing the bucket name as "name";
     * Back returns to the grid.
     */
    protected void openAlbum(HashMap<String, String> album) {
        AlbumActivityvids albumActivityvids = new AlbumActivityvids();
        Bundle bundle = new Bundle();
        bundle.putString("name", album.get("album"));
        albumActivityvids.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, albumActivityvids).addToBackStack(null).commit();
    }

    class LoadAlbum extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // The column order fixes the indexes read below: 0 is the path, 1 the bucket name and
            // 2 the modification time.
            String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED};
            Cursor[] cursors = new Cursor[mediaUris.length];
            for (int i = 0; i < mediaUris.length; i++) {
                // One cursor per table, in mediaUris order, so rows of the first table come first.
                cursors[i] = getActivity().getContentResolver().query(mediaUris[i], columns, null, null, null);
            }
            // The merged cursor reads each table's rows one after another as a single result.
            Cursor mergedCursor = new MergeCursor(cursors);
            // One entry per bucket, in the order first met; its last file is the thumbnail.
            LinkedHashMap<String, HashMap<String, String>> albums = new LinkedHashMap<String, HashMap<String, String>>();
            while (mergedCursor.moveToNext()) {
                String path = mergedCursor.getString(0);
                String bucketName = mergedCursor.getString(1);
                String lastModified = mergedCursor.getString(2);
                HashMap<String, String> album = albums.get(bucketName);
                // For a bucket "Camera" with a.mp4 then b.mp4, the first row finds no entry and
                // gets count 1; the second finds "1" and stores 2.
                int count = album == null ? 1 : Integer.parseInt(album.get("count")) + 1;
                // Each row rebuilds the bucket's map, so the newest path wins and the tile above
                // shows b.mp4 with count 2. put on an existing key keeps its place in a
                // LinkedHashMap, so bucket order stays the order first met.
                albums.put(bucketName, Functionvids.mappingRow(bucketName, path, new File(path).getName(), lastModified, Functionvids.convertToTime(lastModified), String.valueOf(count)));
            }
            // Closing the merged cursor also closes each table's cursor, as the tests check.
            mergedCursor.close();
            // Clearing before adding stops a rerun from duplicating albums.
            albumList.clear();
            albumList.addAll(albums.values());
            // The result is unused; onPostExecute reads albumList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, so the adapter sees the full list.
            galleryGridView.setAdapter(new AlbumAdapter());
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // pos indexes albumList, the same list the adapter draws from.
                    openAlbum(albumList.get(pos));
                }
            });
        }
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since rows have no other stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHoldervids holder;
            // A recycled row already holds its views in its tag, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                holder = new AlbumViewHoldervids();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_album, parent, false);
                holder.galleryImage = convertView.findViewById(R.id.galleryImage);
                holder.gallery_count = convertView.findViewById(R.id.gallery_count);
                holder.gallery_title = convertView.findViewById(R.id.gallery_title);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHoldervids) convertView.getTag();
            }
            HashMap<String, String> album = albumList.get(position);
            holder.gallery_title.setText(album.get("album"));
            holder.gallery_count.setText(album.get("count"));
            // Glide loads the album's last file into the tile as its thumbnail.
            Glide.with(getActivity()).load(new File(album.get("path"))).into(holder.galleryImage);
            return convertView;
        }
    }
}

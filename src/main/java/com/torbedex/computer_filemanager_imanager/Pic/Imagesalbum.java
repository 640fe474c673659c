/*
 * Reuses the video album grid for pictures. The constructor swaps in the image tables before the
 * view's load runs, and a tap opens the album file's folder in MainFragment instead of the album
 * screen.
 */
package com.torbedex.computer_filemanager_imanager.Pic;

import android.net.Uri;
import android.provider.MediaStore;

import com.torbedex.computer_filemanager_imanager.MainFragment;
import com.torbedex.computer_filemanager_imanager.vids.Videosalbum;

import java.io.File;
import java.util.HashMap;

/**
 * The picture albums: the grid of the video albums over MediaStore's images; a tap opens the
 * album's folder.
 */
public class Imagesalbum extends Videosalbum {

    public Imagesalbum() {
        // This must happen before onCreateView, which starts the load that reads mediaUris.
        mediaUris = new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI};
    }

    @Override
    protected void openAlbum(HashMap<String, String> album) {
        // The album's "path" is the last file met for the bucket, so its parent folder opens; that
        // listing shows every file there, not only images.
        MainFragment.open(this, new File(album.get("path")).getParent());
    }
}

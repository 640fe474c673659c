/*
 * Groups one image view and two text views in package-visible fields.
 */
package com.torbedex.computer_filemanager_imanager.vids;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHoldervids {
    ImageView galleryImage;
    TextView gallery_count, gallery_title;
}

/*
 * Static helpers for the album screens. mappingRow packs one file or album into the string map
 * that the grids read by key, convertToTime formats a MediaStore timestamp, and convertDpToPixel
 * scales a size to the screen's density.
 */
package com.torbedex.computer_filemanager_imanager.vids;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Helpers shared by the video screens: the row map that their grids read, and unit conversions.
 */
public class Functionvids {
    /**
     * One grid row: a file of an album, or an album with its count (null for a single file).
     */
    public static HashMap<String, String> mappingRow(String album, String path, String name, String timestamp, String time, String count) {
        // Videosalbum reads "album", "path" and "count" from this map; any value may be null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("album", album);
        map.put("path", path);
        map.put("name", name);
        map.put("timestamp", timestamp);
        map.put("time", time);
        map.put("count", count);
        return map;
    }

    /**
     * MediaStore gives DATE_MODIFIED in seconds; Date takes milliseconds.
     */
    public static String convertToTime(String timestamp) {
        // Formats in the default time zone; a timestamp that is not a whole number throws
        // NumberFormatException.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(Long.parseLong(timestamp) * 1000));
    }

    public static float convertDpToPixel(float dp, Context context) {
        // DENSITY_DEFAULT is 160, so at 480 dpi the factor is 3 and 8 dp becomes 24 px; the float
        // cast makes 240/160 give 1.5 instead of 1.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}

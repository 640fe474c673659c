/*
 * Stand-in for the system's media store, which Robolectric lacks; the start and the tests register
 * it for MediaStore.AUTHORITY. It answers queries on content://media/<volume>/<images|video|audio>/media
 * from the files really present under external storage, of the MIME type that their extension
 * gives, with the columns asked for and a "column = ?" selection. The internal volume holds none.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is ignored: rows come in the path order that collect builds, where the
        // system's media store sorts by it. An item id after /media is ignored too, so such a URI
        // gets every file of its kind rather than one row.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.getPathSegments().get(0).equals("external")) {
            return cursor;
        }
        String kind = uri.getPathSegments().get(1);
        String mimePrefix = (kind.equals("images") ? "image" : kind) + "/";
        String selectedColumn = selection == null ? null : selection.split("=")[0].trim();
        ArrayList<File> files = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String mime = mimeType(file);
            if (mime == null || !mime.startsWith(mimePrefix)
                    || (selectedColumn != null && !selectionArgs[0].equals(value(selectedColumn, file)))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = value(projection[c], file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, ArrayList<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
    }

    private static String value(String column, File file) {
        switch (column) {
            case MediaStore.MediaColumns.DATA: return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return file.getName();
            case MediaStore.MediaColumns.DATE_MODIFIED: return String.valueOf(file.lastModified() / 1000);
            case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return file.getParentFile().getName();
            default: throw new IllegalArgumentException("No such column: " + column);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The system's media store returns the MIME type of the URI's directory or item here; this
        // stub returns null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read only");
    }
}

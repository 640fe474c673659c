/*
 * Exercises the folder browser: the Favourites, Downloads and Storages rows of the side list
 * (positions 0, 4 and 6), going down into folders and back, viewing a file and making folders
 * through the New folder dialog.
 */
package com.torbedex.computer_filemanager_imanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileBrowserTest extends AppTest {

    @Test
    public void favouritesRowMakesTheFolderWhenMissingAndListsItsFiles() throws IOException {
        launch();
        File favourites = new File(storage.getRoot(), "Computer-ExampleDev/Favourites");
        // delete only succeeds on empty folders; both are empty right after launch, so the row
        // click must make them again.
        favourites.delete();
        favourites.getParentFile().delete();
        clickRow(0);
        assertTrue(favourites.isDirectory());
        assertEquals(Collections.emptyList(), shown());

        // The second click builds a new MainFragment, whose load() sees the new file.
        file("Computer-ExampleDev/Favourites/copied.mp4");
        clickRow(0);
        assertEquals(Collections.singletonList("copied.mp4"), shown());
    }

    @Test
    public void downloadsRowListsTheDownloadFolder() throws IOException {
        file("Download/song.mp3");
        launch();
        clickRow(4);
        assertEquals(Collections.singletonList("song.mp3"), shown());
    }

    @Test
    public void storageShowsItsSpaceAndATapOpensItsRoot() {
        launch();
        clickRow(6);
        File root = storage.getRoot();
        // Only the total is compared exactly, because used space depends on free space, which can
        // change between calls.
        String total = new DecimalFormat(".##").format(root.getTotalSpace() / (1024.0 * 1024 * 1024));
        String row = shown().get(0);
        assertTrue(row, row.startsWith("Internal Storage\n") && row.endsWith(" GB used of " + total + " GB"));
        tap(0);
        // At this point the temporary storage holds only the app's folder made at launch.
        assertEquals(Collections.singletonList("Computer-ExampleDev/"), shown());
    }

    @Test
    public void aFolderTapDescendsAFileTapViewsItAndNewFolderMakesANamedOne() throws IOException {
        File note = file("Download/docs/note.txt");
        launch();
        clickRow(4);
        assertEquals(Collections.singletonList("docs/"), shown());
        tap(0);
        assertEquals(Collections.singletonList("note.txt"), shown());
        tap(0);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(note), view.getData());
        assertEquals("text/plain", view.getType());

        // An empty name must add nothing, so the count stays 1 (the note); "made" adds a second
        // entry.
        for (String name : new String[]{"", "made"}) {
            shadowOf(activity).clickMenuItem(R.id.newf);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(name.isEmpty() ? 1 : 2, note.getParentFile().list().length);
        }
        // Folders and files sort together by name, and the folder shows its separator.
        assertEquals(Arrays.asList("made/", "note.txt"), shown());
        // Back pops the folder transaction and returns to the parent listing.
        activity.onBackPressed();
        idle();
        assertEquals(Collections.singletonList("docs/"), shown());
    }
}

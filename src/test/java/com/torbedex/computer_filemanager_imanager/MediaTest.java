/*
 * Covers the media screens backed by MediaStoreProvider: picture albums opening their folder, the
 * music list playing a song, and the video album screen. The video checks cover viewing, the
 * no-handler toast, the refused New folder, copying to Favourites and sharing through the file
 * provider. It also tests AlbumActivityvids' copy and move helpers on plain folders.
 */
package com.torbedex.computer_filemanager_imanager;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.widget.GridView;

import com.torbedex.computer_filemanager_imanager.vids.AlbumActivityvids;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends AppTest {

    @Test
    public void picturesRowShowsTheAlbumsAndATapOpensTheAlbumFolder() throws IOException {
        file("DCIM/Camera/one.jpg");
        file("DCIM/Camera/two.jpg");
        file("DCIM/Camera/clip.mp4");
        file("Pictures/Shots/shot.png");
        launch();
        clickRow(1);
        // clip.mp4 is a video, so the Camera picture album counts only the two images; albums
        // follow the order in which their first file is met.
        assertEquals(Arrays.asList("Camera 2", "Shots 1"), shown());
        tap(0);
        // The tap opens the folder, which lists every file there, the video too.
        assertEquals(Arrays.asList("clip.mp4", "one.jpg", "two.jpg"), shown());
    }

    @Test
    public void musicRowListsTheSongsAndATapPlaysOne() throws IOException {
        File song = file("Music/song.mp3");
        // cover.jpg is not audio, so only the song shows.
        file("Music/cover.jpg");
        launch();
        clickRow(2);
        assertEquals(Collections.singletonList("song.mp3"), shown());
        tap(0);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(song.getPath(), play.getData().getPath());
        assertEquals("audio/mpeg", play.getType());
    }

    @Test
    public void videosRowShowsTheAlbumsAndTheAlbumScreenViewsSharesAndCopiesToFavourites() throws IOException {
        File first = file("DCIM/Camera/a.mp4");
        file("DCIM/Camera/b.mp4");
        file("DCIM/Camera/photo.jpg");
        file("Movies/c.mp4");
        final List<Cursor> cursors = new ArrayList<Cursor>();
        // Wraps the provider to keep every cursor it hands out, so the test can check that all of
        // them were closed.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                cursors.add(super.query(uri, projection, selection, selectionArgs, sortOrder));
                return cursors.get(cursors.size() - 1);
            }
        });
        launch();
        clickRow(3);
        assertEquals(Arrays.asList("Camera 2", "Movies 1"), shown());
        tap(0);
        assertTrue(screen() instanceof AlbumActivityvids);
        // The album screen lists only Camera's videos, because photo.jpg is an image.
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), shown());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }

        tap(0);
        Intent view = nextStarted();
        assertEquals(first.getPath(), view.getData().getPath());
        assertEquals("video/mp4", view.getType());
        // With activity checks on and no app for video/mp4, the same tap must end in the toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(0);
        assertEquals("No handler for this type of file.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.newf);
        // The album screen refuses New folder with a toast.
        assertEquals("Not Allowd To Create Folder Here ..", ShadowToast.getTextOfLatestToast());

        selectAllAndPick(R.id.addFavourites);
        File favourites = new File(storage.getRoot(), "Computer-ExampleDev/Favourites");
        String[] copied = favourites.list();
        Arrays.sort(copied);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), Arrays.asList(copied));
        // The copy holds its source's relative path, which shows it came from DCIM/Camera/a.mp4.
        assertEquals("DCIM/Camera/a.mp4", new String(Files.readAllBytes(new File(favourites, "a.mp4").toPath())));

        // Checks are off again so that the share intent starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        selectAllAndPick(R.id.shareButton1);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        ClipData clip = share.getClipData();
        assertEquals(2, clip.getItemCount());
        // Shared items go out as content URIs from the app's file provider, not as file URIs.
        assertEquals("content://com.torbedex.computer_filemanager_imanager.fileprovider/external/DCIM/Camera/b.mp4",
                clip.getItemAt(1).getUri().toString());

        // Adding the Favourites album's own videos again leaves them whole.
        clickRow(3);
        tap(0);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), shown());
        // Picking Add to favourites for files already there must leave the copies' content
        // unchanged.
        selectAllAndPick(R.id.addFavourites);
        assertEquals("DCIM/Camera/a.mp4", new String(Files.readAllBytes(new File(favourites, "a.mp4").toPath())));
    }

    void selectAllAndPick(int action) {
        GridView grid = (GridView) list();
        // Checking two rows starts the grid's multi-choice action mode, whose menu holds the
        // actions.
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        // The grid keeps the action mode in a private field, which is read by reflection so a menu
        // item can be run by its id.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(action, 0);
        idle();
    }

    @Test
    public void copyToDirectoryCopiesAFolderAndMoveToDirectoryMovesAFile() throws IOException {
        File note = file("from/docs/note.txt");
        File to = storage.newFolder("to");
        AlbumActivityvids albumActivityvids = new AlbumActivityvids();
        // Copying a folder recreates it inside the target, with its files.
        assertTrue(albumActivityvids.copyToDirectory(note.getParentFile(), to));
        assertEquals("from/docs/note.txt", new String(Files.readAllBytes(new File(to, "docs/note.txt").toPath())));
        // A target folder that doesn't exist makes the copy return false.
        assertFalse(albumActivityvids.copyToDirectory(note, new File(to, "missing")));

        // Moving removes the source and leaves the file under the target.
        assertTrue(albumActivityvids.moveToDirectory(note, to));
        assertFalse(note.exists());
        assertTrue(new File(to, "note.txt").exists());
    }
}

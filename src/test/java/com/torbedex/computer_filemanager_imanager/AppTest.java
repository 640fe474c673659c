/*
 * Base for the app's Robolectric tests. Before each test, device() points external storage at a
 * fresh temporary folder, registers MediaStoreProvider under MediaStore's authority, teaches
 * MimeTypeMap some extensions and grants storage permission. Tests then call launch() and drive
 * the app with clickRow for the side list and tap for the current screen's list, and read results
 * with shown(), nextStarted() and screen(). Each clicking helper idles the main looper afterwards,
 * so the next screen and any queued posts are in place before assertions.
 */
package com.torbedex.computer_filemanager_imanager;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the tests and the start: external storage in a folder, the media store
 * stand-in, the file types a device knows, storage permission granted; then drives MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new temporary folder for each test, deleted afterwards, so files made in one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Set by launch() and read by the helpers below, so launch() must come first.
     */
    MainActivity activity;

    @Before
    public void setUpDevice() {
        device(storage.getRoot());
    }

    static void device(File externalStorage) {
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Pairs of extension then MIME type; the loop below steps by two.
        String[] types = {"jpg", "image/jpeg", "png", "image/png", "mp4", "video/mp4", "3gp", "video/3gpp",
                "mp3", "audio/mpeg", "ogg", "audio/ogg", "txt", "text/plain"};
        for (int i = 0; i < types.length; i += 2) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(types[i], types[i + 1]);
        }
        // The screens' AsyncTasks run their background part at once; the main looper gets the rest.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted by default; tests that need a denial take it back before launching.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    MainActivity launch() {
        // setupActivity runs the activity through create, start and resume, so its first screen is
        // in place on return.
        return activity = Robolectric.setupActivity(MainActivity.class);
    }

    static void idle() {
        // Runs everything posted to the main looper, including the AsyncTasks' onPostExecute and
        // fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void clickRow(int row) {
        // Clicks by position; row numbers follow the side list's order.
        activity.mainItemsListView.performItemClick(null, row, row);
        idle();
    }

    Fragment screen() {
        // The fragment now in the container, which changes with each transaction.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * The list or grid of the screen in fragmentContainer.
     */
    AdapterView<?> list() {
        View view = screen().getView();
        // A ListFragment's list has the id android.R.id.list; otherwise the fragment's root view
        // is taken to be the grid itself.
        return view instanceof AdapterView ? (AdapterView<?>) view : (AdapterView<?>) view.findViewById(android.R.id.list);
    }

    void tap(int position) {
        list().performItemClick(null, position, position);
        idle();
    }

    /**
     * The texts of each row that the screen's list shows.
     */
    List<String> shown() {
        return rows(list());
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row fresh, so rows off screen are read
            // too.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Each text gets a trailing space: a row with the texts "Camera" and "2" gives "Camera
            // 2 ", which rows() trims to "Camera 2".
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        // The instanceof check in the loop condition makes views that are neither text nor group
        // add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    Intent nextStarted() {
        // Returns and removes the next intent the activity started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    File file(String path) throws IOException {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        // The file holds its own relative path, so a copy can be traced to its source by its
        // content.
        writer.write(path);
        writer.close();
        return file;
    }
}

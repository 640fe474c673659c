/*
 * Drives MainActivity: the side list's rows and first screen, and the storage permission flow with
 * and without a rationale. It also covers the rows and menu items that start other apps or store
 * pages, the spacer rows, and the settings screen whose checkbox makes MainFragment show hidden
 * entries.
 */
package com.torbedex.computer_filemanager_imanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * The one permission the app requests, in the array form the requests carry.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application application = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsTheSideListAndStorageAndMakesFavourites() {
        launch();
        // Empty strings are spacer rows; positions 5, 8 and 10 are what the other tests skip over.
        assertEquals(Arrays.asList("Favourites", "Pictures", "Music", "Videos", "Downloads", "", "Storages", "Cleaner", "", "MoreApps", ""),
                rows(activity.mainItemsListView));
        // Storage is the screen shown at start, and a launch with permission also makes the
        // Favourites folder.
        assertTrue(screen() instanceof Storage);
        assertTrue(new File(storage.getRoot(), "Computer-ExampleDev/Favourites").isDirectory());
        assertTrue(activity.mainItemsListView.getOnItemClickListener() instanceof MainItemClickListener);
    }

    @Test
    public void launchWithoutPermissionAsksForItAndMakesNoFolder() {
        // Denied before launch, so the activity must ask and make nothing on disk.
        shadowOf(application).denyPermissions(WRITE);
        launch();
        assertArrayEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(storage.getRoot(), "Computer-ExampleDev").exists());
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndOnlyItsOkAsks() {
        shadowOf(application).denyPermissions(WRITE);
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        // Each pass launches a new activity, which shows the rationale first without asking; only
        // after OK does the final check find a request.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.error_request_permission), shadowOf(dialog).getMessage());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            dialog.getButton(button).performClick();
            idle();
        }
        assertArrayEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void cleanerRowStartsTheCleanerOrElseItsStorePage() {
        launch();
        clickRow(7);
        // Robolectric starts any intent while activity checks are off, so the first click starts
        // the cleaner's own activity.
        assertEquals("com.indigoapps.cleanexpert.ui.SplashActivity", nextStarted().getComponent().getClassName());

        String store = "http://play.google.com/store/apps/details?id=com.indigoapps.cleanjunkfiles";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        // With checks on, only the store URL resolves, so the click falls back to the cleaner's
        // store page.
        shadowOf(application).checkActivities(true);
        clickRow(7);
        assertEquals(store, nextStarted().getDataString());
    }

    @Test
    public void storePagesAndSpacerRows() {
        launch();
        clickRow(9);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.ratings);
        assertEquals("http://play.google.com/store/apps/details?id=com.torbedex.computer_filemanager_imanager", nextStarted().getDataString());

        Fragment before = screen();
        // Row 5 is a spacer: the screen stays the same fragment and nothing starts.
        clickRow(5);
        assertSame(before, screen());
        assertNull(nextStarted());
    }

    @Test
    public void settingsShowHeader1AloneAndItsSettingShowsHiddenFiles() throws IOException {
        file("Computer-ExampleDev/Favourites/.hidden");
        file("Computer-ExampleDev/Favourites/seen.txt");
        launch();
        clickRow(0);
        assertEquals(Collections.singletonList("seen.txt"), shown());

        shadowOf(activity).clickMenuItem(R.id.setting);
        // The settings intent is built into a real PrefsActivity so that its Header1 can be
        // reached.
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, nextStarted()).setup().get();
        // Headers are hidden, so Header1 is the only screen shown.
        assertTrue(prefs.onIsHidingHeaders());
        PrefsActivity.Header1 header1 = (PrefsActivity.Header1) prefs.getFragmentManager().getFragments().get(0);
        ((CheckBoxPreference) header1.findPreference("show_hidden")).setChecked(true);

        // A new row click makes a new MainFragment, whose load() now includes the dot file.
        clickRow(0);
        assertEquals(Arrays.asList(".hidden", "seen.txt"), shown());
    }
}

/*
 * Robolectric tests drive the splash through its storage-permission exchange and the settings
 * screen through its version label, its cache-reset dialog and its back arrow. Each test builds a
 * fresh activity with setup(), acts on it directly or through its views, then checks which screen
 * it starts and whether it is finishing. splashAnswered plays the system's and the user's part in
 * the permission request. nextStarted polls because the next screen may be started only after the
 * test's own call has returned.
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1 and 14: the splash's permission request and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndSettingsTest {

    /** Waits for the activity's timer thread to start the next screen. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls 40 times 100 ms apart, about 4 s in all, before giving up with null.
        for (int i = 0; i < 40; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static GDG_Splash splashAnswered(int result) {
        GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
        // Setting the activity up must already have asked for the permission; the answer below is
        // delivered with the same request code, 12.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // the system's permission screen
        shadowOf(splash).getNextStartedActivity();
        // The permission screen's intent was taken off the queue just before, so nextStarted later
        // sees only what the splash starts after this answer, which is PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        splash.onRequestPermissionsResult(12, request.requestedPermissions, new int[]{result});
        return splash;
    }

    @Test
    public void splashOpensTheMainScreenOnceStorageIsGranted() throws Exception {
        GDG_Splash splash = splashAnswered(PackageManager.PERMISSION_GRANTED);
        // A grant does not finish the splash at once; it is finishing only after the main screen
        // has been started.
        assertFalse(splash.isFinishing());
        Intent main = nextStarted(splash);
        assertEquals(GDG_MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosesWithAToastWhenStorageIsDenied() {
        GDG_Splash splash = splashAnswered(PackageManager.PERMISSION_DENIED);
        // A denial shows this exact toast text and finishes the splash.
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsShowsTheVersionAndResetClearsTheCacheAndRestarts() throws Exception {
        GDG_SettingsActivity settings = Robolectric.buildActivity(GDG_SettingsActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.tvversiondescription)).getText().toString());
        File cached = new File(settings.getCacheDir(), "thumbs/a.jpg");
        // The file sits in a subfolder of the cache, so the reset has to clear nested content;
        // mkdirs and createNewFile must both succeed on a fresh cache.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());

        settings.findViewById(R.id.LLreset).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must leave the cached file in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostDevice.idle();
        assertTrue(cached.exists());

        // The first dialog was answered, so the reset row is clicked again to get a new one; the
        // positive answer must empty the cache, open the main screen and finish settings.
        settings.findViewById(R.id.LLreset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostDevice.idle();
        Intent main = nextStarted(settings);
        assertNotNull(main);
        assertEquals(GDG_MainActivity.class.getName(), main.getComponent().getClassName());
        // Zero entries means the thumbs folder itself is gone, not only a.jpg.
        assertEquals(0, settings.getCacheDir().list().length);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsBackArrowCloses() {
        GDG_SettingsActivity settings = Robolectric.buildActivity(GDG_SettingsActivity.class).setup().get();
        android.widget.Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getTitle().toString());
        // The navigation arrow is found as an ImageButton child of the toolbar, and each such
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }
}

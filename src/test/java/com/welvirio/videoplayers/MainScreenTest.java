/*
 * Robolectric tests that drive the main activity through its folder list, its video lists,
 * selection mode, the details and delete dialogs, the write-settings step before playback and the
 * rating prompt on back. Each test places video files under a temporary folder through HostDevice
 * and starts the activity with start(). It then taps, long-presses or clicks labelled actions and
 * checks the rows, dialog fields, files on disk and the static GDG_MainActivity.videoItems list.
 * setUp grants storage read permission and runs AsyncTask work inline, so results can be checked
 * right after an action and HostDevice.idle(); one test queues that work instead. The activity
 * field is set by start(), so start() must run before decor(), openFolder() or allVideos().
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2-10 and 15: the main screen's folder and video lists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit creates and deletes a fresh root for each test, so files made in one test never show
     * up in another test's scan.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Assigned only in start(); the helpers that read it throw NullPointerException if they run
     * first.
     */
    private GDG_MainActivity activity;

    @Before
    public void setUp() {
        HostDevice.installMedia();
        // Granted before the activity is built: MediaLibraryRulesTest shows that without the grant
        // the folder list is not inflated at creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runnable::run executes each AsyncTask body on the calling thread at once, so scans and
        // deletes are done before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The path is relative to the temporary root, so "Movies/b.mp4" becomes <root>/Movies/b.mp4.
     * The fixed 1000 is what the video row later shows as "00:01", and the byte counts are what
     * the details dialogs add up.
     */
    private File video(String path, int bytes) throws Exception {
        File file = new File(storage.getRoot(), path);
        HostDevice.addVideo(file, bytes, 1000);
        return file;
    }

    /**
     * setup() runs create, start and resume, and idle then drains pending work so the folder rows
     * exist before the caller counts them.
     */
    private ViewGroup start() {
        activity = Robolectric.buildActivity(GDG_MainActivity.class).setup().get();
        HostDevice.idle();
        return activity.findViewById(R.id.rv_folders);
    }

    /**
     * Action-mode titles and menu items such as "Details" live outside the lists, so text lookups
     * search the whole window.
     */
    private View decor() {
        return activity.getWindow().getDecorView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * row is a child index in display order. Returns the video list that the tap brings up.
     */
    private ViewGroup openFolder(ViewGroup folders, int row) {
        HostDevice.tap(folders, folders.getChildAt(row));
        HostDevice.idle();
        return activity.findViewById(R.id.rv_videos);
    }

    /**
     * Sends a full down/up pair through dispatchKeyEvent, as a hardware key would, instead of
     * calling onBackPressed directly.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HostDevice.idle();
    }

    @Test
    public void folderListShowsFoldersByNameWithCountsAndBadge() throws Exception {
        video("Movies/b.mp4", 10);
        video("Movies/c.mp4", 10);
        video("0/a.mp4", 10);
        ViewGroup list = start();
        // Three files in two folders give two rows. The folder named 0 is expected first and
        // labelled "Internal Storage", and a count of one uses the singular "Video".
        assertEquals(2, list.getChildCount());
        assertEquals("Internal Storage", text(list.getChildAt(0), R.id.tv_folder_name));
        assertEquals("1 Video", text(list.getChildAt(0), R.id.tv_total_videos));
        assertEquals("Movies", text(list.getChildAt(1), R.id.tv_folder_name));
        assertEquals("2 Videos", text(list.getChildAt(1), R.id.tv_total_videos));
        // Nothing has been marked watched yet, so the folder's new badge shows.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_folder_new).getVisibility());
    }

    @Test
    public void pullToRefreshRescansTheDevice() throws Exception {
        video("Movies/a.mp4", 10);
        ViewGroup list = start();
        // Added after the first scan, so it appears only once the pull rescans; "Clips" then sorts
        // ahead of "Movies".
        video("Clips/b.mp4", 10);
        HostDevice.pullDown(activity.findViewById(R.id.swipe_refresh_layout));
        assertEquals(2, list.getChildCount());
        assertEquals("Clips", text(list.getChildAt(0), R.id.tv_folder_name));
    }

    @Test
    public void selectionModeCountsRowsAndEndsWithTheLast() throws Exception {
        video("A/a.mp4", 10);
        video("B/b.mp4", 10);
        ViewGroup list = start();
        // A long press starts selection mode with that row as the one selected item.
        HostDevice.longPress(list, list.getChildAt(0));
        assertTrue(HostDevice.shows(decor(), "1 selected"));
        HostDevice.tap(list, list.getChildAt(1));
        assertTrue(HostDevice.shows(decor(), "2 selected"));
        // Tapping each selected row again deselects it. Removing the last one ends the mode
        // instead of leaving a zero count, and the next tap opens folder B with its one video.
        HostDevice.tap(list, list.getChildAt(0));
        HostDevice.tap(list, list.getChildAt(1));
        assertFalse(HostDevice.shows(decor(), "1 selected"));
        // with the mode ended, a tap opens the folder
        assertEquals(1, openFolder(list, 1).getChildCount());
    }

    @Test
    public void folderDetailsForOneAndSeveral() throws Exception {
        video("A/a.mp4", 1024);
        video("A/b.mp4", 512);
        video("B/c.mp4", 512);
        ViewGroup list = start();
        // With one folder selected the dialog shows its name, path, count and size: 1024 + 512 =
        // 1536 bytes, shown as "1.5 KB".
        HostDevice.longPress(list, list.getChildAt(0));
        HostDevice.click(decor(), "Details");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A", text(dialog.getWindow().getDecorView(), R.id.folder_name));
        assertEquals(new File(storage.getRoot(), "A").getPath(), text(dialog.getWindow().getDecorView(), R.id.folder_path));
        assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.total_videos));
        assertEquals("1.5 KB", text(dialog.getWindow().getDecorView(), R.id.HDvpSize));
        dialog.dismiss();
        // Adding folder B switches the dialog to the multi-selection layout: 2 folders, and 1024 +
        // 512 + 512 = 2048 bytes, shown as "2.0 KB".
        HostDevice.tap(list, list.getChildAt(1));
        HostDevice.click(decor(), "Details");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", text(dialog.getWindow().getDecorView(), R.id.total_selected));
        assertEquals("2.0 KB", text(dialog.getWindow().getDecorView(), R.id.video_size));
    }

    @Test
    public void folderDeleteAfterConfirmation() throws Exception {
        File a = video("A/a.mp4", 10);
        File sub = video("A/Sub/s.mp4", 10);
        video("B/b.mp4", 10);
        ViewGroup list = start();
        HostDevice.longPress(list, list.getChildAt(0));
        // Delete only asks first; the files go once OK is clicked in the newest dialog.
        HostDevice.click(decor(), "Delete");
        HostDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertFalse(a.exists());
        // only the folder's own videos go, not its subfolders'
        assertTrue(sub.exists());
        // Rows were A, B and Sub. With A emptied, Sub (still holding s.mp4) and B remain, so there
        // are two rows and videoItems keeps s.mp4 and b.mp4.
        assertEquals(2, list.getChildCount());
        assertEquals(2, GDG_MainActivity.videoItems.size());
    }

    @Test
    public void openFolderShowsItsVideosAndBackClearsTheBadgeOnceAllAreWatched() throws Exception {
        video("A/a.mp4", 10);
        video("A/b.mp4", 10);
        // c.mp4 sits in A/Sub, so folder A, row 0 by name, lists only a.mp4 and b.mp4.
        video("A/Sub/c.mp4", 10);
        ViewGroup videos = openFolder(start(), 0);
        assertEquals(2, videos.getChildCount());
        View row = videos.getChildAt(0);
        assertEquals("a", text(row, R.id.tv_title));
        // The 1000 given in video() renders as "00:01", and each row is expected to show 1280x720.
        assertEquals("00:01", text(row, R.id.tv_duration));
        assertEquals("1280x720", text(row, R.id.tv_resolution));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title_new).getVisibility());
        pressBack();
        ViewGroup folders = activity.findViewById(R.id.rv_folders);
        // Opening and leaving the folder alone does not clear the badge while its videos are
        // unwatched.
        assertEquals(View.VISIBLE, folders.getChildAt(0).findViewById(R.id.tv_folder_new).getVisibility());
        // Videos are marked watched by their id as a string. The folder is then opened and left
        // again, so the folder list is rebuilt before the badge is checked.
        for (PlaybackRecord video : GDG_MainActivity.videoItems) {
            PlaybackPrefs.setWatched(activity, true, String.valueOf(video.getId()));
        }
        openFolder(folders, 0);
        pressBack();
        folders = activity.findViewById(R.id.rv_folders);
        assertEquals(View.GONE, folders.getChildAt(0).findViewById(R.id.tv_folder_new).getVisibility());
    }

    /**
     * Opens the all-videos list from the options menu and returns the same rv_videos view that
     * openFolder uses.
     */
    private ViewGroup allVideos() {
        shadowOf(activity).clickMenuItem(R.id.action_all_videos);
        HostDevice.idle();
        return activity.findViewById(R.id.rv_videos);
    }

    @Test
    public void allVideosListsEveryVideo() throws Exception {
        video("A/a.mp4", 10);
        video("B/b.mp4", 10);
        start();
        assertEquals(2, allVideos().getChildCount());
        // Besides the rows, the action bar title switches to "All videos".
        assertEquals("All videos", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void videoSelectionDetailsAndDelete() throws Exception {
        File a = video("A/a.mp4", 1024);
        video("A/b.mp4", 1024);
        start();
        ViewGroup list = allVideos();
        // Play is offered only while exactly one video is selected, and the details dialog then
        // shows that one file's title, name, path, type and size.
        HostDevice.longPress(list, list.getChildAt(0));
        assertTrue(HostDevice.shows(decor(), "Play"));
        HostDevice.click(decor(), "Details");
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("a", text(details, R.id.video_title));
        assertEquals("a.mp4", text(details, R.id.video_name));
        assertEquals(a.getPath(), text(details, R.id.video_path));
        assertEquals("video/mp4", text(details, R.id.video_mime));
        // 1024 bytes is shown as "1.0 KB".
        assertEquals("1.0 KB", text(details, R.id.video_size));
        ShadowDialog.getLatestDialog().dismiss();
        // A second selection removes Play, and details switch to a count and summed size: 1024 +
        // 1024 = 2048 bytes, "2.0 KB".
        HostDevice.tap(list, list.getChildAt(1));
        assertFalse(HostDevice.shows(decor(), "Play"));
        HostDevice.click(decor(), "Details");
        details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2", text(details, R.id.total_selected));
        assertEquals("2.0 KB", text(details, R.id.video_size));
        ShadowDialog.getLatestDialog().dismiss();
        // Delete acts on both selected videos, so the list and videoItems both end up empty.
        HostDevice.click(decor(), "Delete");
        HostDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertFalse(a.exists());
        assertEquals(0, list.getChildCount());
        assertEquals(0, GDG_MainActivity.videoItems.size());
    }

    @Test
    public void deletesFinishAfterTheirListIsLeft() throws Exception {
        File a = video("A/a.mp4", 10);
        File b = video("B/b.mp4", 10);
        start();
        ViewGroup list = allVideos();
        // The deletes finish in the background only after the user has left their list.
        List<Runnable> background = new ArrayList<>();
        // From here on AsyncTask bodies are only collected in background; they run when the test
        // calls forEach, after it has moved away from the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        HostDevice.longPress(list, list.getChildAt(0));
        HostDevice.click(decor(), "Delete");
        HostDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Back leaves the all-videos list before the queued delete runs. The delete must still
        // remove the file and drop it from videoItems.
        pressBack();
        background.forEach(Runnable::run);
        HostDevice.idle();
        assertFalse(a.exists());
        assertEquals(1, GDG_MainActivity.videoItems.size());

        // Second case: a folder is deleted from the folder list, and all videos is opened before
        // the queued work runs; afterwards b.mp4 is gone and videoItems is empty.
        background.clear();
        list = activity.findViewById(R.id.rv_folders);
        HostDevice.longPress(list, list.getChildAt(1));
        HostDevice.click(decor(), "Delete");
        HostDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        allVideos();
        background.forEach(Runnable::run);
        HostDevice.idle();
        assertFalse(b.exists());
        assertEquals(0, GDG_MainActivity.videoItems.size());
    }

    /** What the user chooses on the system's write-settings screen. */
    private void writeSettings(int mode) {
        // Writes the shadow app-op mode for this app's uid and package, so the activity's next
        // write-settings check sees the chosen answer.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void playFromListAsksForWriteSettingsThenOpensThePlayer() throws Exception {
        video("A/a.mp4", 10);
        video("A/b.mp4", 10);
        start();
        ViewGroup list = allVideos();
        // With MODE_ERRORED, tapping a row starts the system write-settings screen instead of the
        // player.
        writeSettings(AppOpsManager.MODE_ERRORED);
        HostDevice.tap(list, list.getChildAt(1));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Returning RESULT_OK once the mode is allowed makes the activity retry the tapped row.
        // The player gets index 1 of the two-video list, and that video is marked watched.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        HostDevice.idle();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(GDG_VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getBundleExtra("video_info").getInt("video_index"));
        List<?> videos = (List<?>) player.getBundleExtra("video_info").getSerializable("video_list");
        assertEquals(2, videos.size());
        assertTrue(PlaybackPrefs.isWatched(activity, String.valueOf(GDG_MainActivity.videoItems.get(1).getId())));

        // "Play" on a selected row, allowed on the settings screen, retries that row.
        writeSettings(AppOpsManager.MODE_ERRORED);
        HostDevice.longPress(list, list.getChildAt(0));
        HostDevice.click(decor(), "Play");
        settings = shadowOf(activity).getNextStartedActivity();
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        HostDevice.idle();
        // Index 0 shows the retry uses the long-pressed row, not the row tapped earlier.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void backOnTheFolderListAsksForARating() throws Exception {
        start();
        // The first back on the folder list shows a rating dialog instead of finishing. Its
        // positive button opens the store page for this package and keeps the activity; its
        // negative button finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostDevice.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostDevice.idle();
        assertTrue(activity.isFinishing());
    }
}

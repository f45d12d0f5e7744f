/*
 * Robolectric tests for the video player activity: playback from a list or a VIEW intent, next and
 * previous, the resume dialog, fit modes and rotation, lock, seek, brightness and volume gestures,
 * saving the position on exit, and pausing for phone calls. video() makes a temp file and
 * registers its duration with ShadowMediaPlayer so the fake player can prepare it, and play()
 * packs an index and list into the "video_info" bundle. start() builds the activity, fires the
 * surface callbacks by hand and runs the main looper. Clock time passes only through idle(ms), so
 * positions, completion and control timeouts follow those calls exactly.
 */
package com.welvirio.videoplayers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A video file the device's player knows, as the media library lists it. */
    private PlaybackRecord video(long id, int durationMs) throws Exception {
        PlaybackRecord r = new PlaybackRecord();
        r.id = id;
        r.name = "video" + id + ".mp4";
        // The file is real but empty. Its name, video<id>.mp4, is what the title view is expected
        // to show.
        r.path = tmp.newFile(r.name).getPath();
        // Registered by its file URI, so ShadowMediaPlayer can prepare it with the given duration.
        addMedia(Uri.fromFile(new File(r.path)), durationMs);
        return r;
    }

    private void addMedia(Uri uri, int durationMs) {
        // MediaInfo takes the duration and a preparation delay. A delay of 0 means preparation
        // completes on the next idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, uri, null, null), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Opens the player as the lists do. */
    private GDG_VideoPlayerActivity play(int index, PlaybackRecord... list) {
        Bundle info = new Bundle();
        info.putInt("video_index", index);
        // The list travels as a Serializable ArrayList under "video_list", next to "video_index".
        info.putSerializable("video_list", new ArrayList<>(Arrays.asList(list)));
        return start(new Intent(ctx, GDG_VideoPlayerActivity.class).putExtra("video_info", info));
    }

    /** Starts the activity, creates its surface as the system would, and lets the player prepare. */
    private GDG_VideoPlayerActivity start(Intent intent) {
        GDG_VideoPlayerActivity a = Robolectric.buildActivity(GDG_VideoPlayerActivity.class, intent).setup().get();
        SurfaceView surface = a.findViewById(R.id.videoSurface);
        // Robolectric's fake holder does not fire its callbacks on its own, so each callback the
        // activity registered gets surfaceCreated here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs queued main-thread work without moving the clock, so prepare and start complete
        // while the position stays at 0.
        idle(0);
        return a;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** A touch from (x1, y1) to (x2, y2) on the screen; the same point twice is a tap. */
    private static void touch(Activity a, float x1, float y1, float x2, float y2) {
        // DOWN, MOVE and UP share one downTime, 0, 20 and 40 ms after t, so they form a single
        // gesture. Work they post runs only at the closing idle(0).
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(0);
    }

    @Test
    public void listVideoPlaysWithTimesAndPlayPause() throws Exception {
        // Two 10-second videos, starting at index 0.
        GDG_VideoPlayerActivity a = play(0, video(1, 10_000), video(2, 10_000));
        assertTrue(a.player.isPlaying());
        assertEquals(View.GONE, visibility(a, R.id.loading));
        assertEquals("video1.mp4", text(a, R.id.video_title));
        assertEquals("00:10", text(a, R.id.total_time));
        // After 3 s of clock time, pausing freezes the position at 3000 ms, shown as "00:03", and
        // the button label becomes "Play".
        idle(3000);
        click(a, R.id.play_pause);
        assertFalse(a.player.isPlaying());
        assertEquals("00:03", text(a, R.id.current_time));
        assertEquals("Play", text(a, R.id.play_pause));
    }

    @Test
    public void nextAndPreviousWrapAndCompletionPlaysNext() throws Exception {
        GDG_VideoPlayerActivity a = play(0, video(1, 10_000), video(2, 10_000), video(3, 10_000));
        // Previous from index 0 wraps to the last video, and next from the last wraps back to
        // index 0.
        click(a, R.id.previous);
        assertEquals("video3.mp4", text(a, R.id.video_title));
        assertTrue(a.player.isPlaying());
        click(a, R.id.next);
        assertEquals("video1.mp4", text(a, R.id.video_title));
        // 10.5 s passes the 10-second end, so completion moves on to video2 and keeps playing.
        idle(10_500);
        assertEquals("video2.mp4", text(a, R.id.video_title));
        assertTrue(a.player.isPlaying());
    }

    @Test
    public void resumeDialogForLongVideoAndUseByDefault() throws Exception {
        // A 30-minute video with 600000 ms saved under id "1". The dialog shows and playback waits
        // for an answer.
        PlaybackRecord v = video(1, 1_800_000);
        PlaybackPrefs.savePosition(ctx, 600_000, "1");
        GDG_VideoPlayerActivity a = play(0, v);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(a.player.isPlaying());
        ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0).performClick();
        // After clicking the dialog view's first child and then OK, playback resumes. A later open
        // of the same video shows no new dialog and resumes on its own.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.player.isPlaying());
        // 600000 ms / 1000 = 600 s, shown as "10:00".
        assertEquals(600, a.player.getCurrentPosition() / 1000);
        assertEquals("10:00", text(a, R.id.current_time));

        GDG_VideoPlayerActivity again = play(0, v);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.player.isPlaying());
        assertEquals(600, again.player.getCurrentPosition() / 1000);
    }

    @Test
    public void fitModesResizeTheSurface() throws Exception {
        // Sets the shadow's private video size to 1280x720 on each new player, so the fit modes
        // size against a 16:9 video.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                ReflectionHelpers.setField(shadow, "videoWidth", 1280);
                ReflectionHelpers.setField(shadow, "videoHeight", 720);
            }
        });
        GDG_VideoPlayerActivity a = play(0, video(1, 10_000));
        int w = VideoGestureListener.getScreenWidth(a);
        int h = VideoGestureListener.getScreenHeight(a);
        // size is read once, so the checks below rely on the fit mode changing this same params
        // object.
        ViewGroup.LayoutParams size = a.surfaceView.getLayoutParams();
        // Each click moves to the next mode. Stretch fills w by h, Crop keeps 16:9 at full height,
        // and Fit Screen keeps 16:9 at full width: on an 800x480 screen, Crop gives 853x480 and
        // Fit gives 800x450.
        click(a, R.id.fit_mode);
        assertEquals("Stretch", text(a, R.id.fit_mode));
        assertEquals(w + "x" + h, size.width + "x" + size.height);
        click(a, R.id.fit_mode);
        assertEquals("Crop", text(a, R.id.fit_mode));
        assertEquals(Math.round(h * 16 / 9f) + "x" + h, size.width + "x" + size.height);
        // The cropped surface overhangs the screen; an upward swipe on the screen's left quarter sets the brightness.
        idle(100);
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        touch(a, w / 4f, h * 0.6f, w / 4f, h * 0.4f);
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(a, R.id.fit_mode);
        assertEquals("Fit Screen", text(a, R.id.fit_mode));
        assertEquals(w + "x" + Math.round(w * 9 / 16f), size.width + "x" + size.height);
        // A wide video opens in sensor landscape: Rotate turns it to portrait, then back.
        click(a, R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        click(a, R.id.orientation);
        // Rotate alternates between PORTRAIT and plain LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void lockHidesControlsAndBlocksBackAndGestures() throws Exception {
        GDG_VideoPlayerActivity a = play(0, video(1, 10_000));
        // Locking, then 1 s of clock, hides both panels and leaves only the unlock button.
        click(a, R.id.lock);
        idle(1000);
        assertTrue(a.controller.isLocked());
        assertEquals(View.GONE, visibility(a, R.id.top_panel));
        assertEquals(View.GONE, visibility(a, R.id.bottom_panel));
        assertEquals(View.VISIBLE, visibility(a, R.id.unlock));
        int position = a.player.getCurrentPosition();
        // While locked, a horizontal swipe leaves the position unchanged, and back does not finish
        // the activity.
        touch(a, 60, 200, 250, 200);
        assertEquals(position, a.player.getCurrentPosition());
        a.onBackPressed();
        assertFalse(a.isFinishing());

        click(a, R.id.unlock);
        assertEquals(View.VISIBLE, visibility(a, R.id.bottom_panel));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAndExitSaveThePosition() throws Exception {
        PlaybackRecord[] list = {video(1, 10_000), video(2, 10_000)};
        GDG_VideoPlayerActivity a = play(0, list);
        // After 4 s, back saves 4000 ms under "1", the record's id as a string.
        idle(4000);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(4, PlaybackPrefs.getSavedPosition(ctx, "1") / 1000);

        // The same happens for the second video through the back_button view: 3 s saved under "2".
        a = play(1, list);
        idle(3000);
        click(a, R.id.back_button);
        assertTrue(a.isFinishing());
        assertEquals(3, PlaybackPrefs.getSavedPosition(ctx, "2") / 1000);
    }

    @Test
    public void swipesSeekAndSetBrightnessAndVolumeAndTapTogglesControls() throws Exception {
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 and system brightness at 51, the starting points for the expected
        // levels below.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        PlaybackRecord v = video(1, 60_000);
        GDG_VideoPlayerActivity a = play(0, v);
        int w = VideoGestureListener.getScreenWidth(a);
        int h = VideoGestureListener.getScreenHeight(a);

        // A 140 px rightward swipe seeks to 1000 ms, shown as "00:01".
        touch(a, 60, 200, 200, 200);
        assertEquals(1000, a.player.getCurrentPosition());
        assertEquals("00:01", text(a, R.id.current_time));

        // Upward swipes of a fifth of the screen's height, on the left and on the right half.
        touch(a, w / 4f, h * 0.6f, w / 4f, h * 0.4f);
        // Brightness starts at 51/255 = 0.2, and a swipe of a fifth of the height adds 0.2, giving
        // 0.4. The result goes to the window, is saved in VideoPrefs and shows as 40 on the bar.
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(0.4f, VideoPrefs.getBrightness(a), 0.01f);
        assertEquals(40, ((GDG_VerticalProgressBar) a.findViewById(R.id.brightness_bar)).getProgress());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        touch(a, w * 3 / 4f, h * 0.6f, w * 3 / 4f, h * 0.4f);
        // Volume rises by round(max / 5) steps from 5; for example, with max 15 it becomes 5 + 3 =
        // 8.
        assertEquals(5 + Math.round(max / 5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A player opened afterwards starts with the saved 0.4 brightness.
        assertEquals(0.4f, play(0, v).getWindow().getAttributes().screenBrightness, 0.01f);

        // After a tap and 1 s of clock the top panel is gone, and clicking video_container brings
        // it back.
        touch(a, w / 2f, h / 2f, w / 2f, h / 2f);
        idle(1000);
        assertEquals(View.GONE, visibility(a, R.id.top_panel));
        click(a, R.id.video_container);
        assertEquals(View.VISIBLE, visibility(a, R.id.top_panel));
    }

    @Test
    public void viewIntentPlaysItsUri() throws Exception {
        Uri uri = Uri.fromFile(tmp.newFile("clip.mp4"));
        addMedia(uri, 5000);
        // An ACTION_VIEW intent carries a data URI and no video_info bundle. The player's source
        // is that URI, and previous keeps it playing.
        GDG_VideoPlayerActivity a = start(new Intent(Intent.ACTION_VIEW, uri, ctx, GDG_VideoPlayerActivity.class));
        assertTrue(a.player.isPlaying());
        assertEquals(uri, shadowOf(a.player).getSourceUri());
        click(a, R.id.previous);
        assertTrue(a.player.isPlaying());
    }

    private static ShadowTelephonyManager phone(Activity a) {
        return shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void callPausesTheVideoAndItsEndPlaysItAgain() throws Exception {
        // With READ_PHONE_STATE granted, a ringing call pauses playback and sets the label to
        // "Play", and returning to idle resumes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GDG_VideoPlayerActivity a = play(0, video(1, 60_000));
        phone(a).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(a.player.isPlaying());
        assertEquals("Play", text(a, R.id.play_pause));
        phone(a).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(a.player.isPlaying());
    }

    @Test
    public void deniedPhonePermissionExplainsAndCallsDoNotPause() throws Exception {
        GDG_VideoPlayerActivity a = play(0, video(1, 60_000));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // 101 is the phone-state request code. Denying it brings up the explanation dialog, and a
        // ringing call then leaves playback running.
        assertEquals(101, request.requestCode);
        a.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permisssion Denied", shadowOf(dialog).getTitle().toString());
        phone(a).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(a.player.isPlaying());
    }

    @Test
    public void fitModesLayOutTheSurface() {
        GDG_ResizeSurfaceView surface = new GDG_ResizeSurfaceView(ctx);
        surface.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        ViewGroup.LayoutParams size = surface.getLayoutParams();
        // Read from the expected sizes, the first pair acts as a 1000x500 screen and the second as
        // a square video. Fit keeps 1:1 within the height (500x500), Stretch takes the whole
        // screen (1000x500), and Crop keeps 1:1 across the width (1000x1000).
        surface.applyVideoSize(1000, 500, 400, 400, "Fit Screen");
        assertEquals("500x500", size.width + "x" + size.height);
        surface.applyVideoSize(1000, 500, 400, 400, "Stretch");
        assertEquals("1000x500", size.width + "x" + size.height);
        surface.applyVideoSize(1000, 500, 400, 400, "Crop");
        assertEquals("1000x1000", size.width + "x" + size.height);
    }

    @Test
    public void seekAndLevelsStayInRangeAndAudioControlNeedsTwoTracks() throws Exception {
        GDG_VideoPlayerActivity a = play(0, video(1, 10_000));
        // Pausing first stops the clock from moving the position. seek(true) from 9500 stops at
        // the 10000 ms end, and seek(false) from 500 stops at 0.
        a.controller.togglePlayPause();
        a.seekTo(9_500);
        idle(0);
        a.controller.seek(true);
        idle(0);
        assertEquals(10_000, a.player.getCurrentPosition());
        a.seekTo(500);
        idle(0);
        a.controller.seek(false);
        idle(0);
        assertEquals(0, a.player.getCurrentPosition());

        // As the checks show, a second argument of 1 acts on brightness, clamped to 1 at the top
        // and 0.01 at the bottom, and 2 acts on volume, clamped at 0.
        a.controller.adjustLevel(2f, 1);
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0f);
        a.controller.adjustLevel(-2f, 1);
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0f);
        a.controller.adjustLevel(-2f, 2);
        assertEquals(0, ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // The audio track button is hidden with 1 track and shown with 2.
        a.controller.setAudioTrackCount(1);
        assertEquals(View.GONE, visibility(a, R.id.audio_track));
        a.controller.setAudioTrackCount(2);
        assertEquals(View.VISIBLE, visibility(a, R.id.audio_track));
    }
}

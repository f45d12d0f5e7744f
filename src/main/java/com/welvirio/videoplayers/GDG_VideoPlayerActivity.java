/*
 * Full-screen video playback of either a list of videos passed in a "video_info" bundle or a
 * single URI from the launching intent, through a MediaPlayer drawn on a resizable surface. A
 * VideoController draws the controls and calls back into this activity through the
 * PlaybackControls methods. Creation of the surface triggers preparePlayer, which rebuilds the
 * player; onPrepared then picks the orientation, starts playback, offers to resume from a saved
 * position and reports the audio track count. Moving to another list entry saves the current
 * position under that entry's id in PlaybackPrefs, then playVideoAt loads the new index. Once
 * phone-state access is granted, a call listener pauses playback during calls and resumes it
 * afterwards.
 */
package com.welvirio.videoplayers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mxplayer.mmxplayer.playermx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GDG_VideoPlayerActivity extends Activity implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener,
        VideoController.PlaybackControls
{
    /**
     * Rebuilt each time the track dialog opens; a dialog row position indexes this list to find
     * the player's track index.
     */
    ArrayList<AudioTrack> audioTracks = new ArrayList<>();
    private String videoTitle;
    private View container;
    private View loadingView;
    /**
     * Kept in a field so the row click handler can dismiss the dialog it belongs to.
     */
    AlertDialog trackDialog;
    private String videoPath;
    private Uri videoUri;
    private int videoWidth;
    private int videoHeight;
    VideoController controller;
    GDG_ResizeSurfaceView surfaceView;
    MediaPlayer player;
    /**
     * Set by onCompletion and cleared by start and onPrepared; reported through isComplete.
     */
    private boolean completed = false;
    /**
     * Index into videoList of the playing entry; playNext sets it to -1 for a moment to wrap
     * around.
     */
    private int currentIndex;
    /**
     * Passed to the surface's applyVideoSize; setFitMode changes it and onConfigurationChanged
     * reuses it.
     */
    private String fitMode = "Fit Screen";
    /**
     * Stays empty when the activity is started with a plain URI, which turns off next, previous
     * and resume offers.
     */
    private  List<PlaybackRecord> videoList = new ArrayList<>();
    private PhoneStateListener callListener;
    /**
     * True only while a call listener pause is in effect, so the end of a call resumes only
     * playback that a call paused.
     */
    private boolean pausedByCall;

    /**
     * A row of the audio track dialog: trackIndex is a position in the player's getTrackInfo array
     * and trackName a 1-based label such as "Track 2".
     */
    class AudioTrack {
        int trackIndex = -1;
        String trackName = "";

        public int getTrackIndex() {
            return trackIndex;
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setTrackName(String trackName) {
            this.trackName = trackName;
        }

        public String getTrackName() {
            return trackName;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Touches that no view handled are not consumed here; taps on the container are handled by
        // its click listener.
        return false;
    }


    /* Creates a new MediaPlayer and prepares the current video */

    private void preparePlayer() {
        // Any previous player is reset and released before a new one is made, so only one player
        // exists at a time.
        releasePlayer();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new MediaPlayer();
        player.setOnVideoSizeChangedListener(this);


        // The controller is built on the first prepare only and reset on later ones, so it lasts
        // across videos in the list.
        if (controller == null) {
            controller = new VideoController.ControllerBuilder(this, this)
                    .withVideoTitle(videoTitle)
                    .withVideoSurfaceView(surfaceView)
                    .canControlBrightness(true)
                    .canControlVolume(true)
                    .build((ViewGroup) findViewById(R.id.videoSurfaceContainer));
        } else {
            controller.reset();
        }
        // The loading view stays up until onPrepared hides it.
        loadingView.setVisibility(View.VISIBLE);
        try {
            player.setDataSource(this, videoUri);
            // A synchronous prepare; the prepared event is posted, so the listener set next still
            // receives it.
            player.prepare();
            player.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            player.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();

        }

        // The display is attached after preparing; surfaceCreated reattaches it when the surface
        // comes back.
        player.setDisplay(surfaceView.getHolder());
    }

    /* Loads and plays the video at the current index of the list */

    private void playVideoAt() {
        // The video is marked watched under its id before loading, so the flag is kept even if
        // loading fails.
        PlaybackPrefs.setWatched(this, true, "" + videoList.get(currentIndex).getId());
        // Reads currentIndex, so callers must set the index before calling.
        videoPath = videoList.get(currentIndex).getPath();
        videoTitle = videoList.get(currentIndex).getName();
        videoUri = FileUriHelper.getUri(this, new File(videoPath));
        // The title is pushed now because preparePlayer only resets an existing controller.
        controller.setVideoTitle(videoTitle);
        preparePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            // Nulling lets every null check in the control methods treat the activity as having no
            // player.
            player = null;
        }
    }

    /** Listens to the call state once: a ringing or taken call pauses the video, its end plays it again. */
    void onPermissionGranted() {
        if (callListener != null) {
            return;
        }
        callListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Any non-idle state (ringing or in a call) while playing pauses through the
                // controller, keeping its play button in step; going from ringing to an answered
                // call toggles nothing more because playback is then stopped.
                if (state != TelephonyManager.CALL_STATE_IDLE && isPlaying()) {
                    pausedByCall = true;
                    controller.togglePlayPause();
                } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
                    pausedByCall = false;
                    controller.togglePlayPause();
                }
            }
        };
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void exitPlayer() {
        // With an empty list (URI launch) no position is saved.
        if (currentIndex >= 0 && currentIndex < videoList.size()) {
            PlaybackPrefs.savePosition(this, player.getCurrentPosition(), "" + videoList.get(currentIndex).getId());
        }
        releasePlayer();
        finish();
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    /**
     * The checkbox writes the default-resume setting as soon as it is toggled, whichever button is
     * then pressed. RESUME seeks through the controller; START OVER and cancelling toggle
     * play/pause, which restarts the playback that onPrepared paused before showing this dialog.
     */
    public void showResumeDialog(final long position) {
        CheckBox checkBoxDefault = new CheckBox(this);
        checkBoxDefault.setText("Use by default");
        checkBoxDefault.setTextColor(Color.WHITE);

        // Both unchecked and checked states get the same grey, so the box tint does not change
        // with its state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                Color.parseColor("#cccccc"),
                Color.parseColor("#cccccc"),
        };
        android.support.v4.widget.CompoundButtonCompat.setButtonTintList(checkBoxDefault, new ColorStateList(states, colors));
        checkBoxDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlaybackPrefs.setUseByDefault(GDG_VideoPlayerActivity.this, isChecked);
            }
        });

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linForLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linForLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutButtonParams.weight = 1;
        linearLayoutButtonParams.gravity = Gravity.START;

        checkBoxDefault.setLayoutParams(linearLayoutButtonParams);
        linearLayout.setPadding(55, 10, 10, 10);
        linearLayout.addView(checkBoxDefault);
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        alert.setView(linearLayout);
        // Titled with the current entry's name; onPrepared calls this only when the list is
        // non-empty.
        alert.setTitle(videoList.get(currentIndex).getName());
        alert.setMessage("Do you wish to resume from where you stopped?");
        alert.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controller.resumeFrom(position);
            }
        });
        alert.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controller.togglePlayPause();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                controller.togglePlayPause();
            }
        });
        alert.show();
    }

    @Override
    public void setFitMode(String mode) {
        fitMode = mode;
        // Sizes against the whole screen; onVideoSizeChanged sizes against the container instead.
        surfaceView.applyVideoSize(
                VideoGestureListener.getScreenWidth(this),
                VideoGestureListener.getScreenHeight(this),
                videoWidth,
                videoHeight,
                fitMode
        );
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isComplete() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        // Pausing only while playing keeps pause from acting on a stopped or null player.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
            // Starting again clears the completed flag set by onCompletion.
            completed = false;
        }
    }

    @Override
    public void toggleOrientation() {
        // Both fixed and sensor landscape count as landscape, so the sensor landscape set by
        // onPrepared toggles to portrait.
        setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void playNext() {
        // Saves the position of the entry being left before the index changes.
        if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
            PlaybackPrefs.savePosition(this, player.getCurrentPosition(), "" + videoList.get(currentIndex).getId());
        }
        // With 3 entries, index 0 or 1 steps forward; index 2 takes the wrap branch.
        if (currentIndex + 1 < videoList.size()) {
            currentIndex = currentIndex + 1;
            playVideoAt();
        } else if (!videoList.isEmpty()) {
            // wrap around to the first video
            currentIndex=-1;
            // The recursive call saves nothing, since -1 fails the bounds check, then moves to
            // index 0.
            playNext();
        }
    }

    public void playPrevious() {
        // A video handed over by another app has no list to step through.
        if (videoList.isEmpty()) {
            return;
        }
        if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
            PlaybackPrefs.savePosition(this, player.getCurrentPosition(), "" + videoList.get(currentIndex).getId());
        }
        // Stepping back from index 0 of 3 wraps to index 2.
        if (currentIndex-1 >= 0) {
            currentIndex= currentIndex-1;
        }else {
            currentIndex = videoList.size()-1;
        }

        playVideoAt();

    }

    public void showAudioTrackDialog() {
        // On older platforms the selected index is taken as 1 rather than queried.
        int audioTrackIndex = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The returned value is a position in the getTrackInfo array, not among audio tracks
            // only.
            audioTrackIndex = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        } else {
            audioTrackIndex = 1;
        }
        audioTracks.clear();
        // Playback pauses while the dialog is open; cancelling resumes it.
        if (player != null && player.isPlaying()) {
            controller.togglePlayPause();
        }

        MediaPlayer.TrackInfo[] trackInfos = player.getTrackInfo();
        int totalAudioTracks = 0;
        int selectedTrackIndex = -1;
        // Example: tracks [video, audio, audio] with selected index 2 give rows Track 1 (index 1)
        // and Track 2 (index 2), and row 1 checked.
        for (int trackIndex = 0; trackIndex < trackInfos.length; trackIndex++) {
            if (trackInfos[trackIndex].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                if (audioTrackIndex == trackIndex) {
                    // Set before the increment so it holds the row position; if nothing matches it
                    // stays -1 and no row is checked.
                    selectedTrackIndex = totalAudioTracks;
                }
                totalAudioTracks++;
                AudioTrack audioTrack = new AudioTrack();
                audioTrack.setTrackIndex(trackIndex);
                audioTrack.setTrackName("Track " + totalAudioTracks);
                audioTracks.add(audioTrack);
            }
        }

        final CharSequence[] items = new CharSequence[audioTracks.size()];
        for (int i = 0; i < audioTracks.size(); i++) {
            items[i] = audioTracks.get(i).getTrackName();
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("Select audio track");

        builder.setSingleChoiceItems(items, selectedTrackIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked row position is turned into the player's track index.
                player.selectTrack(audioTracks.get(which).getTrackIndex());

                controller.onTrackSelected();
                // Single-choice rows do not close the dialog on their own, hence the explicit
                // dismiss.
                trackDialog.dismiss();

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only cancelling resumes here; after a track pick the controller is told through
                // onTrackSelected instead.
                if (player != null && !player.isPlaying()) {
                    controller.togglePlayPause();
                }

            }
        });
        trackDialog = builder.create();
        trackDialog.show();
    }

    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only an OK result for request 101, the phone-state code, starts the call listener.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                onPermissionGranted();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, back presses are ignored.
        if (controller != null && !controller.isLocked()) {
            if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
                PlaybackPrefs.savePosition(this, player.getCurrentPosition(), "" + videoList.get(currentIndex).getId());
            }
            player.stop();
            player.release();
            player = null;
            // A null controller sends surfaceDestroyed down its release path, which finds the
            // player already null and does nothing.
            controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // With an empty list playNext does nothing, so a single URI stops at its end.
        completed = true;
        controller.reset();
        playNext();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until onPrepared has recorded the video size.
        if (videoWidth > 0 && videoHeight > 0) {

            surfaceView.applyVideoSize(
                    VideoGestureListener.getScreenWidth(this),
                    VideoGestureListener.getScreenHeight(this),
                    videoWidth,
                    videoHeight,
                    fitMode
            );

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);
        // The bundle carries a serializable list of PlaybackRecord under "video_list" and the
        // start position under "video_index".
        Bundle extras = getIntent().getBundleExtra("video_info");
        if (extras != null) {
            videoList = (List<PlaybackRecord>) extras.getSerializable("video_list");
            currentIndex = extras.getInt("video_index");
            videoPath = videoList.get(currentIndex).getPath();
            videoTitle = videoList.get(currentIndex).getName();
            // A null or empty path closes the activity instead of building a URI.
            if (videoPath == null || videoPath.isEmpty()) {
                finish();
            } else {
                videoUri = FileUriHelper.getUri(this, new File(videoPath));
            }
        } else {
            // Without a bundle the URI comes from the intent data and videoList stays empty.
            videoUri = getIntent().getData();
        }

        surfaceView = (GDG_ResizeSurfaceView) findViewById(R.id.videoSurface);
        container = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // set callback
        surfaceView.getHolder().addCallback(this);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                controller.toggleControls();
            }
        });
        // If phone-state access is already held the listener starts now; otherwise request 101 is
        // answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSingleton.getInstance(this);
        releasePlayer();
        // LISTEN_NONE unregisters the call listener added in onPermissionGranted.
        if (callListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        if (Build.VERSION.SDK_INT >= 20) {
            // Returns true if the device is in an interactive state.
            isScreenOn = powerManager.isInteractive();
        } else {
            // Returns true if the screen is on.
            isScreenOn = powerManager.isScreenOn();
        }
        // Only pauses when the screen went off, e.g. the power button; leaving with the screen on
        // is handled by surfaceDestroyed.
        if (!isScreenOn) {

            player.pause();

        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;

        // A 1920x1080 video picks sensor landscape; 720x1280 or a square video picks portrait.
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        player.start();
        controller.onVideoPrepared();

        // Registered only after a successful prepare, so completion advances through the list.
        player.setOnCompletionListener(this);
        if (videoList != null & videoList.size() > 0) {
            long position = PlaybackPrefs.getSavedPosition(this, "" + videoList.get(currentIndex).getId());
            // A saved position that is not -1 or 0, in a video of at least 1,800,000 ms (30
            // minutes), resumes without asking when resuming is set as the default; else the
            // resume dialog shows.
            if (position != -1 && position != 0 && player.getDuration() >= 1800000) {
                if (PlaybackPrefs.isUseByDefault(this)) {
                    controller.resumeFrom(position);
                } else {
                    // Paused first so the video does not run behind the dialog; its buttons toggle
                    // it back on.
                    controller.togglePlayPause();
                    showResumeDialog(position);
                }
            }
        }

        // Audio tracks are counted and the total is handed to the controller.
        final MediaPlayer.TrackInfo[] trackInfoArray = player.getTrackInfo();
        int count = 0;
        for (final MediaPlayer.TrackInfo info : trackInfoArray) {
            if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                count++;
            }
        }
        controller.setAudioTrackCount(count);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result array counts as denied.
                boolean granted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    onPermissionGranted();
                } else {
                    // A non-cancelable dialog explains the denial; Allow asks again only if access
                    // is still missing, and Cancel leaves calls without effect on playback.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permisssion Denied");
                    builder.setMessage(
                            "We need 'Phone' permission for automatically video play and pause when you make phone calls. If you deny this then the video is never paused during calls.")
                            .setCancelable(false)
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    int hasReadPhonePermission = ContextCompat.checkSelfPermission(
                                            GDG_VideoPlayerActivity.this,
                                            Manifest.permission.READ_PHONE_STATE);
                                    if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                        // A new request with code 101 lands in this same handler.
                                        android.support.v4.app.ActivityCompat.requestPermissions(GDG_VideoPlayerActivity.this,
                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                101);
                                    }

                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();

                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A player that is already playing when the activity resumes is paused here; when the
        // surface is recreated, surfaceCreated starts it again.
        if (player != null && player.isPlaying()) {
            player.pause();
        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Uses the container's size and always "Fit Screen" rather than the stored fitMode, then
        // recomputes the surface's zoom limits for the new video size.
        if (videoHeight > 0 && videoWidth > 0) {

            surfaceView.applyVideoSize(
                    container.getWidth(),
                    container.getHeight(),
                    player.getVideoWidth(),
                    player.getVideoHeight(),
                    "Fit Screen"
            );
            surfaceView.computeZoomBounds(
                    player.getVideoWidth(),
                    player.getVideoHeight()
            );
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first surface creation prepares a player; on later ones the kept player is
        // reattached to the new surface and started.
        if (player == null) {
            preparePlayer();
        } else {
            player.setDisplay(surfaceView.getHolder());
            player.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The controller is null only before the first prepare or after onBackPressed; otherwise
        // the player is paused and kept for surfaceCreated.
        if (controller == null) {
            releasePlayer();
        } else if (player != null) {
            player.pause();
        }
    }

}

package com.welvirio.videoplayers;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mxplayer.mmxplayer.playermx.R;

/**
 * The on-screen controls over the video: a top panel (back, title) and a bottom panel (seek bar
 * with times, previous, play/pause, next, fit mode, orientation, audio track, lock). Touches on the
 * video go to a VideoGestureListener: horizontal swipes seek, vertical swipes set brightness (left
 * half) or volume (right half), and a tap shows or hides the panels.
 */
public class VideoController implements GestureCallback {

    /** The fit modes in the order the fit control cycles through them; the first is the activity's start mode. */
    static final String[] FIT_MODES = {"Fit Screen", "Stretch", "Crop"};
    /** How far one scroll event of a horizontal swipe moves the position, in ms. */
    static final int SEEK_STEP = 1000;
    /**
     * Length of each panel's show and hide animation, in ms.
     */
    private static final long ANIMATION_DURATION = 200;

    /** What the controls drive; the player activity implements it. */
    public interface PlaybackControls {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        boolean isComplete();
        int getBufferPercentage();
        void exitPlayer();
        void toggleOrientation();
        void setFitMode(String mode);
        void playNext();
        void playPrevious();
        void showAudioTrackDialog();
    }

    /**
     * Brightness and volume gestures stay off unless enabled here. withVideoSurfaceView must be
     * called before build.
     */
    public static class ControllerBuilder {
        private final Activity activity;
        private final PlaybackControls controls;
        private String title;
        private SurfaceView surfaceView;
        private boolean brightness;
        private boolean volume;

        public ControllerBuilder(Activity activity, PlaybackControls controls) {
            this.activity = activity;
            this.controls = controls;
        }

        public ControllerBuilder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public ControllerBuilder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public ControllerBuilder canControlBrightness(boolean brightness) {
            this.brightness = brightness;
            return this;
        }

        public ControllerBuilder canControlVolume(boolean volume) {
            this.volume = volume;
            return this;
        }

        /** Puts the controls' layout into the container. */
        public VideoController build(ViewGroup container) {
            return new VideoController(this, container);
        }
    }

    private final Activity activity;
    private final PlaybackControls controls;
    private final boolean canControlBrightness;
    private final boolean canControlVolume;
    private final AudioManager audioManager;
    private final View root;
    private final View topPanel;
    private final View bottomPanel;
    private final View unlockButton;
    private final View audioButton;
    private final TextView titleView;
    private final TextView currentTime;
    private final TextView totalTime;
    private final Button playPauseButton;
    private final Button fitButton;
    private final SeekBar seekBar;
    private final GDG_VerticalProgressBar brightnessBar;
    private final GDG_VerticalProgressBar volumeBar;

    /**
     * Starts true because the panels are visible when the layout is first added.
     */
    private boolean shown = true;
    private boolean locked;
    /**
     * Index into FIT_MODES. It starts at 0, so the button's first label is the activity's start
     * mode.
     */
    private int fitIndex;
    // Levels when the current touch began; a vertical swipe reports its distance from there.
    private float startBrightness;
    private int startVolume;

    // Posted on the root view, so it stops running once the controls leave the window.
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Runs again every second, keeping the seek bar, times and play button in step with
            // playback.
            root.postDelayed(this, 1000);
        }
    };

    /**
     * The builder's surface view must be set, since touch handling is attached to it here.
     */
    private VideoController(ControllerBuilder builder, ViewGroup container) {
        activity = builder.activity;
        controls = builder.controls;
        canControlBrightness = builder.brightness;
        canControlVolume = builder.volume;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // attachToRoot is false and the view is added by hand, so root is the inflated layout and
        // not the container.
        root = LayoutInflater.from(activity).inflate(R.layout.video_controller, container, false);
        container.addView(root);
        topPanel = root.findViewById(R.id.top_panel);
        bottomPanel = root.findViewById(R.id.bottom_panel);
        unlockButton = root.findViewById(R.id.unlock);
        audioButton = root.findViewById(R.id.audio_track);
        titleView = (TextView) root.findViewById(R.id.video_title);
        currentTime = (TextView) root.findViewById(R.id.current_time);
        totalTime = (TextView) root.findViewById(R.id.total_time);
        playPauseButton = (Button) root.findViewById(R.id.play_pause);
        fitButton = (Button) root.findViewById(R.id.fit_mode);
        seekBar = (SeekBar) root.findViewById(R.id.seek_bar);
        brightnessBar = (GDG_VerticalProgressBar) root.findViewById(R.id.brightness_bar);
        volumeBar = (GDG_VerticalProgressBar) root.findViewById(R.id.volume_bar);

        titleView.setText(builder.title);
        fitButton.setText(FIT_MODES[fitIndex]);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.back_button) {
                    controls.exitPlayer();
                } else if (id == R.id.play_pause) {
                    togglePlayPause();
                } else if (id == R.id.previous) {
                    controls.playPrevious();
                } else if (id == R.id.next) {
                    controls.playNext();
                } else if (id == R.id.fit_mode) {
                    // Cycles Fit Screen, Stretch, Crop and back to Fit Screen. The label always
                    // names the mode now in use.
                    fitIndex = (fitIndex + 1) % FIT_MODES.length;
                    fitButton.setText(FIT_MODES[fitIndex]);
                    controls.setFitMode(FIT_MODES[fitIndex]);
                } else if (id == R.id.orientation) {
                    controls.toggleOrientation();
                } else if (id == R.id.audio_track) {
                    controls.showAudioTrackDialog();
                } else if (id == R.id.lock) {
                    // Locking hides both panels and leaves only the unlock control reachable.
                    hide();
                    locked = true;
                    unlockButton.setVisibility(View.VISIBLE);
                } else if (id == R.id.unlock) {
                    locked = false;
                    unlockButton.setVisibility(View.GONE);
                    show();
                }
            }
        };
        for (int id : new int[]{R.id.back_button, R.id.play_pause, R.id.previous, R.id.next, R.id.fit_mode,
                R.id.orientation, R.id.audio_track, R.id.lock, R.id.unlock}) {
            root.findViewById(id).setOnClickListener(clicks);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The setProgress calls from refresh also land here and must
                // not seek the player.
                if (fromUser) {
                    controls.seekTo(progress);
                    // Each drag step seeks at once, not only on release.
                    currentTime.setText(FormatUtils.formatDuration("" + progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        final GestureDetector detector = new GestureDetector(activity, new VideoGestureListener(activity, this));
        builder.surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the video is consumed here, so the container's click only sees
                // taps beside the video and a tap toggles the controls once. While locked the
                // touch is consumed and nothing else happens.
                if (locked) {
                    return true;
                }
                // The levels are read once, at the first finger down. Each swipe step's percent is
                // added to that fixed base, not to the previous step's result.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startBrightness = currentBrightness();
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                // The listener splits the screen at its middle, so it gets the touch in screen
                // coordinates wherever the fit mode places the surface.
                MotionEvent screenEvent = MotionEvent.obtain(event);
                screenEvent.setLocation(event.getRawX(), event.getRawY());
                detector.onTouchEvent(screenEvent);
                // Only the copy is recycled; the original event still belongs to the framework.
                screenEvent.recycle();
                // The level bars show only while a finger is down.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    brightnessBar.setVisibility(View.GONE);
                    volumeBar.setVisibility(View.GONE);
                }
                return true;
            }
        });

        float savedBrightness = VideoPrefs.getBrightness(activity);
        // Only a value other than 101 is applied. Levels stored by adjustLevel lie in 0.01..1.
        if (savedBrightness != 101) {
            setWindowBrightness(savedBrightness);
        }
        // The first refresh runs once the layout is attached; after that it repeats every second.
        root.post(progressUpdater);
    }

    /** Clears the times and the seek bar before the next video loads; the title stays. */
    public void reset() {
        // Max 0 keeps the old video's progress from showing until onVideoPrepared sets the new
        // duration.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        currentTime.setText(R.string.player_zero_time);
        totalTime.setText(R.string.player_zero_time);
        playPauseButton.setText(R.string.player_play);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /** Seeks to the position and plays. */
    public void resumeFrom(long position) {
        // Saved positions are longs, but the player takes ints. The cast wraps past 2147483647 ms,
        // about 24.8 days.
        controls.seekTo((int) position);
        controls.start();
        // The bar shows the requested position at once instead of waiting for the next refresh.
        showPosition((int) position);
        updatePlayState();
    }

    public void togglePlayPause() {
        if (controls.isPlaying()) {
            controls.pause();
        } else {
            controls.start();
        }
        refresh();
    }

    /** Playback goes on after the audio track picker, which paused it. */
    public void onTrackSelected() {
        controls.start();
        refresh();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Shows or hides the panels; while locked only the unlock control shows, so nothing changes. */
    public void toggleControls() {
        if (locked) {
            return;
        }
        if (shown) {
            hide();
        } else {
            show();
        }
    }

    public void onVideoPrepared() {
        int duration = controls.getDuration();
        // Seek bar units are milliseconds, with max equal to the duration. Progress therefore maps
        // straight to seekTo.
        seekBar.setMax(duration);
        totalTime.setText(FormatUtils.formatDuration("" + duration));
        refresh();
    }

    /** The audio track control shows only when there is a track to switch to. */
    public void setAudioTrackCount(int count) {
        // With a count of 0 or 1 the control is hidden.
        audioButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void seek(boolean isNext) {
        // Each step moves 1 s, clamped to 0..duration. For example, at 500 ms a backward step
        // lands on 0.
        int position = controls.getCurrentPosition() + (isNext ? SEEK_STEP : -SEEK_STEP);
        position = Math.max(0, Math.min(controls.getDuration(), position));
        controls.seekTo(position);
        showPosition(position);
    }

    @Override
    public void adjustLevel(float percent, int type) {
        // Type 1 sets brightness and type 2 volume. Any other type, or a disabled control, does
        // nothing.
        if (type == 1 && canControlBrightness) {
            // 0 would switch the backlight off, so the lowest level is kept just above it.
            float brightness = Math.max(0.01f, Math.min(1f, startBrightness + percent));
            setWindowBrightness(brightness);
            VideoPrefs.setBrightness(activity, brightness);
            // Shown as a percent, e.g. 0.5 becomes 50.
            showLevel(brightnessBar, Math.round(brightness * 100));
        } else if (type == 2 && canControlVolume) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The percent is scaled to the stream's steps. Example: max 15, start 5, percent 0.2
            // give 5 + 3 = 8, shown as 8 * 100 / 15 = 53.
            int volume = Math.max(0, Math.min(max, startVolume + Math.round(percent * max)));
            // Flag 0 means no system volume panel or sound; the on-screen bar shows the level
            // instead.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showLevel(volumeBar, volume * 100 / max);
        }
    }

    @Override
    public void onTap() {
        toggleControls();
    }

    private void showLevel(GDG_VerticalProgressBar bar, int level) {
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(level);
    }

    /** The window's own brightness, or the system's while the window has none set. */
    private float currentBrightness() {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window sets no brightness of its own.
        if (brightness < 0) {
            // The system setting runs 0..255, falling back to 128 if unreadable. It is scaled to
            // the window's 0..1, e.g. 128 gives about 0.50.
            brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        return brightness;
    }

    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        // The change takes effect only through setAttributes; editing the returned params alone
        // applies nothing.
        activity.getWindow().setAttributes(params);
    }

    private void showPosition(int position) {
        seekBar.setProgress(position);
        // Multiplying before dividing keeps precision, e.g. max 60000 at 50 % gives 30000. max *
        // 100 must stay within int, which holds up to about 5.9 hours.
        seekBar.setSecondaryProgress(seekBar.getMax() * controls.getBufferPercentage() / 100);
        currentTime.setText(FormatUtils.formatDuration("" + position));
    }

    /** Shows the player's position and whether it plays. */
    private void refresh() {
        showPosition(controls.getCurrentPosition());
        updatePlayState();
    }

    private void updatePlayState() {
        playPauseButton.setText(controls.isPlaying() ? R.string.player_pause : R.string.player_play);
    }

    private void show() {
        shown = true;
        showPanel(topPanel);
        showPanel(bottomPanel);
    }

    private void hide() {
        shown = false;
        // The top panel moves up by its height and the bottom one down by its own, so each leaves
        // by its own edge.
        hidePanel(topPanel, -topPanel.getHeight());
        hidePanel(bottomPanel, bottomPanel.getHeight());
    }

    private void showPanel(View panel) {
        panel.setVisibility(View.VISIBLE);
        // Resets the alpha and translation that hidePanel left, so the panel returns in place.
        ViewAnimatorCompat.wrap(panel).animate().setAlpha(1f).setTranslation(0).setDuration(ANIMATION_DURATION);
    }

    /** Slides the panel off its edge and fades it, then takes it out of the layout. */
    private void hidePanel(final View panel, float translation) {
        ViewAnimatorCompat.wrap(panel).animate().setAlpha(0f).setTranslation(translation).setDuration(ANIMATION_DURATION)
                .setEndAction(new ViewAnimatorCompat.AnimatorCallbacks.EndAction() {
                    @Override
                    public void run() {
                        // Set to GONE only after the animation, so the slide and fade can be seen.
                        panel.setVisibility(View.GONE);
                    }
                });
    }
}

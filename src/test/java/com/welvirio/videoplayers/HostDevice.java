package com.welvirio.videoplayers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The host's part in tests: the media database, the user's touches and the main looper. */
class HostDevice {

    static void installMedia() {
        // Registers MediaProvider under the media authority, so resolver queries in tests reach
        // it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a video file of the given size and adds it to the media database; returns its id. */
    static long addVideo(File file, int bytes, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds that many zero bytes.
            out.write(new byte[bytes]);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Every video is scanned as 1280x720. The returned Uri ends in the new row's id.
        return Long.parseLong(MediaProvider.scanFile(context.getContentResolver(), file, durationMs, "1280x720")
                .getLastPathSegment());
    }

    /** Whether a shown TextView under root says exactly the text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the shown view under root whose text is the given one, as a finger would. */
    static void click(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            // Every matching view under root is clicked, not only the first. idle runs at each
            // level of the recursion.
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void tap(View list, View row) {
        touch(list, row, 0);
        // Runs the looper 400 ms so that delayed tap handling finishes before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void longPress(View list, View row) {
        // A 700 ms hold is past the default long-press timeout, so the long press fires before the
        // finger lifts.
        touch(list, row, 700);
        idle();
    }

    /** A finger drawn down from near the top of the view. */
    static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The finger moves from y 20 to 400, 380 px down over 150 ms, at a fixed x.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
    }

    /** A finger down on the middle of the row, held for holdMs, then up. */
    private static void touch(View list, View row, long holdMs) {
        // getLeft and getTop are relative to the list, so the point is in the list's coordinates,
        // as dispatching to the list expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        long up = SystemClock.uptimeMillis();
        // Both events share the down time, which makes them one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }
}

/*
 * Turns scroll and tap gestures on the player into GestureCallback calls. A scroll is measured
 * from its first down event to the current event in raw screen coordinates; whichever axis moved
 * more decides between seeking and level adjustment, and movement of 60 pixels or less on that
 * axis is ignored.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureCallback callback;
    private Context context;

    public VideoGestureListener(Context context, GestureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // deltaX is positive for a leftward swipe, so seek(true) means a rightward one.
        float deltaX = e1.getRawX() - e2.getRawX();
        float deltaY = e1.getRawY() - e2.getRawY();
        //e1.x>e2.x --> slide left
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (Math.abs(deltaX) > 60) {
                callback.seek(deltaX < 0);
                return true;
            }
        } else {
            if (Math.abs(deltaY) > 60) {
                Log.i("VideoGestureListener", "deltaY->" + deltaY);
                // Compares the down point against half the width: on a 1080-pixel-wide screen a
                // start at x 400 sends type 1, at 700 type 2, and exactly 540 sends neither.
                if (e1.getX() < getScreenWidth(context) * 2.5 / 5) {
                    // Upward swipes give a positive deltaY, so moving 300 pixels up on a
                    // 1920-pixel-high screen passes 0.156.
                    callback.adjustLevel(deltaY / getScreenHeight(context), 1);
                    return true;
                } else if (e1.getX() > getScreenWidth(context) * 2.5 / 5) {
                    callback.adjustLevel(deltaY / getScreenHeight(context), 2);
                    return true;
                }

            }
        }
        // True is returned even when nothing was reported.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onTap();
        return true;
    }


}

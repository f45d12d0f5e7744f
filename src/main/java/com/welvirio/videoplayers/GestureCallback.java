package com.welvirio.videoplayers;

/**
 * the interface of VideoGestureListener's callback.
 */
public interface GestureCallback {

    /**
     * called on a horizontal swipe.
     * @param isNext : onScroll's e1.x is less than e2.x.
     */
    void seek(boolean isNext);

    /**
     * called on a vertical swipe.
     * @param percent :screen height's percent .
     * @param type    : 1 for the left half of the screen, 2 for the right half.
     */
    void adjustLevel(float percent,int type);

    /**
     * Called from VideoGestureListener on a single tap up, which fires before the detector knows
     * whether a double tap follows.
     */
    void onTap();
}

/*
 * Caches the count read from PlaybackPrefs in a static field shared by every instance; refresh
 * rereads it.
 */
package com.welvirio.videoplayers;

import android.content.Context;

public class LayoutHelper {

    static int itemCount;
    static int defaultLimit = 25;
    Context context;

    public LayoutHelper(Context context) {
        this.context = context;
    }

    public void refresh() {
        itemCount = PlaybackPrefs.getCount(context);
    }

    public void clearState() {

    }

}

package com.welvirio.videoplayers;

import android.content.Context;

/**
 * Playback state kept in VideoPrefs' preferences: one watched flag per media id, one saved
 * position per media id, the "Use by default" choice of the resume dialog and a stored count.
 */
public class PlaybackPrefs {

    public static int getCount(Context context) {
        return VideoPrefs.getPrefs(context).getInt("count", 0);
    }

    /**
     * The key is the bare id. Positions take a "position_" prefix, so the two kinds of key don't
     * collide.
     */
    public static Boolean isWatched(Context context, String id) {
        return VideoPrefs.getPrefs(context).getBoolean(id, false);
    }

    /**
     * A null watched fails when putBoolean unboxes it.
     */
    public static void setWatched(Context context, Boolean watched, String id) {
        VideoPrefs.getPrefs(context).edit().putBoolean(id, watched).apply();
    }

    public static void savePosition(Context context, long position, String id) {
        VideoPrefs.getPrefs(context).edit().putLong("position_" + id, position).apply();
    }

    /** -1 when no position is saved for the id. */
    public static long getSavedPosition(Context context, String id) {
        // The default is -1, since 0 is a real position at the very start.
        return VideoPrefs.getPrefs(context).getLong("position_" + id, -1);
    }

    public static void setUseByDefault(Context context, boolean useByDefault) {
        VideoPrefs.getPrefs(context).edit().putBoolean("use_by_default", useByDefault).apply();
    }

    public static boolean isUseByDefault(Context context) {
        return VideoPrefs.getPrefs(context).getBoolean("use_by_default", false);
    }
}

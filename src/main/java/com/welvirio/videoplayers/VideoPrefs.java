/*
 * Reads and writes a brightness float in the "videoplayer" shared preferences file under the key
 * "brightness11".
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoPrefs {
    public static SharedPreferences getPrefs(final Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("videoplayer", 0);
    }


    public static void setBrightness(Context context, float brightness) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("brightness11", brightness);
        editor.apply();
    }

    public static float getBrightness(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 101 when nothing has been stored.
        return prefs.getFloat("brightness11", 101);
    }



}

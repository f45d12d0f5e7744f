package com.welvirio.videoplayers;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The Uri of a video file, which the player plays.
 */
public class FileUriHelper {
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}

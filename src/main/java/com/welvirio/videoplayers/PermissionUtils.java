package com.welvirio.videoplayers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;

public final class PermissionUtils {
    /**
     * Requests permissions to be granted to this application.
     */
    public static void requestPermissions(GDG_MainActivity activity, int requestCode,
                                          String... permissionNames) {

        // This check always holds for a non-null argument, since GDG_MainActivity is passed in as
        // the activity.
        if (activity instanceof Activity)
            ActivityCompat.requestPermissions(activity, permissionNames,
                    requestCode);
    }

    /**
     * Checks if the app has been granted permission to read the external storage.
     */
    public static boolean hasStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Checks if the app has been granted a certain permission.
     */
    private static boolean checkPermission(Context context, String permissionName) {
        // Compares the permission status result against PERMISSION_GRANTED.
        return (ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED);
    }
}

/*
 * Empties the app's cache directory through one shared instance by deleting every file and
 * subdirectory beneath it, while keeping the directory itself.
 */
package com.welvirio.videoplayers;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder.
 */
public class CacheCleaner {
    private static final CacheCleaner instance = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return instance;
    }

    public void clean(Context context) {
        deleteContents(context.getCacheDir());
    }

    private void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because a directory can only be deleted once it is empty; a plain
            // file lists as null and returns at once.
            deleteContents(file);
            file.delete();
        }
    }
}

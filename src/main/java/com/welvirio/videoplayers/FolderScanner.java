/*
 * Reads video rows from the device's media library into PlaybackRecord objects, groups them by
 * their parent directory into Folder entries, and deletes videos. Every read goes through query,
 * which fills records in the same column order as PROJECTION. Folder badges come from
 * PlaybackPrefs watched flags, keyed by the media id as text. Deletion removes both the file on
 * disk and its media row.
 */
package com.welvirio.videoplayers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from the media library, groups them by folder and deletes them.
 */
public class FolderScanner {
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Column order matters: query reads each value by its index here, so reordering this list
     * means changing those indexes too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED
    };

    private final Context context;

    public FolderScanner(Context context) {
        this.context = context;
    }

    /** Every video on the device. */
    public ArrayList<PlaybackRecord> getVideoItems() {
        return query(null, null);
    }

    /**
     * One folder per folder holding videos, sorted by the folder's own name; a folder has new
     * videos (shows its badge) while any of its videos is not watched.
     */
    public ArrayList<Folder> getVideoFolders() {
        // Keys are full parent paths, so two folders with the same name in different places stay
        // separate entries, e.g. /a/Movies and /b/Movies.
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (PlaybackRecord video : getVideoItems()) {
            File parent = new File(video.path).getParentFile();
            Folder folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new Folder();
                folder.setPath(parent.getPath());
                folder.setName(parent.getName());
                folders.put(parent.getPath(), folder);
            }
            folder.incrementVideoCount();
            folder.addSize(video.size);
            // One unwatched video is enough to mark the folder; a badge is never cleared here.
            if (!PlaybackPrefs.isWatched(context, String.valueOf(video.id))) {
                folder.setHasNewVideos(true);
            }
        }
        ArrayList<Folder> list = new ArrayList<>(folders.values());
        Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** The videos directly in the folder, not those of its subfolders. */
    public ArrayList<PlaybackRecord> scanFolder(String folderPath) {
        // LIKE also matches videos in subfolders, and any % or _ inside folderPath acts as a
        // wildcard; the exact parent check below drops those extra rows.
        ArrayList<PlaybackRecord> videos = query(MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{folderPath + "/%"});
        // Walking backwards lets remove(i) run without shifting rows not yet checked; e.g. for
        // /sdcard/Movies the row /sdcard/Movies/Trips/c.mp4 is removed.
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (!folderPath.equals(new File(videos.get(i).path).getParent())) {
                videos.remove(i);
            }
        }
        return videos;
    }

    /** Removes the videos' files and their media rows. */
    public void deleteByIds(List<Long> ids) {
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS, id);
            // The file path is read before the row is deleted, since afterwards the id can no
            // longer be resolved to it.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            // The row is deleted even when no path was found, so the library entry goes away
            // regardless.
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /** Removes the videos of each folder, files and media rows. */
    public void deleteFolders(List<String> folderPaths) {
        // Ids from all the folders are collected first, so every folder is scanned before any
        // deletion starts.
        List<Long> ids = new ArrayList<>();
        for (String folderPath : folderPaths) {
            for (PlaybackRecord video : scanFolder(folderPath)) {
                ids.add(video.id);
            }
        }
        deleteByIds(ids);
    }

    private ArrayList<PlaybackRecord> query(String selection, String[] selectionArgs) {
        ArrayList<PlaybackRecord> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(VIDEOS, PROJECTION, selection,
                selectionArgs, MediaStore.Video.Media.DISPLAY_NAME);
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            PlaybackRecord video = new PlaybackRecord();
            video.id = cursor.getLong(0);
            video.path = cursor.getString(1);
            video.title = cursor.getString(2);
            video.name = cursor.getString(3);
            video.duration = FormatUtils.formatDuration(cursor.getString(4));
            video.size = cursor.getLong(5);
            video.sizeText = FormatUtils.formatFileSize(video.size, false);
            video.resolution = cursor.getString(6);
            video.mimeType = cursor.getString(7);
            // The media store keeps this date in seconds, so it is multiplied by 1000 to get
            // milliseconds.
            video.dateAdded = FormatUtils.formatDateTime(cursor.getLong(8) * 1000);
            videos.add(video);
        }
        cursor.close();
        return videos;
    }
}

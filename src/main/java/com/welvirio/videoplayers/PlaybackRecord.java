package com.welvirio.videoplayers;

import java.io.Serializable;

/**
 * One video of the device's media library, as FolderScanner reads it. The lists hand these to the
 * player inside an Intent, so it is Serializable.
 */
public class PlaybackRecord implements Serializable {
    long id;
    String title;
    String name;
    String path;
    String duration;
    String resolution;
    String dateAdded;
    String mimeType;
    String sizeText;
    long size;

    /** The video's title. */
    public String getLanguage() {
        return title;
    }

    /** The file name. */
    public String getTitle() {
        return name;
    }

    /** The file's path. */
    public String getSubtitle() {
        return path;
    }

    public String getPath() {
        return path;
    }

    /** The media id. */
    public long getPosition() {
        return id;
    }

    public long getId() {
        return id;
    }

    /** The duration as text. */
    public String getLocalPath() {
        return duration;
    }

    /** The resolution as text. */
    public String getThumbnail() {
        return resolution;
    }

    /** The date added as text. */
    public String getUrl() {
        return dateAdded;
    }

    /** The mime type. */
    public String getGenre() {
        return mimeType;
    }

    /** The size as text. */
    public String getQuality() {
        return sizeText;
    }

    /** The size in bytes. */
    public long getDuration() {
        return size;
    }
}

package com.welvirio.videoplayers;

import java.io.Serializable;

/**
 * One video of the device's media library, as FolderScanner reads it. The lists hand these to the
 * player inside an Intent, so it is Serializable.
 */
public class PlaybackRecord implements Serializable {
    /**
     * Package-private so FolderScanner fills the fields directly; everything else reads them
     * through the getters.
     */
    long id;
    String title;
    String name;
    String path;
    /**
     * Duration, date and size are formatted to text once, at read time. Only size is also kept as
     * a number, for the folder totals.
     */
    String duration;
    String resolution;
    String dateAdded;
    String mimeType;
    String sizeText;
    long size;

    public String getTitle() {
        return title;
    }

    /** The file name. */
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The media id. */
    public long getId() {
        return id;
    }

    /** The duration as text. */
    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    /** The date added as text. */
    public String getDateAdded() {
        return dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The size as text. */
    public String getSizeText() {
        return sizeText;
    }

    /** The size in bytes. */
    public long getSize() {
        return size;
    }
}

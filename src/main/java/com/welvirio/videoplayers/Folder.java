package com.welvirio.videoplayers;

public class Folder {

    private Boolean hasNewVideos = false;
    private String name = null;
    private String path;

    private long videoCount = 0;
    private long size = 0;

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public String getPath() {
        return path;
    }

    public Boolean hasNewVideos() {
        return hasNewVideos;
    }

    public void setHasNewVideos(Boolean hasNewVideos) {
        this.hasNewVideos = hasNewVideos;
    }

    public void setPath(String folderPath) {
        this.path = folderPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void incrementVideoCount() {
        videoCount++;
    }

    /**
     * Two folders are equal when their names are equal, including both names being null.
     * Subclasses of Folder can compare equal to a Folder. hashCode is not overridden, so
     * hash-based collections will not honour this equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !Folder.class.isAssignableFrom(o.getClass())) {
            return false;
        }
        Folder f = (Folder) o;
        if (name != null) {
            return name.equals(f.name);
        } else {
            return f.name == null;
        }
    }

    /**
     * Sizes add up with no overflow check; callers pass one video's byte size per call.
     */
    public void addSize(long size) {
        this.size += size;
    }
}

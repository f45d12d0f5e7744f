package com.welvirio.videoplayers;

public class Folder {

    private Boolean selected = false;
    private String path = null;
    private String name;

    private long videoCount = 0;
    private long size = 0;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public String getName() {
        return name;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setName(String folderName) {
        this.name = folderName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void incrementVideoCount() {
        videoCount++;
    }

    /**
     * Two folders are equal when their paths are equal, including both paths being null.
     * Subclasses of Folder can compare equal to a Folder. hashCode is not overridden, so
     * hash-based collections will not honour this equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !Folder.class.isAssignableFrom(o.getClass())) {
            return false;
        }
        Folder f = (Folder) o;
        if (path != null) {
            return path.equals(f.path);
        } else {
            return f.path == null;
        }
    }

    /**
     * Sizes add up with no overflow check; callers pass one video's byte size per call.
     */
    public void addSize(long size) {
        this.size += size;
    }
}

/*
 * Plain holder for an image's name, path and modification time; the two-argument constructor
 * leaves lastModified at 0 until setLastModified is called, and getDate returns that long boxed as
 * a Long.
 */
package com.km.autobackgrounderaser;

/**
 * Display name, filesystem path and last-modified time of one image.
 */
public class ImageItem {

    private String name;
    private String path;
    private long lastModified;

    public ImageItem() {
    }

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public Long getDate() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

}

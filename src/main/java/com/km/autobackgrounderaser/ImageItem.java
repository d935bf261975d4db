package com.km.autobackgrounderaser;

/**
 * Display name and filesystem path of one image. Neither changes after construction.
 */
public class ImageItem {

    private String name;
    private String path;

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

}

package com.km.autobackgrounderaser.model;

/**
 * Told when a view has its size and can take its images.
 */
public interface LoadListener {
    void onLoaded();
}

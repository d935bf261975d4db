package com.km.autobackgrounderaser.customgallery;

/** Told the path of the picture picked in the device gallery. */
public interface GalleryListener {
    void onImageSelected(String imagePath);
}

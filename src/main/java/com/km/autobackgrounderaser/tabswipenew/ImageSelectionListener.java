package com.km.autobackgrounderaser.tabswipenew;

/**
 * Notified with the tag and original image whenever the shown page changes.
 */
public interface ImageSelectionListener {
    void onPageChanged(String tag, String originalImage);
}

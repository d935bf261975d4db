package com.km.autobackgrounderaser.tabswipenew;

/**
 * Notified with the chosen image's path and, for a web photo, its page as the licence.
 */
public interface ImageSelectionListener {
    void returnImagePath(String imagePath, String licenseKeyName);
}

/*
 * Sorts ImageItem objects newest first by comparing b's date against a's.
 */
package com.km.autobackgrounderaser.helper;

import com.km.autobackgrounderaser.ImageItem;

import java.util.Comparator;

public class ByDateComparator implements Comparator<ImageItem> {
    //descending date comparison
    @Override
    public int compare(ImageItem a, ImageItem b) {
        return b.getDate().compareTo(a.getDate());
    }
}

/*
 * Crops a bitmap to the bounding box of its non-transparent pixels, and picks a public folder to
 * save images into. trimTransparent reads every pixel one at a time with getPixel and widens the
 * box on each hit. getSaveDir prefers DCIM/Camera. Otherwise it takes the DCIM subfolder with the
 * most entries, skipping .thumbnails and Facebook, and if none qualifies it falls back to the
 * public Pictures directory.
 */
package com.km.autobackgrounderaser.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

public class BitmapTrimmer {

    public static Bitmap trimTransparent(Bitmap bitmap) {
        int left,right,top,bottom;
        left=right=top=bottom=0;
        // left and top start at the far edges so that any hit pulls them in. If no pixel has
        // content, the width is not positive.
        left=bitmap.getWidth();
        top=bitmap.getHeight();
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // Color.TRANSPARENT is 0, so only pixels whose ARGB value is exactly zero count as
                // empty; a pixel with alpha 0 but nonzero color bits is kept inside the box.
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    if (top>j){
                        top=j;
                    }
                    if (bottom<j){
                        bottom=j;
                    }
                    if (left>i){
                        left=i;
                    }
                    if (right<i){
                        right=i;
                    }
                }
            }
        }
        // right and bottom are inclusive indices, hence the +1, e.g. content in columns 3 to 5
        // gives width 3.
        int width=right-left+1;
        int height=bottom-top+1;
        // When the box is empty, the input bitmap is returned unchanged.
        if (width>0&&height>0) {
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        } else {
            return bitmap;
        }
    }

    public static File getSaveDir() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File saveDir=new File(directory,"Camera");
        if (saveDir.exists()&&saveDir.isDirectory()){
            return saveDir;
        }
        // listFiles returns null when DCIM cannot be listed, which the null check covers.
        File[] folders = directory.listFiles();
        File largestFolder = null;
        if (folders != null && folders.length > 0) {
            int folderCount = 0;
            // pick the DCIM folder holding the most entries
            for (File file : folders) {
                // The strict comparison means that on a tie the folder listed first wins; entries
                // counted include both files and subfolders.
                if (file.isDirectory() && file.listFiles().length > folderCount) {
                    if (!file.getName().equalsIgnoreCase(".thumbnails") && !file.getName().equalsIgnoreCase("Facebook")) {
                        largestFolder = file;
                        folderCount = file.listFiles().length;
                    }
                }
            }
        }

        if (largestFolder != null) {
            return largestFolder;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}

package com.km.autobackgrounderaser.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** Shows small thumbnails of image files, decoded at about the given size by the image loader. */
public class ThumbnailLoader {

    private final ImageSize size;

    public ThumbnailLoader(Context context, int width, int height) {
        size = new ImageSize(width, height);
    }

    public void display(String path, ImageView view) {
        ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(view), null, size, null, null);
    }
}

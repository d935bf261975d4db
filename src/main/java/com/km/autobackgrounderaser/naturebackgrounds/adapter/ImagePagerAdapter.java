package com.km.autobackgrounderaser.naturebackgrounds.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

// Shows images from local file paths in a ViewPager.
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imagePaths;
    private ImageLoader imageLoader;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        // The loader is the library's shared singleton, so every page uses the same instance and
        // its cache.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A fresh ImageView is created for every page; no views are recycled between positions.
        final ImageView imageView = new ImageView(context);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(lp);

        // Guards a position past the list end, which can happen if the list shrank before
        // refresh(). The page is then still added, but it stays empty.
        if (position < imagePaths.size())
            imageLoader.displayImage("file://" + imagePaths.get(position), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only landscape bitmaps are switched to center crop. For example, a 1920x1080
                    // image fills the page, while a 1080x1920 or square image keeps ImageView's
                    // default fit-center scaling.
                    if (loadedImage != null && loadedImage.getWidth() > loadedImage.getHeight()) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.invalidate();
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        ((ViewPager) container).addView(imageView);

        // The returned view is the key object that isViewFromObject compares by identity and that
        // destroyItem removes.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    /**
     * Makes the pager re-read getCount. Pages that already exist are kept, because getItemPosition
     * is not overridden.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}

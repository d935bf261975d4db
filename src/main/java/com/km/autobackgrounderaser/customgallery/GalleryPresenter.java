/*
 * Does its work in the constructor. It queries the media store for image file paths, newest first,
 * then builds a GridView of square thumbnails loaded by a ThumbnailLoader, adds the grid to the
 * layout to fill it, and reports the path of the tapped cell to the listener.
 */
package com.km.autobackgrounderaser.customgallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;

import com.km.autobackgrounderaser.imageloader.ThumbnailLoader;

import java.util.ArrayList;

/**
 * The device gallery: the pictures that the media store lists, newest first, as a grid of
 * thumbnails in the given layout. A tap hands the picture's path to the listener.
 */
public class GalleryPresenter {

    public GalleryPresenter(Context context, LinearLayout layout, final GalleryListener listener) {
        final ArrayList<String> paths = new ArrayList<>();
        // Try-with-resources closes the cursor; a null cursor leaves the list empty.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        // This is 100 dp in pixels; a density of 2 gives 200-pixel cells.
        final int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        final ThumbnailLoader loader = new ThumbnailLoader(context, size, size);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        // Resource id 0 is never inflated, because getView makes its own views.
        grid.setAdapter(new ArrayAdapter<String>(context, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused, and only the path it shows changes.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loader.display(getItem(position), view);
                return view;
            }
        });
        // The adapter holds the same list, so positions match paths.
        grid.setOnItemClickListener((parent, view, position, id) -> listener.onImageSelected(paths.get(position)));
        layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

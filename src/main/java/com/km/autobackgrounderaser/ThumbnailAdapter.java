/*
 * List adapter that shows each ImageItem as a row holding its name and a thumbnail, which
 * Universal Image Loader loads from disk. Rows are recycled through a ViewHolder stored in the
 * view's tag, and each row's height is set to a third of HomeScreen.screenHeight.
 */
package com.km.autobackgrounderaser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThumbnailAdapter extends ArrayAdapter<ImageItem> {

    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private int layoutResId;

    protected ImageLoader imageLoader;

    private Context context;

    private DisplayImageOptions displayOptions;

    /**
     * The context must be an Activity because getView casts it to get a layout inflater; the
     * options show a loading drawable, fall back to the gallery icon on failure and cache on disk.
     */
    public ThumbnailAdapter(Context context, int layoutResId, ArrayList<ImageItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.loading_white);
        builder.showImageOnFail(android.R.drawable.ic_menu_gallery);
        builder.cacheOnDisk(true);
        displayOptions=builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // The row layout must contain R.id.text and R.id.image views; the holder caches them
            // so that recycled rows skip findViewById.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.label = (TextView) row.findViewById(R.id.text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ImageItem item = items.get(position);
        holder.label.setText(item.getName());

        imageLoader.displayImage(("file://" + item.getPath()), holder.thumbnail, displayOptions);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HomeScreen.screenHeight / 3);
        row.setLayoutParams(params);

        return row;
    }

    static class ViewHolder {
        TextView label;
        ImageView thumbnail;
    }

}

/*
 * Feeds the search-result grid one FlickrPhoto per cell. Each cell is inflated from the given
 * layout only when no recycled view is offered. Its title and image views are cached in a
 * ViewHolder stored as the view's tag and reused on scroll. The thumbnail is loaded asynchronously
 * through the shared ImageLoader. The list passed to ArrayAdapter is the same one read in getView,
 * so the count and the rows agree.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.autobackgrounderaser.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoGridAdapter extends ArrayAdapter<FlickrPhoto> {

    private Context context;
    private ArrayList<FlickrPhoto> photos = new ArrayList<FlickrPhoto>();
    private int layoutId;

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public PhotoGridAdapter(Context context, int layoutId, ArrayList<FlickrPhoto> photos) {
        super(context, layoutId, photos);
        this.layoutId = layoutId;
        this.context = context;
        this.photos = photos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be
            // created with an Activity, as FlickrActivity does.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the cached views and skips findViewById.
            holder = (ViewHolder) convertView.getTag();
        }

        FlickrPhoto photo = photos.get(position);

        holder.titleView.setText(photo.getTitle());
        // Loads the small _q thumbnail, not the large image that a tap downloads.
        imageLoader.displayImage(photo.getThumbUrl(), holder.imageView);

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView imageView;
    }

}

/*
 * Backs a list of a category's popular searches, pairing each name with the icon at the same
 * index. Rows are inflated from flickr_category_item, or recycled views are reused, and their
 * image and text are filled from the two arrays.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.autobackgrounderaser.R;

/** The popular searches of a category: each name with its icon. */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final int[] icons;

    public CategoryAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must hold at least as many entries or getView
        // fails on the extra rows.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout's image and text views, so only their contents are
        // replaced. Nothing else about the row is reset.
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.flickr_category_item, parent, false);
        ((ImageView) item.findViewById(R.id.image)).setImageResource(icons[position]);
        ((TextView) item.findViewById(R.id.text)).setText(names[position]);
        return item;
    }
}

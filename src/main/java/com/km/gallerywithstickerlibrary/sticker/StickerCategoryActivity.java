/*
 * Adds one tab button for each top-level entry under the stickers asset folder. Tapping a tab
 * refills the grid with asset uris for that folder's files, and tapping a cell toggles its uri in
 * chosen. The chosen list is shared across every category, so switching tabs keeps earlier picks.
 * Both the adapter's highlight and onDone read that same list.
 */
package com.km.gallerywithstickerlibrary.sticker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.collage.BitmapCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The sticker picker: the stickers shipped in assets/stickers, one folder a category. The user
 * selects one or more and Done returns their uris in "StickerpathList"; nothing chosen cancels.
 */
public class StickerCategoryActivity extends AppCompatActivity {

    private static final String STICKER_DIR = "stickers";

    private final ArrayList<String> chosen = new ArrayList<>();
    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the orientation extra is absent it counts as false, which gives portrait.
        setRequestedOrientation(intent.getBooleanExtra("sticker_lib_orientation", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sticker_lib_activity_category);
        // Each of these extras is a resource id. When an extra is absent, the library's own bar
        // colour or icon is used.
        findViewById(R.id.sticker_lib_top_bar).setBackgroundResource(intent.getIntExtra("top_bar", R.color.bg_title_sticker_screen));
        ImageView back = findViewById(R.id.sticker_lib_back);
        back.setImageResource(intent.getIntExtra("back_button", R.drawable.ic_back));
        back.setOnClickListener(v -> finish());
        ImageView done = findViewById(R.id.sticker_lib_done);
        done.setImageResource(intent.getIntExtra("done_button", R.drawable.ic_done));
        done.setOnClickListener(v -> onDone());
        grid = findViewById(R.id.sticker_lib_grid);
        LinearLayout tabs = findViewById(R.id.sticker_lib_categories);
        // Each folder is a category; some asset managers list the files inside them as folder/file.
        LinkedHashSet<String> categories = new LinkedHashSet<>();
        for (String entry : list(STICKER_DIR)) {
            // An entry "love/a.png" and an entry "love" both give the category "love". The set
            // drops the duplicates and keeps the listing order, so the tabs follow that order.
            categories.add(entry.split("/")[0]);
        }
        for (final String category : categories) {
            Button tab = new Button(this);
            tab.setText(category);
            tab.setOnClickListener(v -> showCategory(category));
            tabs.addView(tab);
        }
        if (!categories.isEmpty()) {
            // The first tab is opened so the grid is not empty. With no categories at all, the
            // grid stays empty and Done cancels.
            showCategory(categories.iterator().next());
        }
    }

    /**
     * A folder that cannot be read counts as empty, so it yields no tabs or cells instead of an
     * exception.
     */
    private String[] list(String dir) {
        try {
            return getAssets().list(dir);
        } catch (IOException e) {
            return new String[0];
        }
    }

    void showCategory(String category) {
        ArrayList<String> uris = new ArrayList<>();
        for (String file : list(STICKER_DIR + "/" + category)) {
            uris.add("assets://" + STICKER_DIR + "/" + category + "/" + file);
        }
        // The cell size is 96 dp in pixels; at density 2 each cell is 192 pixels square.
        final int size = (int) (96 * getResources().getDisplayMetrics().density);
        // The layout id is 0 because getView builds its own ImageView and never inflates one.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, uris) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setPadding(8, 8, 8, 8);
                String uri = getItem(position);
                // The highlight is set on every bind, so a recycled view never keeps the colour of
                // the cell it showed before.
                view.setBackgroundColor(chosen.contains(uri) ? 0xFFFF9800 : Color.TRANSPARENT);
                BitmapCache.getInstance().displayImage(uri, view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String uri = adapter.getItem(position);
            // remove gives false when the uri is absent, and only then is it added. This makes a
            // tap a toggle that cannot create duplicates, and uris are returned in the order they
            // were picked.
            if (!chosen.remove(uri)) {
                chosen.add(uri);
            }
            // Rebinds the visible cells so their highlights match chosen.
            adapter.notifyDataSetChanged();
        });
    }

    private void onDone() {
        if (chosen.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // The result carries the chosen list itself, with picks from every category.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", chosen));
        }
        finish();
    }
}

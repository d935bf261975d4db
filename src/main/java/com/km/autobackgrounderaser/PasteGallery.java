/*
 * Shows saved creations as a thumbnail grid. Each onResume rescans the creation directory for .png
 * files, newest first, pairs each path with a formatted modification time and rebinds the grid, or
 * shows a warning text when none are found. Tapping a cell opens ShareActivity with that file's
 * path, and leaving the screen clears the shared image loader's caches.
 */
package com.km.autobackgrounderaser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.share.ShareActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.ads.core.AdHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class PasteGallery extends AppCompatActivity {

    private GridView gridView;
    private ThumbnailAdapter gridAdapter;
    /**
     * Formats modification times as month, day and 12-hour time with AM or PM.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
    private static SimpleDateFormat filenameSdf = new SimpleDateFormat("yyyyMMddHHmmss");

    private ArrayList<ImageItem> galleryItems = new ArrayList<ImageItem>();

    /**
     * Replaces the list on each call, so a rescan never duplicates earlier entries. The filter
     * lowercases names first, so '.PNG' files are included too.
     */
    private void loadGalleryItems() {

        galleryItems = new ArrayList<ImageItem>();

        String filePath = StoragePaths.create(this).viewCreationDir;
        File storageFile = new File(filePath);

        if (storageFile.exists()) {

            File[] files = storageFile.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {

                    return filename.toLowerCase().endsWith(".png");
                }
            });

            // Comparing f2 with f1 sorts newest first: modification times 200 and 100 put the 200
            // file first.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.valueOf(f2.lastModified()).compareTo(
                            f1.lastModified());
                }
            });

            for (int i = 0; i < files.length; i++) {

                String date = dateFormat.format(new Date(files[i].lastModified()));

                galleryItems.add(new ImageItem(date, files[i].getAbsolutePath()));
            }

        }
    }


    @Override
    public void onBackPressed() {

        if (AdHelper.isAdReady(getApplication())) {
            AdHelper.showAd();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layoutgrid);

        if (AdHelper.isAdReady(getApplication())) {
            AdHelper.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the memory and disk caches so thumbnails from this grid are not kept after the
        // screen closes.
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            // stop, not destroy: the loader is the app's one, and later screens still use it.
            ImageLoader.getInstance().stop();
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Done in onResume rather than onCreate so creations saved on another screen appear on
        // return.
        loadGalleryItems();

        gridView = (GridView) findViewById(R.id.gridView);

        TextView warn = (TextView) findViewById(R.id.textWarn);

        if (galleryItems.size() > 0) {

            warn.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            gridAdapter = new ThumbnailAdapter(PasteGallery.this,
                    R.layout.row_grid, galleryItems);

            gridView.setAdapter(gridAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    Intent shareIntent = new Intent(PasteGallery.this,
                            ShareActivity.class);
                    // Only the file path is passed; no data URI or creation path is set here.
                    shareIntent.putExtra(ShareActivity.IMAGE_PATH_EXTRA, galleryItems
                            .get(position).getPath());
                    startActivity(shareIntent);
                }
            });

        } else {

            gridView.setVisibility(View.GONE);
            warn.setVisibility(View.VISIBLE);
        }

    }
}

/*
 * Shows the saved erased images as a grid of thumbnails, newest first, each captioned with the
 * time read from its file name. onResume clears the image loader caches and then calls
 * refreshList, which rebuilds the items from the erase directory and wires the grid listeners.
 * Tapping an item reopens it in EraseActivity in edit mode. A long press asks for confirmation,
 * then deletes the erased file together with its matching original and rebuilds the list. When
 * there are no files, a warning text replaces the grid.
 */
package com.km.autobackgrounderaser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.km.autobackgrounderaser.common.Constants;
import com.km.autobackgrounderaser.helper.StoragePaths;

import com.nostra13.universalimageloader.core.ImageLoader;

import lib.ads.interstitial.AdHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class EditGalleryActivity extends AppCompatActivity {

    /**
     * Replaced by loadFiles on every refresh and handed to the adapter, so the click and delete
     * handlers can index it by grid position.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private ThumbnailGridAdapter adapter;
    private GridView gridView;
    /**
     * Turns the millisecond timestamp carried in a saved file's name into a caption of month, day
     * and 12-hour time with an AM/PM marker.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
    AdView adView = null;
    TextView warnView = null;

    /**
     * Leaves items empty when the directory is missing or when listFiles returns null, as it does
     * on an I/O error; only names ending in .png, in any letter case, are kept.
     */
    private void loadFiles() {
        items = new ArrayList<ImageItem>();
        File dir = new File(StoragePaths.create(this).eraseDir);

        if (dir.exists()) {

            File[] files = dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".png");
                }
            });
            if (files == null) {
                return;
            }

            // Newest files first
            Arrays.sort(files, new Comparator<File>(){
                public int compare(File f1, File f2)
                {
                    // Comparing f2 to f1 sorts by descending modification time, so the most
                    // recently saved file lands at position 0.
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                } });


            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Strips the extension and ERASED_SUFFIX, which leaves the timestamp EraseActivity
                // used in the name. If the rest is not a number, parseLong throws and the bare
                // name stays as the caption.
                String dateCaption = file.getName().substring(0, file.getName().lastIndexOf(".")).replace(Constants.ERASED_SUFFIX, "");
                try {
                    dateCaption = dateFormat.format(new Date(Long.parseLong(dateCaption)));
                } catch (Exception ex) {
                }
                ImageItem item = new ImageItem(dateCaption,
                        file.getAbsolutePath());
                items.add(item);
            }
        }
    }

    /**
     * Reloads from disk and installs a fresh adapter each time, so files added, overwritten or
     * deleted since the last refresh show up.
     */
    private void refreshList() {
        loadFiles();

        if (items.size() > 0) {
            warnView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            adapter = new ThumbnailGridAdapter(this,
                    R.layout.row_grid, items);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    Intent intent = new Intent(EditGalleryActivity.this, EraseActivity.class);
                    // EraseActivity reads these two extras: mode edit makes it derive the
                    // original's path from this file and overwrite both files in place on save.
                    intent.putExtra("imagePath", items.get(position).getPath());
                    intent.putExtra("mode", "edit");

                    startActivity(intent);
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    AlertDialog alertDialog = new AlertDialog.Builder(EditGalleryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.text_delete_file))
                            .setMessage(getString(R.string.text_are_you_sure_you_want_to_delete))
                            .setPositiveButton(
                                    getString(R.string.text_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            File eraseFile = new File(items.get(position).getPath());
                                            String name = eraseFile.getName();

                                            // Rebuilds the original's path the same way
                                            // EraseActivity names it on save: a file named T +
                                            // ERASED_SUFFIX + .png maps to originalDir/T +
                                            // ORIGINAL_SUFFIX + .png.
                                            String imageName = name.substring(0, name.lastIndexOf(".")).replace(Constants.ERASED_SUFFIX, "");
                                            String originalFilePath = StoragePaths.create(EditGalleryActivity.this).originalDir + File.separatorChar;
                                            String originalFileName = originalFilePath + imageName + Constants.ORIGINAL_SUFFIX + ".png";

                                            File origFile = new File(originalFileName);

                                            boolean deleted = eraseFile.delete();
                                            origFile.delete();

                                            // The list is refreshed and the message shown once
                                            // the erased file is gone, whether or not its
                                            // original was still there to delete.
                                            if (deleted) {
                                                refreshList();
                                                Toast.makeText(
                                                        EditGalleryActivity.this,
                                                        getString(R.string.text_creation_photo_deleted),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.text_no), null).show();
                    // Returning true consumes the long press, so the item click listener does not
                    // also open the editor.
                    return true;
                }
            });


        } else {
            gridView.setVisibility(View.GONE);
            warnView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown before the activity closes; when none is loaded, back
        // simply leaves.
        if (AdHelper.isLoaded(getApplication())) {
            AdHelper.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editgrid);

        adView = (AdView) this.findViewById(R.id.adView);

		/* Create ad request. */
        AdRequest adRequest = new AdRequest.Builder().build();
        /* Start loading the ad in the background. */
        adView.loadAd(adRequest);

        gridView = (GridView) findViewById(R.id.gridView);
        warnView = (TextView) findViewById(R.id.textWarn);

        // Shows an interstitial on entry only when one is already loaded; the grid itself is
        // filled in onResume, not here.
        if (AdHelper.isLoaded(getApplication())) {
            AdHelper.show();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Stops the shared loader and empties both of its caches when the screen goes away.
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().clearDiskCache();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        // Clearing both caches before refreshList makes thumbnails of files that EraseActivity
        // overwrote in place decode again from disk instead of coming from an old cache entry.
        ImageLoader imgLoader = ImageLoader.getInstance();
        imgLoader.clearMemoryCache();
        imgLoader.clearDiskCache();
        imgLoader.stop();

        refreshList();
    }
}

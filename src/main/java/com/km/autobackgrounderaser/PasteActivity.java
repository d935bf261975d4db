/*
 * Hosts an editor that puts the photo from the launching intent behind a sticker canvas and lets
 * the user layer cut-out images, stickers, text and freehand drawing over it, then save and share
 * the result. At startup a background task lists the cut-out directory and fills a horizontal
 * strip with thumbnails, and tapping one decodes that file and adds it as a sticker. Stickers and
 * text come back from StickerCategoryActivity and TextArtLibActivity through onActivityResult,
 * keyed by request codes 1 and 2. The brush picked in the colour picker returns through applyBrush
 * into brushSettings, which seeds the next picker.
 */
package com.km.autobackgrounderaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.collage.BitmapCache;
import com.km.autobackgrounderaser.collage.BitmapSticker;
import com.km.autobackgrounderaser.collage.EffectsConfig;
import com.km.autobackgrounderaser.ImageItem;
import com.km.autobackgrounderaser.imageloader.ThumbnailLoader;
import com.km.autobackgrounderaser.flicker.PasteImageLoader;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;
import com.km.autobackgrounderaser.helper.AppPrefs;
import com.km.autobackgrounderaser.helper.BitmapFileLoader;
import com.km.autobackgrounderaser.helper.BitmapScaler;
import com.km.autobackgrounderaser.helper.ByDateComparator;
import com.km.autobackgrounderaser.helper.CollageSaveTask;
import com.km.autobackgrounderaser.helper.ScreenKeeper;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.collage.StickerViewFreeCollage;
import com.km.autobackgrounderaser.collage.TouchController;
import com.km.drawonphotolib.ColorPickerDialog;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushTypes;
import com.km.drawonphotolib.model.BrushParams;
import com.km.drawonphotolib.brushes.BrushConfig;
import com.km.drawonphotolib.brushes.BrushObject;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.share.ShareActivity;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import lib.ads.core.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PasteActivity extends AppCompatActivity implements BrushStyleListener {

    /**
     * Shared animation played on the cut-out strip when a canvas tap or a save hides it; onClick
     * loads its own copies when it shows bars.
     */
    Animation slideUpAnimation;
    private LinearLayout bottomBar;
    private LinearLayout stickerScrollLayout;

    private ThumbnailLoader thumbLoader;
    /**
     * Raw listing of the cut-out directory, written on the loader's background thread. It still
     * holds any non-file entries that were skipped when thumbnails were built, and it stays null
     * until that task runs or when the directory is absent.
     */
    private File[] pasteFiles;
    /**
     * Display size in pixels, used to bound pasted images and to centre stickers returned from the
     * sticker picker.
     */
    private Point screenSize;

    private StickerViewFreeCollage stickerView;
    private View freeHandTopBar;
    private RelativeLayout colorContainer;

    /**
     * Paths returned by the sticker picker under request code 1; StickerLoadTask looks each one up
     * in BitmapCache.
     */
    private ArrayList<String> stickerPaths;

    private ProgressDialog loadingDialog;

    private Intent launchIntent;

    private ColorPickerDialog colorDialog;
    private View colorView;
    /**
     * Last brush chosen, copied from the object passed to applyBrush; null until then, and handed
     * to each new ColorPickerDialog.
     */
    private BrushParams brushSettings;
    private BrushObject drawingObject;

    /**
     * Sticker last long-pressed on the canvas, which the delete dialog's positive button removes.
     */
    private BitmapSticker selectedSticker;

    /**
     * Background photo fitted to the canvas; it is recycled in onDestroy and after an
     * out-of-memory failure while loading.
     */
    private Bitmap baseBitmap;
    /**
     * Chosen once per activity from EffectsConfig.TEXT_COLORS and sent with every text art
     * request.
     */
    private int textColor;

    private ImageView licenceIcon;
    /**
     * Value of the launch intent's 'licence' extra; when it is non-null the licence icon is shown
     * and onClickShowLicence forwards it.
     */
    private String licenceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        launchIntent = getIntent();

        setContentView(R.layout.activity_paste);

        // Acquired here and again in every onResume, and released in onPause.
        ScreenKeeper.acquire(this);

        slideUpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fc_bottom_to_up_anim);

        // Runs before setupThumbnails because the thumbnail click handlers use the strip and the
        // screen size that initViews sets up.
        initViews();

        setupThumbnails();

        // Safe to assign after initViews registers the layout listener, since that listener reads
        // this field only once layout runs, which is after onCreate returns.
        licenceIcon = (ImageView) findViewById(R.id.imgShowLicence);

        if (AdHelper.isAdReady(getApplication())) {
            AdHelper.showAd();
        }

    }

    /**
     * Lists the cut-out directory off the main thread and turns every regular file into an
     * ImageItem holding its path and modification time. The items are sorted with ByDateComparator
     * and handed to populatePasteList on the main thread. An absent directory yields an empty
     * list, so the strip gets no thumbnails.
     */
    private void loadPasteFiles() {

        new AsyncTask<String, Integer, ArrayList<ImageItem>>() {

            @Override
            protected ArrayList<ImageItem> doInBackground(String... params) {

                ArrayList<ImageItem> items = new ArrayList<ImageItem>();

                File pasteDir = new File(StoragePaths.create(PasteActivity.this).eraseDir);

                if (pasteDir.exists()) {

                    pasteFiles = pasteDir.listFiles();

                    for (int i = 0; i < pasteFiles.length; i++) {

                        File file = pasteFiles[i];

                        // Skips subdirectories and other non-file entries so only files get
                        // thumbnails.
                        if (!file.isFile()) {
                            continue;
                        }

                        ImageItem item = new ImageItem();
                        item.setLastModified(pasteFiles[i].lastModified());
                        item.setPath(pasteFiles[i].getAbsolutePath());

                        items.add(item);
                    }

                }

                Collections.sort(items, new ByDateComparator());

                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<ImageItem> result) {

                if (result != null) {
                    populatePasteList(result);
                }

                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Returns the display size, falling back to the older width and height getters when
     * Display.getSize is missing on the device's platform.
     */
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display d) {
        Point p = new Point();
        try {
            d.getSize(p);
        } catch (NoSuchMethodError ignore) { // Older device
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    /**
     * Picks one element uniformly at random; with five entries nextInt(5) yields an index from 0
     * to 4. An empty array makes nextInt throw IllegalArgumentException.
     */
    public static int pickRandom(int[] arr) {
        Random rand = new Random();
        return arr[rand.nextInt(arr.length)];
    }

    private void setupThumbnails() {

        // Thumbnails for the cut-out strip are requested at 150 by 150 pixels.
        thumbLoader = new ThumbnailLoader(this, 150, 150);

        loadPasteFiles();
    }

    /**
     * Looks up the views, builds the loading dialog, reads the display size, registers the
     * listeners that load the background photo and handle canvas touches, and picks the text
     * colour.
     */
    private void initViews() {

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.text_loading_stickers));
        // Not cancelable, so it stays up until StickerLoadTask dismisses it.
        loadingDialog.setCancelable(false);

        bottomBar = (LinearLayout) findViewById(R.id.layout_bottombar);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenSize = getScreenSize(wm.getDefaultDisplay());

        freeHandTopBar = findViewById(R.id.layouttopBarFreeHand);

        stickerView = (StickerViewFreeCollage) findViewById(R.id.stickerView);
        colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);

        stickerScrollLayout = (LinearLayout) findViewById(R.id.horizontalscrollLayout);

        // The photo is loaded in a global layout callback because the canvas has no width or
        // height until it is laid out, and both are needed to size the bitmap.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    private Uri sourceUri;

                    @Override
                    public void onGlobalLayout() {

                        // Removed on its first call so the photo loads only once, even though
                        // later layouts fire this observer again.
                        stickerView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        if (launchIntent == null) {
                            return;
                        }

                        // Default freehand brush: the saved draw colour, width and size 15,
                        // BRUSH_11, and the alpha of Color.RED, which is 255, fully opaque.
                        BrushConfig config = new BrushConfig();
                        config.setColor(AppPrefs.getDrawColor(PasteActivity.this));
                        config.setStrokeWidth(15.0F);
                        config.setSize(15.0F);
                        config.setBrushType(BrushTypes.BRUSH_11);
                        config.setAlpha(Color.alpha(Color.RED));

                        stickerView.setDrawingObject(config);

                        stickerView.invalidate();

                        if (launchIntent != null && launchIntent.getData() != null) {
                            sourceUri = launchIntent.getData();
                        }

                        licenceText = launchIntent.getStringExtra("licence");

                        if (licenceText != null) {
                            licenceIcon.setVisibility(View.VISIBLE);
                        } else {
                            licenceIcon.setVisibility(View.GONE);
                        }

                        try {

                            // Decoded against the canvas size, then scaled again in FIT mode to
                            // the same bounds before it becomes the canvas texture.
                            baseBitmap = BitmapFileLoader.loadBitmapFromUri(PasteActivity.this, sourceUri,
                                    stickerView.getWidth(), stickerView.getHeight());

                            if (baseBitmap != null) {

                                baseBitmap = BitmapScaler.scaleBitmap(baseBitmap, stickerView.getWidth(),
                                        stickerView.getHeight(), BitmapScaler.ScaleMode.FIT);

                                stickerView.setTexture(baseBitmap);
                                stickerView.invalidate();
                            }

                        } catch (OutOfMemoryError e) {

                            // Out of memory drops any partly loaded bitmap and shows a failure
                            // toast instead of crashing; the canvas keeps whatever texture it had.
                            if (baseBitmap != null) {
                                baseBitmap.recycle();
                                baseBitmap = null;
                                System.gc();
                            }

                            Toast.makeText(PasteActivity.this,
                                    getString(R.string.loading_fail_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // A tap on the canvas hides the cut-out strip if it is showing. A long press on an image
        // sticker selects it and asks whether to delete it, and long presses on other sticker
        // types are ignored.
        stickerView.setOnLongClickListener(new StickerViewFreeCollage.StickerActionListener() {

            @Override
            public void onCanvasTouch() {

                if (stickerScrollLayout.isShown()) {

                    stickerScrollLayout.setVisibility(View.GONE);
                    stickerScrollLayout.startAnimation(slideUpAnimation);
                }
            }

            @Override
            public void onStickerLongPress(Object sticker, TouchController.CollageTouchInfo point) {

                if (sticker instanceof BitmapSticker) {

                    selectedSticker = (BitmapSticker) sticker;
                    confirmDelete();
                }
            }
        });

        // Chosen once here, so every text art request from this activity carries the same colour.
        textColor = pickRandom(EffectsConfig.TEXT_COLORS);
    }

    /**
     * Inflates one item per cut-out, with its index as the view id and its path as the tag, and
     * appends it with a thumbnail to the cut-out layout in sorted order. A tap reads the path back
     * from the tag, hides the strip, decodes the file within screen size through PasteImageLoader
     * and adds it as a sticker.
     */
    private void populatePasteList(ArrayList<ImageItem> result) {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < result.size(); i++) {

            RelativeLayout stickerItem = (RelativeLayout) inflater.inflate(
                    R.layout.layout_paste_item, null);
            stickerItem.setId(i);
            stickerItem.setTag(result.get(i).getPath());

            stickerItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A new loader per tap, bounded by the display size read in initViews.
                    PasteImageLoader loader = new PasteImageLoader(PasteActivity.this,
                            screenSize.x, screenSize.y);

                    stickerScrollLayout.setVisibility(View.GONE);

                    String filePath = (String) v.getTag();

                    // An empty tag loads nothing, and a failed decode adds no sticker.
                    if (!TextUtils.isEmpty(filePath)) {

                        // process the input file

                        Bitmap pasteBitmap = loader.loadBitmap(filePath, true);

                        Resources res = getResources();

                        if (pasteBitmap != null) {

                            BitmapSticker sticker = new BitmapSticker(pasteBitmap, res);

                            stickerView.addSticker(sticker);

                            // Placement point is half the texture width and a third of its height;
                            // a 1080 by 1440 texture gives (540, 480).
                            int[] p = new int[]{stickerView.getTexture().getWidth() / 2,
                                    stickerView.getTexture().getHeight() / 3};

                            stickerView.placeStickerAt(PasteActivity.this, true, p);

                            stickerView.invalidate();
                        }

                    }
                }
            });

            ImageView thumbnail = (ImageView) stickerItem
                    .findViewById(R.id.imageViewCategoryIcon);

            // load thumbnail
            thumbLoader.display(result.get(i).getPath(), thumbnail);

            // Looked up on each pass; every item is added to the same container.
            LinearLayout cutPhotosLayout = (LinearLayout) findViewById(R.id.linear_layout_cut_photos);
            cutPhotosLayout.addView(stickerItem);
        }
    }

    /**
     * Hides the cut-out strip, renders the canvas with getFinalBitmap and hands it to
     * CollageSaveTask. When the save reports a URI, ShareActivity opens with that URI, the saved
     * path and the cache path; a null URI opens nothing.
     */
    private void shareImage() {

        if (stickerScrollLayout.isShown()) {
            stickerScrollLayout.setVisibility(View.GONE);
            stickerScrollLayout.startAnimation(slideUpAnimation);
        }

        new CollageSaveTask(this, stickerView.getFinalBitmap(),
                new CollageSaveTask.SaveCallback() {

                    @Override
                    public void onSaved(Uri fileUri, String savedPath,
                                        String cachePath) {

                        if (fileUri != null) {

                            Intent shareIntent = new Intent(PasteActivity.this,
                                    ShareActivity.class);
                            shareIntent.setData(fileUri);
                            shareIntent.putExtra(ShareActivity.IMAGE_PATH_EXTRA, savedPath);
                            shareIntent.putExtra(ShareActivity.CREATION_PATH_EXTRA, cachePath);

                            startActivity(shareIntent);
                        }
                    }

                }).execute();

    }

    /**
     * Asks before removing selectedSticker; No or dismissing the dialog with back leaves the
     * sticker in place.
     */
    private void confirmDelete() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(getString(R.string.text_delete_image));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.text_do_you_want_to_delete))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.text_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // remove the selected sticker
                                stickerView.removeSticker(selectedSticker);
                            }
                        })
                .setNegativeButton(getString(R.string.text_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Adds the picked stickers while the loading dialog is up. The background thread only looks up
     * each path in BitmapCache and skips misses; each bitmap it finds is wrapped and placed by a
     * runnable posted to the main thread.
     */
    class StickerLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (stickerPaths != null) {

                for (int i = 0; i < stickerPaths.size(); i++) {

                    Bitmap stickerBit = BitmapCache.getInstance()
                            .get(stickerPaths.get(i));

                    if (stickerBit != null) {
                        // The view's sticker list is only changed on the main thread, which draws
                        // it; these posts run before onPostExecute.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BitmapSticker sticker = new BitmapSticker(stickerBit, getResources());

                                stickerView.addSticker(sticker);

                                // Centres by screen size, not canvas size: a 1080 by 1920 screen
                                // and a 200 by 100 sticker give (440, 910).
                                int[] position = new int[]{screenSize.x / 2
                                        - (stickerBit.getWidth() / 2),
                                        screenSize.y / 2
                                                - (stickerBit.getHeight() / 2)};

                                stickerView.placeStickerAt(PasteActivity.this, true,
                                        position);
                            }
                        });
                    }

                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // One redraw after all posted additions have run.
            stickerView.invalidate();

            super.onPostExecute(result);
        }

    }

    /**
     * Decodes the text art image at full size and centres it on the canvas view; a 1000 by 1600
     * view and a 400 by 200 image give (300, 700). A file that cannot be decoded adds nothing.
     */
    private void addStickerFromFile(String path) {

        Bitmap stickerBit = BitmapFactory.decodeFile(path);

        if (stickerBit != null) {

            Resources res = getResources();

            BitmapSticker sticker = new BitmapSticker(stickerBit, res);

            stickerView.addSticker(sticker);

            int[] position = new int[]{stickerView.getWidth() / 2
                    - (stickerBit.getWidth() / 2),
                    stickerView.getHeight() / 2
                            - (stickerBit.getHeight() / 2)};

            stickerView.placeStickerAt(PasteActivity.this, true, position);

            stickerView.invalidate();
        }
    }

    /**
     * Request code 1 is the sticker picker, whose 'StickerpathList' paths go to StickerLoadTask;
     * code 2 is text art, whose 'textimgurl' file is added directly. Results other than RESULT_OK
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 1:

                    stickerPaths = data
                            .getStringArrayListExtra("StickerpathList");

                    new StickerLoadTask().execute();

                    break;

                case 2:

                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {

                            String filePath = data.getStringExtra("textimgurl");

                            if (filePath != null) {
                                addStickerFromFile(filePath);
                            }
                        }
                    }

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back closes layers in order: an open colour picker first, then the cut-out strip, which also
     * brings back the bottom bar. Only when both are closed does it show a ready ad and leave.
     */
    @Override
    public void onBackPressed() {

        if (colorDialog != null && colorDialog.isShown()) {
            colorContainer.setClickable(false);
            colorContainer.removeView(colorView);
            colorDialog.hide();
        } else if (stickerScrollLayout.isShown()) {
            stickerScrollLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {

            if (AdHelper.isAdReady(getApplication())) {
                AdHelper.showAd();
            }
            super.onBackPressed();
        }
    }

    /**
     * Handles the bottom bar and drawing bar buttons. Draw hides the bottom bar and strip and
     * shows the drawing bar in freehand mode, and done reverses that. Text, stickers and cut-outs
     * leave freehand mode first, while undo, redo and brush size turn it on.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imgView_adddraw:

                bottomBar.setVisibility(View.GONE);

                stickerScrollLayout.setVisibility(View.GONE);

                stickerView.setFreeHandDrawMode(true);

                freeHandTopBar.setVisibility(View.VISIBLE);

                Animation drawBarSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.fc_bottom_to_up_anim);

                freeHandTopBar.startAnimation(drawBarSlideUp);

                break;

            case R.id.imageViewDoneClick:

                stickerScrollLayout.setVisibility(View.GONE);

                bottomBar.setVisibility(View.VISIBLE);

                stickerView.setFreeHandDrawMode(false);

                freeHandTopBar.setVisibility(View.GONE);

                break;

            case R.id.imgView_addtext:

                freeHandTopBar.setVisibility(View.GONE);

                stickerScrollLayout.setVisibility(View.GONE);

                stickerView.setFreeHandDrawMode(false);

                Intent textArtIntent = new Intent(this, TextArtLibActivity.class);
                textArtIntent.putExtra(TextArtConstants.EXTRA_SHOW_PREVIEW, false);
                textArtIntent.putExtra(TextArtConstants.EXTRA_SHOW_BACKGROUND, false);
                // This second EXTRA_SHOW_PREVIEW replaces the earlier false, so the text art
                // screen receives true.
                textArtIntent.putExtra(TextArtConstants.EXTRA_SHOW_PREVIEW, true);
                textArtIntent.putExtra(TextArtConstants.EXTRA_TEXT_COLOR, textColor);
                textArtIntent.putExtra(TextArtConstants.EXTRA_BACK_ICON, R.drawable.selector_back_textart);
                textArtIntent.putExtra(TextArtConstants.EXTRA_DONE_ICON, R.drawable.selector_done);
                textArtIntent.putExtra(TextArtConstants.EXTRA_TAB_INDICATOR, R.drawable.tabs_selected);
                textArtIntent.putExtra(TextArtConstants.EXTRA_TAB_BACKGROUND, R.drawable.tabs_selected);

                textArtIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb);
                textArtIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, R.drawable.bg_seekbar);

                // Request code 2 routes the result to addStickerFromFile in onActivityResult.
                startActivityForResult(textArtIntent, 2);

                break;

            case R.id.imageViewBrushSize:

                stickerView.setFreeHandDrawMode(true);

                break;

            case R.id.imageViewUndoClick:

                stickerView.setFreeHandDrawMode(true);

                stickerView.undo();

                break;

            case R.id.imageViewRedoClick:

                stickerView.setFreeHandDrawMode(true);

                stickerView.redo();

                break;

            case R.id.imgView_addcutimages:

                freeHandTopBar.setVisibility(View.GONE);

                stickerView.setFreeHandDrawMode(false);

                Animation pasteStripSlideUp = AnimationUtils.loadAnimation(this,
                        R.anim.fc_bottom_to_up_anim);

                // Opens the strip only when the listing found at least one entry; before the
                // listing task finishes pasteFiles is null, so the toast is shown.
                if (pasteFiles != null && pasteFiles.length > 0) {
                    stickerScrollLayout.setVisibility(View.VISIBLE);
                    stickerScrollLayout.startAnimation(pasteStripSlideUp);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.no_paste_photos),
                            Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.imgView_addsticker:

                freeHandTopBar.setVisibility(View.GONE);

                stickerScrollLayout.setVisibility(View.GONE);

                stickerView.setFreeHandDrawMode(false);

                Intent stickerIntent = new Intent(
                        PasteActivity.this,
                        StickerCategoryActivity.class);

                stickerIntent.putExtra("back_button", R.drawable.ic_back);
                stickerIntent.putExtra("done_button", R.drawable.ic_done);
                stickerIntent.putExtra("top_bar", R.color.bg_title_sticker_screen);

                // Request code 1 sends the picked paths to StickerLoadTask.
                startActivityForResult(stickerIntent, 1);

                break;

        }

        // Runs after the switch, so the draw and brush size buttons also toggle the colour picker.
        if (v.getId() == R.id.imgView_adddraw || v.getId() == R.id.imageViewBrushSize) {

            toggleColorPicker();
        }
    }

    /**
     * Builds a picker seeded with the saved draw colour and the current brushSettings, with this
     * activity as brush listener. Its view is added to the colour container, which stays clickable
     * while the picker shows. A colour change is saved to AppPrefs, and the next default brush
     * reads that saved colour.
     */
    public void toggleColorPicker() {

        colorDialog = new ColorPickerDialog(this,
                AppPrefs.getDrawColor(this), true,
                new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int color) {

                        AppPrefs.setDrawColor(PasteActivity.this, color);

                        colorContainer.setClickable(false);
                    }

                    @Override
                    public void onCancel(ColorPickerDialog dialog) {
                        colorContainer.setClickable(false);
                    }
                }, this, brushSettings);

        if (colorDialog.isShown()) {

            colorContainer.removeView(colorView);
            colorDialog.hide();

        } else {

            colorView = colorDialog.getView();
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.setClickable(true);
            colorContainer.addView(colorView);
            colorDialog.show();
        }

    }

    /**
     * Receives the picker's brush, sets it on the canvas and copies its fields into a new
     * BrushParams for the next picker. A value that is not a BrushObject makes the cast throw
     * ClassCastException. Size and stroke width are truncated, so 15.7 becomes 15. Null changes no
     * brush but still makes the colour container unclickable.
     */
    @Override
    public void applyBrush(Object drawingObject) {

        if (drawingObject != null) {

            stickerView.setDrawingObject(drawingObject);

            this.drawingObject = (BrushObject) drawingObject;

            int color = this.drawingObject.getColor();
            int size = (int) this.drawingObject.getSize();
            int width = (int) this.drawingObject.getStrokeWidth();
            int alpha = this.drawingObject.getAlpha();
            int brushType = this.drawingObject.getBrushType();

            brushSettings = new BrushParams();
            brushSettings.setColor(color);
            brushSettings.setSize(size);
            brushSettings.setStrokeWidth(width);
            brushSettings.setAlpha(alpha);
            brushSettings.setBrushType(brushType);
        }

        colorContainer.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenKeeper.acquire(this);
    }

    @Override
    protected void onDestroy() {

        // Frees the background bitmap's pixels before the activity is destroyed.
        if (baseBitmap != null) {

            baseBitmap.recycle();
            baseBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with ScreenKeeper.acquire in onResume.
        ScreenKeeper.release(this);
        super.onPause();
    }

    public void onSaveClick(View v) {

        shareImage();
    }

    public void onClickShowLicence(View v) {

        // Does nothing without a licence extra; the text is forwarded under the 'license' key.
        if (licenceText != null) {
            Intent licenceIntent = new Intent(this, PhotoLicenseActivity.class);
            licenceIntent.putExtra("license", licenceText);
            startActivity(licenceIntent);
        }
    }
}

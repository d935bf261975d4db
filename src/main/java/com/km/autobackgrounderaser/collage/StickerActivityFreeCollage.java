/*
 * A free-form collage editor screen. It fills a drawing view with a background, either a randomly
 * chosen tiled drawable or, in nature mode, a photo decoded from a cache, a URL load or a file
 * path. The user can then add gallery photos, cut-out images from the erase folder, library
 * stickers and rendered text images, and draw freehand through a brush panel. Child screens report
 * back through onActivityResult by request code, and fields such as selectedItem,
 * pendingImagePath, pickedUris and stickerPaths carry state from a click to that later callback.
 * AsyncTask subclasses decode bitmaps off the main thread but post sticker changes back to it, and
 * saving renders the view into a bitmap that a save task hands on to the share screen.
 */
package com.km.autobackgrounderaser.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.collage.TouchController.CollageTouchInfo;
import com.km.autobackgrounderaser.customgallery.RoundedImageView;
import com.km.autobackgrounderaser.flicker.PasteImageLoader;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;
import com.km.autobackgrounderaser.helper.AppPrefs;
import com.km.autobackgrounderaser.helper.BitmapFileLoader;
import com.km.autobackgrounderaser.helper.BitmapUtils;
import com.km.autobackgrounderaser.helper.ByDateComparator;
import com.km.autobackgrounderaser.helper.CollageSaveTask;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.imageloader.ThumbnailLoader;
import com.km.autobackgrounderaser.ImageItem;
import com.km.drawonphotolib.ColorPickerDialog;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushTypes;
import com.km.drawonphotolib.brushes.BrushConfig;
import com.km.drawonphotolib.brushes.BrushObject;
import com.km.drawonphotolib.model.BrushParams;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.share.ShareActivity;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class StickerActivityFreeCollage extends
		AppCompatActivity
		implements
		View.OnClickListener,
		StickerViewFreeCollage.OnTapListener,
		BrushStyleListener,
		CollageEventListener {

	/**
	 * Request code used to start EffectsActivity on a temporary JPEG. onActivityResult matches it
	 * to swap in the edited bitmap for the photo sticker held in selectedItem.
	 */
	private static final int PASTE_REQ_CODE = 200;

	/**
	 * Background photo in nature mode, set by decoding or by onTextureLoaded. While it is
	 * non-null, initCanvasTexture skips reloading, and onDestroy recycles it once the screen is
	 * gone.
	 */
	Bitmap sourceBitmap;

	/**
	 * bottomBar holds the main tool buttons. freehandBar holds undo, redo, brush size and done
	 * while drawing.
	 */
	private LinearLayout bottomBar;
	private View freehandBar;

	/**
	 * Background textureView related members
	 * ---------------------------------------------
	 */
	private View optionPanel;
	/**
	 * Receives one inflated thumbnail per EffectsConfig.textures entry from loadTextureButtons.
	 */
	private LinearLayout textureContainer;
	private ImageView toolsButton;

	/**
	 * Hint overlay hidden by onClickCloseHint.
	 */
	private RelativeLayout hintLayout;
	/**
	 * Display size measured once in onCreate. It sizes texture bitmaps, bounds the paste image
	 * loader, limits random text placement and centers stickers from the sticker library.
	 */
	private Point screenSize;
	/**
	 * Drawable resource id of the current texture, not an index. It stays 0 in nature mode because
	 * only the texture branch assigns it.
	 */
	private int textureResId;
	private Context appContext;
	/**
	 * loadingDialog is shown by StickerLoadTask and collageDialog by CollageTask. Both are
	 * non-cancelable, so the user waits for the task to finish.
	 */
	private ProgressDialog savingDialog, loadingDialog, collageDialog = null;
	private StickerViewFreeCollage stickerView;
	/**
	 * Last tapped sticker. The PASTE_REQ_CODE result compares stickers with equals against it to
	 * decide which one gets the edited bitmap.
	 */
	private Object selectedItem;

	/**
	 * The lifecycle methods forward pause, resume and destroy to this only when it is non-null.
	 */
	AdView adView = null;

	/**
	 * Read from the intent in onCreate. When true, the background is a photo instead of a texture
	 * and the texture button is hidden.
	 */
	boolean isNatureCollage;

	String imageUrl = null ;

	/**
	 * Paste item section related members
	 * ---------------------------------------------
	 */
	private RelativeLayout colorLayout;
	/**
	 * Horizontal panel of cut-out thumbnails, opened by the cut-photo button and closed after a
	 * pick or on back.
	 */
	private LinearLayout pastePanel;
	// Files providing the paste item thumbnails
	private File[] cutPhotoFiles;
	/**
	 * Thumbnails are loaded at 150 by 150.
	 */
	private ThumbnailLoader thumbnailLoader;
	/**
	 * When null, the license view is hidden and showPhotoLicense does nothing.
	 */
	private String licenseText;
	private String filePath;
	/**
	 * Paths returned by the sticker library for request 1001 and consumed by StickerLoadTask. A
	 * null list makes that task add nothing.
	 */
	private ArrayList<String> stickerPaths;
	/**
	 * Rebuilt on every openBrushPanel call. onBackPressed hides it first when it is showing.
	 */
	public ColorPickerDialog drawController;
	/**
	 * Snapshot of the last brush chosen in applyBrush, passed to the next brush panel so it opens
	 * with those values.
	 */
	private BrushParams brushParams;
	private BrushObject brushObject;
	private int brushColor;
	private int brushWidth;
	private int brushAlpha;
	private int brushStyle;
	private int brushSize;
	/**
	 * View of the brush panel, added to and removed from colorLayout.
	 */
	private View colorPanel;
	/**
	 * Sets the requested orientation and is also passed to the sticker library as its orientation
	 * flag.
	 */
	boolean isLandscape;


	/**
	 * Builds one clickable thumbnail per texture. Each thumbnail's view id is 1000 plus its index,
	 * so the click handler recovers the index by subtraction: the third thumbnail has id 1002 and
	 * maps to textures[2].
	 */
	private void loadTextureButtons() {
		LayoutInflater inflater =
				(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < EffectsConfig.textures.length; i++) {
			RelativeLayout layout =
					(RelativeLayout) inflater.inflate(R.layout.free_collage_layout_category, null);
			layout.setId(1000 + i);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The value taken from EffectsConfig.textures is a drawable resource id, not a
					// position. textureResId stores that id, and it is later sent to the text art
					// screen as BG_TEXTURE_INDEX.
					int selected = EffectsConfig.textures[v.getId() - 1000];
					textureResId = selected;
					// createTextureBitmap returns null when allocation fails, and in that case the
					// current background is kept.
					Bitmap bitmap = createTextureBitmap(selected);
					if (bitmap != null) {
						stickerView.setTexture(bitmap);
						stickerView.invalidate();
					}
				}
			});

			RoundedImageView imageViewThumbnail =
					layout.findViewById(R.id.circularImageView);
			imageViewThumbnail.setImageResource(EffectsConfig.textures[i]);
			textureContainer.addView(layout);
		}
	}

	/**
	 * Defaults to false and is read once in onCreate. It chooses between rewriting the last text
	 * sticker in color_2 and setting the draw color from color_1.
	 */
	private boolean useSecondColor;

	/**
	 * The order of steps matters. Orientation is requested before the layout is inflated, the
	 * paste scan starts early, and initCanvasTexture runs last because it needs stickerView,
	 * screenSize and the texture container to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLandscape = getIntent().getBooleanExtra("isLandscape", false);

		isNatureCollage = getIntent().getBooleanExtra("isNatureCollage", false);

		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_sticker_free_collage);

		appContext = this;
		savingDialog = new ProgressDialog(appContext);
		savingDialog.setMessage(getString(R.string.text_saving_image));
		savingDialog.setCancelable(false);

		loadingDialog = new ProgressDialog(StickerActivityFreeCollage.this);
		loadingDialog.setMessage(getString(R.string.text_loading_stickers));
		loadingDialog.setCancelable(false);


		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		// The paste scan runs in the background. It starts before screenSize is measured, but
		// screenSize is only read by the paste click handlers, which run later.
		initPasteSection();

		Intent intent = getIntent();

		/*
		 * Creating the options panel for background textures
		 * ---------------------------------------------------
		 */
		toolsButton = findViewById(R.id.imageViewShowToolSDialog);
		toolsButton.setVisibility(View.VISIBLE);
		hintLayout = findViewById(R.id.relativeLayoutActivityStickerInfo);
		stickerView = findViewById(R.id.sticker);

		// Width and height are only known after layout, so the default brush is set in a one-shot
		// layout listener that removes itself on its first call.
		stickerView.getViewTreeObserver().
				addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						BrushConfig brushConfig = new BrushConfig();
						int color = AppPrefs.getDrawColor(StickerActivityFreeCollage.this);
						brushConfig.setColor(color);
						// Default brush: color from AppPrefs, size and stroke width 15, BRUSH_11,
						// and alpha 255, since Color.RED is fully opaque.
						brushConfig.setSize(15.0F);
						brushConfig.setStrokeWidth(15.0F);
						brushConfig.setBrushType(BrushTypes.BRUSH_11);
						brushConfig.setAlpha(Color.alpha(Color.RED));

						stickerView.setDrawingObject(brushConfig);
						stickerView.invalidate();
					}
				});
		stickerView.setOnTapListener(this);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
				this);
		if (useSecondColor) {
			int secondaryColor = pref.getInt("color_2", Color.WHITE);
			replaceLastTextSticker(null, secondaryColor);
		} else {
			int primaryColor = pref.getInt("color_1", Color.WHITE);
			stickerView.setDrawColor(primaryColor);
		}


		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Must be set before initCanvasTexture, which sizes the tiled background from it.
		screenSize = getScreenSize(display);

		optionPanel = findViewById(R.id.teture_option);
		optionPanel.setVisibility(View.GONE);
		textureContainer = findViewById(R.id.containerTextures);


		// The license text comes with the intent and is shown later by showPhotoLicense.
		licenseText = intent.getStringExtra("license");

		if (licenseText == null) {
			findViewById(R.id.licenseView).setVisibility(View.GONE);
		}

		// Initialize the bottom bar and the freehand top bar
		bottomBar = findViewById(R.id.layoutBottomBar);
		freehandBar = findViewById(R.id.layouttopBarFreeHand);

		collageDialog = new ProgressDialog(this);
		collageDialog.setTitle(getString(R.string.text_please_wait));
		collageDialog.setCancelable(false);
		collageDialog.setMessage(getString(R.string.btn_text_create_collage));

		// Set up the canvas background
		initCanvasTexture();
		if (d.b.a.a.f(getApplication())) {
			d.b.a.a.h();
		}
	}

	/**
	 * Recycles the background photo last, after the ad view is destroyed. Clearing the field keeps
	 * any later check from touching a recycled bitmap.
	 */
	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Uses Display.getSize and falls back to the older getWidth and getHeight if the method is
	 * missing at runtime.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display d) {
		Point point = new Point();
		try {
			d.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = d.getWidth();
			point.y = d.getHeight();
		}
		return point;
	}

	/**
	 * Renders the view into a new ARGB_8888 bitmap of its own size, at 4 bytes per pixel. A 1080
	 * by 1920 view needs 8,294,400 bytes. If allocation fails, it shows a toast and returns null.
	 */
	private Bitmap createCollageBitmap() {
		Bitmap bmp;
		try {
			bmp = Bitmap.createBitmap(
					stickerView.getWidth(),
					stickerView.getHeight(),
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, getString(R.string.text_unable_to_save_collage),
					Toast.LENGTH_LONG).show();
			return null;
		}

		Canvas c = new Canvas(bmp);
		stickerView.draw(c);

		return bmp;
	}

	/**
	 * Returns an element of the array, not a position in it. An empty array makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public static int pickRandom(int[] textures) {
		Random random = new Random();
		return textures[random.nextInt(textures.length)];
	}

	private void initCanvasTexture() {
		Bitmap bitmap = null;
		if (!isNatureCollage) {
			loadTextureButtons(); // Populate the texture panel

			int texture = pickRandom(EffectsConfig.textures);
			textureResId = texture;
			// Get the default texture
			bitmap = createTextureBitmap(texture);
			if (bitmap == null)
				return;
		} else {
			findViewById(R.id.layout_texture_btn).setVisibility(View.GONE);
			filePath = getIntent().getStringExtra("filePath");
			imageUrl = getIntent().getStringExtra("url");

			String url = "file://" + filePath;
			// An already loaded background is kept, so the photo is not decoded twice.
			if (sourceBitmap != null)
				return;

			ImageLoader imageLoader = ImageLoader.getInstance();
			if (imageLoader.getDiskCache().get(url).exists()) {
				String cachedPath = imageLoader.getDiskCache().get(url).getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				sourceBitmap = BitmapFactory.decodeFile(cachedPath, options);

			} else {
				// This load is asynchronous, so the method returns here and the background is
				// applied in onTextureLoaded.
				if (imageUrl != null) {
					new UrlImageLoadTask(this, "file://" + imageUrl,
							StickerActivityFreeCollage.this,
							false).execute();
					return;
				}
				// With neither a cache entry, a url nor a path, no background is set.
				if (filePath == null)
					return;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				sourceBitmap = BitmapFactory.decodeFile(filePath, options);

			}
			bitmap = sourceBitmap;
		}
		stickerView.setTexture(bitmap);
		stickerView.invalidate();
	}

	private void initPasteSection() {
		thumbnailLoader = new ThumbnailLoader(this, 150, 150);
		pastePanel = findViewById(R.id.horizontalscrollLayout);
		loadPasteItems();
	}

	/**
	 * In the background, lists the erase folder, wraps each regular file in an ImageItem with its
	 * path and modification time, and sorts them with ByDateComparator. The thumbnails are
	 * inflated on the main thread in onPostExecute. cutPhotoFiles keeps every listed entry,
	 * directories included, and the cut-photo button checks it to decide whether to open the
	 * panel.
	 */
	private void loadPasteItems() {
		new AsyncTask<String, Integer, ArrayList<ImageItem>>() {
			protected ArrayList<ImageItem> doInBackground(String... strings) {

				ArrayList<ImageItem> items = new ArrayList<ImageItem>();
				StoragePaths storagePaths = StoragePaths.create(StickerActivityFreeCollage.this);
				File eraseDir = new File(storagePaths.eraseDir);

				if (eraseDir.exists()) {
					cutPhotoFiles = eraseDir.listFiles();
					for (int i = 0; i < cutPhotoFiles.length; i++) {
						if (cutPhotoFiles[i].isFile()) {
							ImageItem item = new ImageItem();
							item.setLastModified(cutPhotoFiles[i].lastModified());
							item.setPath(cutPhotoFiles[i].getAbsolutePath());
							items.add(item);
						}
					}
				}
				Collections.sort(items, new ByDateComparator());
				return items;
			}

			protected void onPostExecute(ArrayList<ImageItem> items) {
				if (items != null) {
					showPasteItems(items);
				}
				super.onPostExecute(items);
			}
		}.execute();
	}

	/**
	 * Each thumbnail is tagged with its file path, which the click handler reads back. A click
	 * closes the panel, loads the image bounded by the screen size, wraps it in a borderless
	 * PhotoSticker that remembers its source path, and places it with no target rectangle.
	 */
	private void showPasteItems(ArrayList<ImageItem> items) {
		LayoutInflater inflater =
				(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < items.size(); i++) {
			RelativeLayout layout = (RelativeLayout)
					inflater.inflate(R.layout.layout_paste_item, null);

			layout.setId(i);
			layout.setTag(items.get(i).getPath());
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PasteImageLoader imageLoader = new PasteImageLoader(StickerActivityFreeCollage.this,
							screenSize.x,
							screenSize.y);
					pastePanel.setVisibility(View.GONE);
					toolsButton.setVisibility(View.VISIBLE);

					String path = (String) v.getTag();
					// A missing tag or a failed decode adds nothing, though the panel is still
					// closed.
					if (!TextUtils.isEmpty(path)) {
						Bitmap b = imageLoader.loadBitmap(path, true);
						Resources res = getResources();

						if (b != null) {
							PhotoSticker sticker = new PhotoSticker(b, res);
							sticker.setSourcePath(path);
							sticker.setShowBorder(false);

							stickerView.addSticker(sticker);
							stickerView.placeSticker(getBaseContext(), null);
							stickerView.invalidate();
						}
					}
				}
			});

			ImageView thumbnail = (ImageView)
					layout.findViewById(R.id.imageViewCategoryIcon);

			thumbnailLoader.display(items.get(i).getPath(), thumbnail);
			LinearLayout pastePanelLayout =
					findViewById(R.id.linear_layout_cut_photos);
			pastePanelLayout.addView(layout);
		}
	}

	/**
	 * Callback for the nature-mode URL load. A null bitmap finishes the activity, since the screen
	 * has no background to show.
	 */
	@Override
	public void onTextureLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			sourceBitmap = bitmap;
			stickerView.setTexture(bitmap);
			stickerView.invalidate();
		} else {
			finish();
		}
	}

	/**
	 * Builds a screen-sized bitmap and draws the drawable into it with REPEAT tiling on both axes.
	 * A 256 by 256 tile on a 1080 by 1920 screen repeats about 4.2 times across and 7.5 times
	 * down. The drawable must be a BitmapDrawable or the cast throws, and the method returns null
	 * after a toast when allocation fails.
	 */
	protected Bitmap createTextureBitmap(int nTextureId) {

		System.gc();
		final Point size = screenSize;
		int width = size.x;
		int height = size.y;
		Rect bound = new Rect(0, 0, width, height);
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(nTextureId);

		bd.setTileModeXY(
				Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);

		Bitmap b;
		try {
			b = Bitmap.createBitmap(
					bound.width(),
					bound.height(),
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			Toast.makeText(appContext,
					getString(R.string.msg_while_texture_change), Toast.LENGTH_SHORT).show();
			return null;
		}
		Canvas c = new Canvas(b);

		bd.setBounds(bound);
		bd.draw(c);

		return b;

	}

	/**
	 * Stores the tapped item, which is null when the tap hits no sticker, and then does nothing
	 * more. For a hit, it closes the bottom bar if it is open. A BitmapSticker gets a delete
	 * confirmation; any other item gets the delete-or-effect dialog.
	 */
	@Override
	public void onItemTapped(Object imageRegion, CollageTouchInfo info) {

		selectedItem = imageRegion;
		if (imageRegion != null) {
			if (bottomBar.isShown()) {
				bottomBar.setVisibility(View.GONE);
				Animation topBarStartAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fc_top_to_bottom_anim);
				bottomBar.startAnimation(topBarStartAnim);
			}
			if (selectedItem instanceof BitmapSticker) {
				showDeleteDialog(selectedItem, info);
			} else {
				showPhotoOptionsDialog(selectedItem, info);
			}
		}
	}

	/**
	 * Offers delete, apply effect or cancel. The effect path writes the sticker's bitmap to a
	 * timestamped JPEG in the temp folder through PhotoSaveTask, which then opens EffectsActivity
	 * on that file. That path casts the item to PhotoSticker.
	 */
	private void showPhotoOptionsDialog(final Object selectedItem, CollageTouchInfo info) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_dialog);

		ImageView imageViewDelete = dialog.findViewById(R.id.imageViewDeletePhoto);
		ImageView imageViewApplyEffect = dialog.findViewById(R.id.imageViewFilterPhoto);
		ImageView cancelOkDeleteDialogCross = dialog.findViewById(R.id.imageViewCancel);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

		imageViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stickerView.removeSticker(selectedItem);
				dialog.dismiss();
			}
		});
		imageViewApplyEffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result for PASTE_REQ_CODE arrives later, so the item is kept on the activity
				// for the lookup there.
				StickerActivityFreeCollage.this.selectedItem = selectedItem;
				StoragePaths paths = StoragePaths.create(StickerActivityFreeCollage.this);
				File tempDir = new File(paths.tempDir);
				if (!tempDir.exists())
					tempDir.mkdirs();
				// The current time in milliseconds gives each edit its own file name, so earlier
				// temp files are not overwritten.
				File tempOutputFile = new File(tempDir, System.currentTimeMillis() + ".jpeg");
				pendingImagePath = tempOutputFile.getAbsolutePath();
				new PhotoSaveTask(((PhotoSticker) selectedItem).getBitmap()).execute();
				dialog.dismiss();
			}
		});

		cancelOkDeleteDialogCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Removes the sticker only on Yes. No just closes the dialog.
	 */
	private void showDeleteDialog(final Object imageRegion, CollageTouchInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.layout_delete_confirmation_dialog, null, false);
		builder.setView(v);

		Button yes = v.findViewById(R.id.buttonDialogYes);
		Button no = v.findViewById(R.id.buttonDialogNo);

		final AlertDialog dialog = builder.create();
		dialog.show();

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stickerView.removeSticker(imageRegion);
				dialog.dismiss();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * URIs from the last gallery pick, filled in onActivityResult and read by CollageTask.
	 */
	ArrayList<Uri> pickedUris;

	/**
	 * A non-OK result only marks this activity's own result as canceled. OK results are dispatched
	 * by request code: 100 for gallery photos, PASTE_REQ_CODE for an edited photo, 1001 for
	 * library stickers and 1100 for text art. Any exception is printed and swallowed, so a bad
	 * result leaves the collage unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		try {
			if (resultCode != RESULT_OK) {
				setResult(RESULT_CANCELED);
			} else {
				switch (requestCode) {
					case 100:
						pickedUris = new ArrayList<Uri>();
						if (resultCode == RESULT_OK && resultIntent != null) {
							// A multi-select returns ClipData, while a single pick arrives as
							// getData, so both forms are read.
							if (resultIntent.getClipData() != null) {
								for (int i = 0; i < resultIntent.getClipData().getItemCount(); i++) {
									pickedUris.add(resultIntent.getClipData().getItemAt(i).getUri());
								}
							} else if (resultIntent.getData() != null) {
								pickedUris.add(resultIntent.getData());
							}
						}
						if (!pickedUris.isEmpty()) {
							new CollageTask().execute();
						}

						break;
					case PASTE_REQ_CODE:
						// The edited file is decoded at a size derived from the view's dimensions.
						int w = stickerView.getWidth();
						int h = stickerView.getHeight();

						Bitmap bitmap = BitmapUtils.decodeRotatedFile(this, pendingImagePath, w, h);

						// If the selected sticker was removed in the meantime, no item matches and
						// nothing is replaced.
						for (Object obj : stickerView.getImages()) {
							if (obj.equals(selectedItem)) {
								((PhotoSticker) obj).setBitmap(bitmap);
								((PhotoSticker) obj).setReplaced(true);
								break;
							}
						}


						stickerView.invalidate();
						// Cleared so the next effect run gets a fresh path.
						pendingImagePath = null;
						break;
					case 1001:
						stickerPaths = resultIntent.getStringArrayListExtra("StickerpathList");
						new StickerLoadTask().execute();
						break;
					case 1100:
						if (resultCode == RESULT_OK && resultIntent != null) {
							// The text art screen returns the path of a rendered text image, which
							// is added as a centered sticker.
							String path = resultIntent.getStringExtra("textimgurl");
							if (path != null) {
								addStickerFromPath(path);
							}
						}
						// The tools button reappears only on an OK result, since canceled results
						// return earlier.
						toolsButton.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the image at full size and places it so that it is centered in the view. A 400 by
	 * 200 bitmap in a 1080 by 1600 view gets its top-left corner at (340, 700). An undecodable
	 * path adds nothing.
	 */
	private void addStickerFromPath(String imgUrl) {

		Bitmap bitmap = BitmapFactory.decodeFile(imgUrl);
		if (bitmap != null) {
			BitmapSticker sticker =
					new BitmapSticker(bitmap, getResources());
			stickerView.addSticker(sticker);
			int[] loc = {
					stickerView.getWidth() / 2 - (bitmap.getWidth()) / 2,
					stickerView.getHeight() / 2 - (bitmap.getHeight()) / 2
			};
			stickerView.placeStickerAt(this, true, loc);
			stickerView.invalidate();
		}
	}


	/**
	 * Closes one layer per press, in this order: the brush panel, the freehand bar, the bottom
	 * bar, the paste panel and the texture panel. Only when none is open does it release the view,
	 * clear and stop the ImageLoader memory and disk caches, and leave the screen.
	 */
	@Override
	public void onBackPressed() {


		// On back pressed handling of open stack of pop-ups
		if (drawController != null && drawController.isShown()) {
			// The brush panel's view is taken out of its container and drawing mode is turned off,
			// so touches go back to moving stickers.
			colorLayout.setClickable(false);
			colorLayout.removeView(colorPanel);
			drawController.hide();
			stickerView.setFreeHandDrawMode(false);
		} else if (freehandBar.isShown()) {
			freehandBar.setVisibility(View.GONE);
			Animation topBarStartAnim = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fc_top_to_bottom_anim);
			freehandBar.startAnimation(topBarStartAnim);
			toolsButton.setVisibility(View.VISIBLE);
		} else if (bottomBar.isShown()) {
			bottomBar.setVisibility(View.GONE);
		} else if (pastePanel.isShown()) {
			pastePanel.setVisibility(View.GONE);
			toolsButton.setVisibility(View.VISIBLE);
		} else if (optionPanel.isShown()) {
			// The panel is hidden in onAnimationEnd, so the slide-down stays visible before it
			// disappears.
			Animation optionStartAnim =
					AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fc_top_to_bottom_anim);
			optionStartAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					optionPanel.setVisibility(View.GONE);
				}
			});
			optionPanel.startAnimation(optionStartAnim);
			toolsButton.setVisibility(View.VISIBLE);
		} else {
			if (!bottomBar.isShown()) {
				if (d.b.a.a.f(getApplication())) {
					d.b.a.a.h();
				}
				stickerView.release();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().stop();
				System.gc();
				super.onBackPressed();
			} else {
				bottomBar.setVisibility(View.GONE);
				Animation topBarStartAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fc_top_to_bottom_anim);
				bottomBar.startAnimation(topBarStartAnim);
				toolsButton.setVisibility(View.VISIBLE);
			}
		}


	}

	/**
	 * Each case that opens another screen sets both intent and requestCode. The single
	 * startActivityForResult call at the end runs only when both were set, and cases that return
	 * early skip it.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		int requestCode = -1;
		Toast toast;
		switch (view.getId()) {
			// Undo and redo switch drawing mode on first, which suggests the view applies them to
			// its strokes in that mode.
			case R.id.imageViewUndoClick:
				stickerView.setFreeHandDrawMode(true);
				stickerView.undo();
				break;
			case R.id.imageViewRedoClick:
				stickerView.setFreeHandDrawMode(true);
				stickerView.redo();
				break;
			case R.id.imageViewAddText:
				bottomBar.setVisibility(View.GONE);
				toolsButton.setVisibility(View.GONE);
				freehandBar.setVisibility(View.GONE);
				optionPanel.setVisibility(View.GONE);
				stickerView.setFreeHandDrawMode(false);
				toolsButton.setVisibility(View.VISIBLE);
				stickerView.setFreeHandDrawMode(false);
				// Extras with the same key overwrite each other, so ENABLE_EVENT_TRACING arrives
				// as true.
				intent = new Intent(StickerActivityFreeCollage.this, TextArtLibActivity.class);
				intent.putExtra(TextArtConstants.ENABLE_EVENT_TRACING, false);
				intent.putExtra(TextArtConstants.ENABLE_SHARE_ACTION, false);
				intent.putExtra(TextArtConstants.ENABLE_EVENT_TRACING, true);
				// Sends a drawable resource id under this key, or 0 in nature mode.
				intent.putExtra(TextArtConstants.BG_TEXTURE_INDEX, textureResId);
				intent.putExtra(TextArtConstants.BACK_BTN_ID, R.drawable.selector_back_textart);
				intent.putExtra(TextArtConstants.DONE_BTN_ID, R.drawable.selector_done);
				intent.putExtra(TextArtConstants.COLOR_TAB_ID, R.drawable.tabs_selected);
				intent.putExtra(TextArtConstants.FONT_TAB_ID, R.drawable.tabs_selected);
				intent.putExtra(TextArtConstants.SEEKBAR_THUMB_ID, R.drawable.thumb);
				intent.putExtra(TextArtConstants.SEEKBAR_BG_ID, R.drawable.bg_seekbar);
				requestCode = 1100;
				break;
			case R.id.imageViewOpenImage:
				// Counts only PhotoSticker items toward the limit of 15. The check runs before the
				// pick, so a single multi-select at 14 photos can still add several.
				int imgCount = 0;
				for (int i = 0; i < stickerView.getImages().size(); i++) {

					if (stickerView.getImages().get(i) instanceof PhotoSticker) {
						imgCount = imgCount + 1;
					}
				}

				if (imgCount < 15) {
					toolsButton.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
					// setPackage limits the picker to Google Photos when it is installed.
					// resolveActivity then confirms that some app can handle the intent, and if
					// none can, nothing starts.
					if (PackageChecker.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos")) {
						intent.setPackage("com.google.android.apps.photos");
					}
					requestCode = 100;
					if (intent.resolveActivity(getPackageManager()) == null) {
						return;
					}

				} else {
					toast = Toast.makeText(appContext, getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}

				break;
			case R.id.imageViewTexture:
				bottomBar.setVisibility(View.GONE);
				toolsButton.setVisibility(View.GONE);
				stickerView.setFreeHandDrawMode(false);
				freehandBar.setVisibility(View.GONE);
				optionPanel.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.fc_bottom_to_up_anim));
				optionPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.imageViewSticker:
				bottomBar.setVisibility(View.GONE);
				toolsButton.setVisibility(View.VISIBLE);
				stickerView.setFreeHandDrawMode(false);
				optionPanel.clearAnimation();
				optionPanel.setVisibility(View.GONE);
				freehandBar.setVisibility(View.GONE);
				intent =
						new Intent(StickerActivityFreeCollage.this, StickerCategoryActivity.class);
				intent.putExtra("back_button", R.drawable.ic_back);
				intent.putExtra("done_button", R.drawable.ic_done);
				intent.putExtra("sticker_lib_orientation", isLandscape);
				intent.putExtra("top_bar", R.color.bg_title_sticker_screen);
				requestCode = 1001;
				break;
			case R.id.imageViewSave:
				bottomBar.setVisibility(View.GONE);
				toolsButton.setVisibility(View.VISIBLE);
				freehandBar.setVisibility(View.GONE);
				optionPanel.setVisibility(View.GONE);
				// canSave gates saving. exporting is true only for the synchronous render, so the
				// view can draw differently for the exported image than on screen.
				if (stickerView.canSave()) {
					stickerView.setFreeHandDrawMode(false);
					stickerView.exporting = true;
					Bitmap b = createCollageBitmap();
					stickerView.exporting = false;
					if (b != null) {
						shareCollage(b);
					} else {
						toast = Toast.makeText(this,
								getString(R.string.text_unable_to_save_collage), Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					toast = Toast.makeText(this,
							getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case R.id.imageViewCutPhoto:
				optionPanel.clearAnimation();
				optionPanel.setVisibility(View.GONE);
				freehandBar.setVisibility(View.GONE);
				// cutPhotoFiles stays null until the background scan finishes, and also when the
				// erase folder does not exist. In both cases only a toast is shown.
				if (cutPhotoFiles != null && cutPhotoFiles.length > 0) {
					pastePanel.setVisibility(View.VISIBLE);
					pastePanel.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(),
							R.anim.fc_bottom_to_up_anim));
					pastePanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
					toolsButton.setVisibility(View.GONE);
				} else {
					Resources res = getResources();
					String msg = res.getString(R.string.no_paste_photos);
					toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case R.id.imageViewTextureDone:
				if (optionPanel.isShown()) {
					Animation optionStartAnim =
							AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fc_top_to_bottom_anim);
					optionStartAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							optionPanel.setVisibility(View.GONE);
						}
					});
					optionPanel.startAnimation(optionStartAnim);
					toolsButton.setVisibility(View.VISIBLE);
					stickerView.setFreeHandDrawMode(false);
				}
				break;
			// Switches to drawing: the tool bars are hidden, the freehand bar slides up, and the
			// brush panel opens.
			case R.id.imageViewDrawFreehand:
				bottomBar.setVisibility(View.GONE);
				toolsButton.setVisibility(View.GONE);
				optionPanel.setVisibility(View.GONE);
				freehandBar.setVisibility(View.VISIBLE);
				freehandBar.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fc_bottom_to_up_anim));
				stickerView.setFreeHandDrawMode(true);

				openBrushPanel();
				break;
			// Leaves drawing mode. Strokes already drawn stay in the view.
			case R.id.imageViewDoneClick:
				toolsButton.setVisibility(View.VISIBLE);
				stickerView.setFreeHandDrawMode(false);
				if (freehandBar.isShown()) {
					freehandBar.setVisibility(View.GONE);
				}
				break;
			case R.id.imageViewBrushSize:
				stickerView.setFreeHandDrawMode(true);
				openBrushPanel();
				break;
			default:
				break;
		}
		if (intent != null && requestCode != -1)
			startActivityForResult(intent, requestCode);
	}

	/**
	 * CollageSaveTask writes the bitmap and reports a content URI, the saved path and a cache
	 * path. ShareActivity opens only when the URI is non-null.
	 */
	private void shareCollage(Bitmap bitmap) {
		new CollageSaveTask(this, bitmap, new CollageSaveTask.SaveCallback() {
			@Override
			public void onSaved(Uri uri, String savedPath, String cachePath) {
				if (uri != null) {
					Intent shareActivity = new Intent(StickerActivityFreeCollage.this,
							ShareActivity.class);
					shareActivity.setData(uri);
					shareActivity.putExtra(ShareActivity.IMAGE_PATH_EXTRA, savedPath);
					shareActivity.putExtra(ShareActivity.CREATION_PATH_EXTRA, cachePath);
					startActivity(shareActivity);
				}
			}


		}).execute();


	}

	public void onClickCloseHint(View v) {
		hintLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles the bottom bar, sliding it down when it is shown and up when it is hidden.
	 */
	public void onClickShowToolsDialog(View view) {
		if (bottomBar.isShown()) {
			bottomBar.setVisibility(View.GONE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.fc_top_to_bottom_anim));
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.fc_bottom_to_up_anim));
		}
	}

	/**
	 * Temporary JPEG path shared by the effect flow. It is set before PhotoSaveTask, used as both
	 * input and save path for EffectsActivity, read again in onActivityResult, and then cleared.
	 */
	String pendingImagePath;

	/**
	 * Writes the sticker's bitmap to pendingImagePath through a content URI while an indeterminate
	 * dialog shows. On success it opens EffectsActivity for PASTE_REQ_CODE; otherwise it shows a
	 * toast.
	 */
	private class PhotoSaveTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog dialog;
		private Bitmap bitmap;

		public PhotoSaveTask(Bitmap bmp) {
			bitmap = bmp;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// The authority is the package name plus ".FileProvider". FileProvider.getUriForFile
			// throws IllegalArgumentException for a file outside the provider's configured paths.
			Uri contentUri = FileProvider.getUriForFile(StickerActivityFreeCollage.this,
					getPackageName() + ".FileProvider",
					new File(pendingImagePath));

			if (contentUri != null) {
				OutputStream outputStream;
				try {
					outputStream = getContentResolver().openOutputStream(contentUri);
					if (outputStream != null) {
						// Quality 100 is the highest JPEG setting. Returning true only after flush
						// and close means EffectsActivity opens on a completely written file.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outputStream);
						outputStream.flush();
						outputStream.close();
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}


		@Override
		protected void onPostExecute(Boolean ok) {
			super.onPostExecute(ok);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (ok) {
				Intent intent = new Intent(StickerActivityFreeCollage.this,
						EffectsActivity.class);
				intent.putExtra("inputpath", pendingImagePath);
				intent.putExtra("savepath", pendingImagePath);
				startActivityForResult(intent, PASTE_REQ_CODE);
			} else {
				Toast.makeText(StickerActivityFreeCollage.this,
						"Unable to apply effect",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(StickerActivityFreeCollage.this);
			dialog.setMessage("Preparing file...");
			dialog.setIndeterminate(true);
			dialog.show();
		}
	}

	/**
	 * Replaces the last item, only if it is a TextSticker, with a new one that keeps its font,
	 * size and settings. A null text or a color of 0 keeps the old value. The new sticker goes
	 * into a random 100 by 50 box: with a width of 1080, sx is 270 and x is 270 plus nextInt(710),
	 * so from 270 to 979. The screen must be wide and tall enough that each nextInt bound stays
	 * positive.
	 */
	private void replaceLastTextSticker(String newText, int textColor) {
		// generate a random position for the text
		Random rand = new Random();
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		int sx = (int) (0.25 * screenWidth);
		int sy = (int) (0.25 * screenHeight);
		int x = sx + rand.nextInt(screenWidth - sx - 100);
		int y = sy + rand.nextInt(screenHeight - sy - 100);


		Resources rs = getResources();

		if (stickerView.getImages().size() > 0) {
			Object lastSticker = stickerView.getImages().get(stickerView.getImages().size() - 1);
			if (lastSticker instanceof TextSticker) {
				TextSticker lastTextSticker = (TextSticker) lastSticker;
				// A textColor of 0 means keep the existing color, so fully transparent black
				// cannot be chosen through this parameter.
				int color = textColor == 0 ? lastTextSticker.getColor() : textColor;
				String text = newText == null ? lastTextSticker.getText() : newText;

				String typeface = lastTextSticker.getFontPath();
				String colorStr = toHexColor(color);
				int size = (int) lastTextSticker.getTextSize();
				PhotoSticker.Settings settings = lastTextSticker.getSettings();

				stickerView.getImages().remove(lastSticker);
				TextSticker sticker = new TextSticker(typeface, text, size, color, colorStr, rs, getBaseContext());

				sticker.setBorderVisible(true);
				sticker.setRemovable(true);

				stickerView.addSticker(sticker);
				RectF rectf = new RectF(x, y - 50, x + 100, y);
				stickerView.placeSticker(this, rectf);
				// Settings are applied after placement so they act on the new sticker in its final
				// place.
				if (settings != null) {
					sticker.applySettings(settings);
				}
				stickerView.invalidate();
			}
		}
	}

	// Hex conversion
	private String toHexColor(int color) {
		// Formats the ARGB int as eight upper-case hex digits with a leading #. Negative ints
		// print in two's complement, so Color.RED becomes "#FFFF0000".
		return String.format("#%08X", (0xFFFFFFFF & color));
	}

	/**
	 * Called by the brush panel through BrushStyleListener. It hands the object to the view and
	 * copies its values into a new BrushParams, so the next openBrushPanel starts from them. The
	 * object must be a BrushObject or the cast throws.
	 */
	@Override
	public void applyBrush(Object object) {
		if (object != null) {


			stickerView.setDrawingObject(object);
			brushObject = (BrushObject) object;

			brushColor = brushObject.getColor();
			brushAlpha = brushObject.getAlpha();
			brushWidth = (int) brushObject.getStrokeWidth();
			brushSize = (int) brushObject.getSize();
			brushStyle = brushObject.getBrushType();

			brushParams = new BrushParams();
			brushParams.setColor(brushColor);
			brushParams.setAlpha(brushAlpha);
			brushParams.setStrokeWidth(brushWidth);
			brushParams.setSize(brushSize);
			brushParams.setBrushType(brushStyle);


		}
		colorLayout.setClickable(false);
	}

	/**
	 * A new dialog is built on every call. brushParams is null until applyBrush has been
	 * called at least once.
	 */
	public void openBrushPanel() {

		// The panel's initial color comes from AppPrefs, and each color change is written back
		// there. The same stored color seeds the default brush in onCreate.
		drawController = new ColorPickerDialog(this,
				AppPrefs.getDrawColor(StickerActivityFreeCollage.this), true, new ColorPickerDialog.ColorPickerListener() {
			@Override
			public void onColorChanged(ColorPickerDialog dialog, int color) {
				AppPrefs.setDrawColor(
						StickerActivityFreeCollage.this, color);

			}

			@Override
			public void onCancel(ColorPickerDialog dialog) {

			}
		}, this, brushParams);
		if (drawController.isShown()) {
			colorLayout.removeView(colorPanel);
			drawController.hide();
		} else {
			colorPanel = drawController.getView();
			// The container is looked up here, so colorLayout is set only after the panel has been
			// opened once.
			colorLayout = findViewById(R.id.colorRelative);
			colorLayout.setClickable(true);
			colorLayout.addView(colorPanel);
			drawController.show();

		}
	}

	/**
	 * Task for creating collage
	 *
	 */
	class CollageTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Loads each picked URI, bounded by the view's size, and posts a borderless PhotoSticker
		 * for it to the main thread. The first image that fails to load stops the loop, so later
		 * URIs are skipped. Only a thrown exception sets status to 0.
		 */
		@Override
		protected Integer doInBackground(Void... voids) {
			int status = 1;
			if (pickedUris != null) {
				try {
					final Resources resources = getResources();
					Bitmap bitmap;
					for (int i = 0; i < pickedUris.size(); i++) {
						bitmap = null;
						if (i < pickedUris.size()) {
							bitmap = BitmapFileLoader.loadBitmapFromUri(
									appContext,
									pickedUris.get(i),
									stickerView.getWidth(),
									stickerView.getHeight());
						}

						if (bitmap == null) {
							System.gc();
							break;
						} else {
							if (bitmap != null) {
								final PhotoSticker sticker = new PhotoSticker(bitmap, resources);
								sticker.setSourcePath(null);
								sticker.setShowBorder(false);
								// Marks the sticker as replaced, as is done after an effect edit.
								sticker.setReplaced(true);
								// The view's sticker list is only changed on the main thread,
								// which draws it; these posts run before onPostExecute.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										stickerView.addSticker(sticker);
										stickerView.placeSticker(getBaseContext(), null);
									}
								});
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					status = 0;
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer success) {
			if (collageDialog != null) {
				collageDialog.dismiss();
			}
			// A status of 0 means an exception stopped the loop. Stickers already posted stay in
			// the view.
			if (success == 0) {
				Toast.makeText(StickerActivityFreeCollage.this,
						getString(R.string.text_unable_to_create_collage),
						Toast.LENGTH_SHORT).show();
			} else {
				System.gc();
				stickerView.invalidate();
			}
		}

		@Override
		protected void onPreExecute() {
			collageDialog.show();
		}
	}

	/**
	 * Fetches each returned path from BitmapCache and skips paths with no cached bitmap. Each
	 * sticker is centered on the screen size, not the view size: a 300 by 300 sticker on a 1080 by
	 * 1920 screen starts at (390, 810).
	 */
	class StickerLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {
			if (stickerPaths != null) {
				for (int i = 0; i < stickerPaths.size(); i++) {
					Bitmap bitmap = BitmapCache.getInstance().get(stickerPaths.get(i));
					if (bitmap != null) {
						// The view's sticker list is only changed on the main thread, which draws
						// it; these posts run before onPostExecute.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BitmapSticker sticker =
										new BitmapSticker(bitmap, getResources());
								stickerView.addSticker(sticker);
								int[] loc = {
										screenSize.x / 2 - (bitmap.getWidth()) / 2,
										screenSize.y / 2 - (bitmap.getHeight()) / 2
								};
								stickerView.placeStickerAt(StickerActivityFreeCollage.this, true, loc);
							}
						});
					}
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed only if showing, and the view is redrawn once after all posted additions.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			stickerView.invalidate();
			super.onPostExecute(result);
		}
	}

	/**
	 * Opens the license screen with the text received in the intent, and does nothing when no
	 * license was supplied.
	 */
	public void showPhotoLicense(View view) {
		if (licenseText != null) {
			Intent licenseIntent = new Intent(this, PhotoLicenseActivity.class);
			licenseIntent.putExtra("license", licenseText);
			startActivity(licenseIntent);
		}
	}
}

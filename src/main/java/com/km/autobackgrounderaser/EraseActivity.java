/*
 * Lets the user erase parts of an image in EraseView and saves the result. onCreate reads the mode
 * from the intent: create needs a content URI, while edit needs an imagePath from which the
 * matching original's path is derived. It then shows a progress dialog that stays up until
 * EraseView calls onLoaded, which decodes both bitmaps at the view's size and hands them to the
 * view. The auto, manual and zoom tabs, the eraser and restore buttons, the brush seek bar and
 * undo and redo drive the view. Saving writes the erased and the original bitmap as PNGs in two
 * parallel tasks, and the activity finishes once both have completed.
 */
package com.km.autobackgrounderaser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.common.Constants;
import com.km.autobackgrounderaser.helper.BitmapFileLoader;
import com.km.autobackgrounderaser.helper.BitmapUtils;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.helper.ScreenKeeper;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.model.LoadListener;
import com.km.autobackgrounderaser.views.EraseView;

import lib.ads.interstitial.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EraseActivity extends AppCompatActivity implements LoadListener {

	/**
	 * Set in onCreate from the mode extra. create loads from a URI and saves under new timestamped
	 * names; any other value uses the edit paths for both loading and saving.
	 */
	private String mode = "create";

	private EraseView eraseView;

	ImageView eraserButton;
	ImageView adderButton;
	private Bitmap sourceBitmap;
	private Bitmap resultBitmap;

	private ProgressDialog progressDialog;

	private Uri imageUri;
	private SeekBar brushSeekBar;
	private ImageView undoButton;
	private ImageView redoButton;
	private ImageView saveButton;
	private String imagePath;
	private String originalFilePath;
	private String erasedFilePath;

	/**
	 * Shared by the two SaveTasks: each completion increments savedCount on the main thread, and
	 * saveFailed records a write error from either task.
	 */
	int savedCount = 0;
	boolean saveFailed = false;

	@SuppressLint("NewApi")
	private void runTask(SaveTask task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void saveImages() {

		String saveOriginalPath = "";
		String saveErasePath = "";

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(EraseActivity.this);
		}
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getString(R.string.text_please_wait));
		progressDialog.setMessage(getString(R.string.text_saving_image));
		progressDialog.show();

		if (mode.equals("create")) {
			String dirDst = StoragePaths.create(EraseActivity.this).eraseDir;

			new File(dirDst).mkdirs();

			// Both files take the same timestamp T, so they pair by name: T + ERASED_SUFFIX + .png
			// in eraseDir and T + ORIGINAL_SUFFIX + .png in originalDir. The gallery and edit mode
			// find the original through this pairing.
			long tsLong = System.currentTimeMillis();
			saveErasePath = dirDst + File.separator + tsLong
					+ Constants.ERASED_SUFFIX + ".png";

			String dirSrc = StoragePaths.create(EraseActivity.this).originalDir;
			new File(dirSrc).mkdirs();

			saveOriginalPath = dirSrc + File.separator + tsLong
					+ Constants.ORIGINAL_SUFFIX + ".png";
		} else {
			// In edit mode both files are overwritten in place: the erased image goes to imagePath
			// and the original image goes to originalFilePath, which points into originalDir.
			saveErasePath = imagePath;
			saveOriginalPath = originalFilePath;
		}

		// Each task recycles the bitmap it is given once it has been written, and the activity
		// finishes after both tasks report.
		SaveTask saveErasedTask = new SaveTask(eraseView.getErasedBitmap(),
				saveErasePath);
		SaveTask saveOriginalTask = new SaveTask(eraseView.getOriginalBitmap(),
				saveOriginalPath);

		runTask(saveErasedTask);
		runTask(saveOriginalTask);

	}

	class SaveTask extends AsyncTask<Void, Void, Void> {

		Bitmap sourceBitmap;
		String outputPath;

		public SaveTask(Bitmap bitmap, String savePath) {
			this.sourceBitmap = bitmap;

			this.outputPath = savePath;
		}

		@Override
		protected Void doInBackground(Void... params) {

			saveBitmap(this.sourceBitmap, this.outputPath);
			// Recycling frees the pixel memory right after the PNG is written; the bitmap cannot
			// be drawn or saved after this.
			this.sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Finish only once both the erased and the original image are saved
			savedCount++;
			// onPostExecute runs on the main thread, so the counter is incremented one call at a
			// time; whichever task completes second closes the dialog, reports the result and
			// finishes.
			if (savedCount == 2) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// A failure toast takes precedence. On success, a loaded interstitial is shown in
				// place of the success toast.
				if (saveFailed) {
					Toast.makeText(EraseActivity.this, getString(R.string.text_saving_failed),
							Toast.LENGTH_SHORT).show();
				} else if (AdHelper.isLoaded(getApplication())) {
					AdHelper.show();
				} else {
					Toast.makeText(
							EraseActivity.this,
							getString(R.string.text_saving_success),
							Toast.LENGTH_SHORT).show();

				}
				finish();
			}
		}
	}

	private void saveBitmap(Bitmap bm, String outpath) {

		Uri uri = Uri.fromFile(new File(outpath));
		if (uri != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outpath);
				// PNG is lossless, so the quality value 100 does not change the output. A path
				// that cannot be opened throws FileNotFoundException, an IOException, which marks
				// the save as failed.
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
				saveFailed = true;
			} finally {
				PackageChecker.closeQuietly(out);
			}
		}
	}

	/**
	 * Auto mode hides the eraser, restore and brush-size controls but keeps undo, redo and save
	 * visible.
	 */
	private void showAutoMode(int id) {

		eraseView.setZoom(false);
		eraseView.setAutoMode(true);

		eraserButton.setVisibility(View.INVISIBLE);
		adderButton.setVisibility(View.INVISIBLE);
		brushSeekBar.setVisibility(View.INVISIBLE);

		undoButton.setVisibility(View.VISIBLE);
		redoButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);

		updateToggleButtons(id);

	}

	/**
	 * Gives the tab matching id its selected drawable and the other two their normal drawables;
	 * any other id leaves all three unchanged.
	 */
	private void updateToggleButtons(final int id) {
		switch (id) {
		case R.id.buttonAuto:
			((ImageView) findViewById(R.id.buttonAuto))
					.setImageResource(R.drawable.tab_auto_selected);
			((ImageView) findViewById(R.id.buttonManual))
					.setImageResource(R.drawable.tab_manual_normal);
			((ImageView) findViewById(R.id.buttonZoom))
					.setImageResource(R.drawable.tab_zoom_normal);
			break;
		case R.id.buttonManual:
			((ImageView) findViewById(R.id.buttonAuto))
					.setImageResource(R.drawable.tab_auto_normal);
			((ImageView) findViewById(R.id.buttonManual))
					.setImageResource(R.drawable.tab_manual_selected);
			((ImageView) findViewById(R.id.buttonZoom))
					.setImageResource(R.drawable.tab_zoom_normal);
			break;
		case R.id.buttonZoom:
			((ImageView) findViewById(R.id.buttonAuto))
					.setImageResource(R.drawable.tab_auto_normal);
			((ImageView) findViewById(R.id.buttonManual))
					.setImageResource(R.drawable.tab_manual_normal);
			((ImageView) findViewById(R.id.buttonZoom))
					.setImageResource(R.drawable.tab_zoom_selected);
			break;
		}
	}

	private void showManualMode(final int id) {

		eraseView.setZoom(false);
		eraseView.setAutoMode(false);

		eraserButton.setVisibility(View.VISIBLE);
		adderButton.setVisibility(View.VISIBLE);
		brushSeekBar.setVisibility(View.VISIBLE);

		updateToggleButtons(id);

		undoButton.setVisibility(View.VISIBLE);
		redoButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		eraseView.invalidate();

	}

	/**
	 * Zoom mode hides every editing control, including save, until another tab is chosen.
	 */
	private void showZoomMode(final int id) {

		eraseView.setZoom(true);
		eraseView.setAutoMode(false);

		eraserButton.setVisibility(View.INVISIBLE);
		adderButton.setVisibility(View.INVISIBLE);
		brushSeekBar.setVisibility(View.INVISIBLE);

		undoButton.setVisibility(View.INVISIBLE);
		redoButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);

		updateToggleButtons(id);

		eraseView.invalidate();

	}

	@Override
	public void onLoaded() {

		// Dismisses the loading dialog shown in onCreate, then decodes both bitmaps to fit
		// eraseView's current width and height.
		progressDialog.dismiss();
		try {

			// && binds tighter than ||, so loading fails when there is neither a URI nor an image
			// path, or when the view is missing.
			if (imageUri == null && TextUtils.isEmpty(imagePath)
					|| eraseView == null) {
				Toast.makeText(EraseActivity.this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();

			} else {
				try {
					if (mode.equals("create")) {
						sourceBitmap = BitmapFileLoader.loadBitmapFromUri(
								EraseActivity.this, imageUri,
								eraseView.getWidth(), eraseView.getHeight());

						// Create mode starts the result as an immutable ARGB_8888 copy of the
						// source, a format that carries an alpha channel.
						resultBitmap = sourceBitmap.copy(
								Bitmap.Config.ARGB_8888, false);

					} else {
						// Edit mode: the source is decoded from erasedFilePath (set to imagePath)
						// and the result from originalFilePath (the file in originalDir).
						sourceBitmap = BitmapUtils.decodeSampledBitmap(
								EraseActivity.this, eraseView.getWidth(),
								eraseView.getHeight(), true, null, this.erasedFilePath);

						resultBitmap = BitmapUtils.decodeSampledBitmap(
								EraseActivity.this, eraseView.getWidth(),
								eraseView.getHeight(), true, null, this.originalFilePath);
					}

				} catch (OutOfMemoryError ex1) {
					// When memory runs out, a partly loaded source is recycled and a failure
					// message is shown.
					if (this.sourceBitmap != null) {
						sourceBitmap.recycle();
						sourceBitmap = null;
						System.gc();
					}
					Toast.makeText(EraseActivity.this,
							getString(R.string.loading_fail_message),
							Toast.LENGTH_SHORT).show();
				}

				catch (Exception e) {
					Toast.makeText(EraseActivity.this,
							getString(R.string.loading_fail_message),
							Toast.LENGTH_SHORT).show();
					finish();

				}
				eraseView.setZoom(false);
				eraseView.setRestoreMode(false);
				eraseView.setImages(sourceBitmap, resultBitmap);
			}

		} catch (OutOfMemoryError ex1) {
			if (this.sourceBitmap != null) {
				sourceBitmap.recycle();
				sourceBitmap = null;
				System.gc();
			}
			Toast.makeText(EraseActivity.this,
					getString(R.string.loading_fail_message),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Selects the adder button and puts the view into restore mode; onDeleteClick selects the
	 * eraser and turns restore mode off again. Both also turn zoom off.
	 */
	public void onAdderClick(View v) {
		eraserButton.setImageResource(R.drawable.btn_erase_normal);
		adderButton.setImageResource(R.drawable.btn_adder_selected);

		eraseView.setZoom(false);
		eraseView.setRestoreMode(true);
	}

	@Override
	public void onBackPressed() {

		if (AdHelper.isLoaded(getApplication())) {
			AdHelper.show();
		}
		super.onBackPressed();
	}

	public void onClickClose(View v) {
		findViewById(R.id.layout_instruction).setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_erase);
		ScreenKeeper.acquire(this);

		eraseView = ((EraseView) findViewById(R.id.eraseView));
		eraseView.setLoadListener(this);

		undoButton = (ImageView) findViewById(R.id.btnUndo);
		redoButton = (ImageView) findViewById(R.id.btnRedo);
		saveButton = (ImageView) findViewById(R.id.btnSave);

		adderButton = (ImageView) findViewById(R.id.imgViewAdder);
		eraserButton = (ImageView) findViewById(R.id.imgViewEraser);

		brushSeekBar = (SeekBar) findViewById(R.id.seekBarBrushSize);
		// The progress is set before setMax and before the listener is attached, so it does not
		// reach the view; the stroke width changes only once the bar moves.
		brushSeekBar.setProgress(10);
		brushSeekBar.setMax(50);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			brushSeekBar.setThumbOffset(0);
		} else {
			brushSeekBar.setThumbOffset(3);
		}

		brushSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Maps progress to a stroke width with a floor of 5: for example 3 gives
						// 5, 6 gives 12, 10 gives 20, and the maximum of 50 gives 100.
						if (progress < 6) {
							eraseView.setStrokeWidth(5);
						} else {
							eraseView.setStrokeWidth(progress * 2);
						}
					}
				});

		if (this.sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
		}
		if (this.resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
			System.gc();
		}

		Intent intent = getIntent();

		// Shown before the intent is checked. Each failure branch below dismisses it before
		// calling finish; otherwise onLoaded dismisses it.
		progressDialog = new ProgressDialog(EraseActivity.this);
		progressDialog.setMessage(getString(R.string.loading_image));
		progressDialog.show();
		if (intent != null) {
			mode = intent.getStringExtra("mode");
			if (mode.equals("create")) {
				if (intent.getData() != null) {

					imageUri = intent.getData();
					showAutoMode(R.id.buttonAuto);
				} else {
					Toast.makeText(EraseActivity.this, "Unable to load images",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();

					finish();
					return;
				}
			} else {
				if (intent.hasExtra("imagePath")) {
					imagePath = intent.getStringExtra("imagePath");
					File edited = new File(imagePath);
					// Derives the original from the erased file's name: T + ERASED_SUFFIX + .png
					// becomes originalDir/T + ORIGINAL_SUFFIX + .png, matching the names
					// saveImages gives the pair.
					originalFilePath = StoragePaths.create(EraseActivity.this).originalDir + File.separator
							+ edited.getName().replace(Constants.ERASED_SUFFIX, Constants.ORIGINAL_SUFFIX);
					erasedFilePath = imagePath;
					showManualMode(R.id.buttonManual);
				} else {
					Toast.makeText(EraseActivity.this, "Unable to load images",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();

					finish();
					return;

				}

			}
		}
		// An interstitial that has already loaded is shown as the editor opens, while the image is
		// still loading.
		if (AdHelper.isLoaded(getApplication())) {
			AdHelper.show();
		}
	}

	public void onDeleteClick(View v) {
		eraserButton.setImageResource(R.drawable.btn_erase_selected);
		adderButton.setImageResource(R.drawable.btn_adder_normal);

		eraseView.setZoom(false);
		eraseView.setRestoreMode(false);

	}

	@Override
	protected void onDestroy() {

		if (this.sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
		}
		if (this.resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		if (eraseView != null) {
			// The view's release runs after this activity's own two bitmaps have been recycled.
			eraseView.release();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ScreenKeeper is acquired here and in onCreate, and released in onPause, so each pause is
		// followed by a fresh acquire on return.
		ScreenKeeper.acquire(this);
	}

	@Override
	protected void onPause() {
		ScreenKeeper.release(this);
		super.onPause();
	}

	public void onRedoClick(View v) {

		eraseView.redo();
	}

	public void onSaveClick(View v) {
		saveImages();
	}

	/**
	 * Dispatches the three tab clicks; each mode method sets the view's zoom and auto flags, the
	 * visibility of the controls and the tab drawables.
	 */
	public void onToggledClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.buttonAuto:
			showAutoMode(id);
			break;
		case R.id.buttonManual:
			showManualMode(id);
			break;
		case R.id.buttonZoom:
			showZoomMode(id);
			break;
		}

	}

	public void onUndoClick(View v) {
		eraseView.undo();
	}
}

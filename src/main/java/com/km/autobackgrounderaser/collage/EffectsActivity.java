/*
 * Colour-filter screen. It decodes the image named by the "inputpath" extra at about half screen
 * size, shows it in an EffectsView and builds one tappable item for each entry in
 * EffectsConfig.effectIds. Tapping an item runs EffectTask, which filters the decoded bitmap off
 * the main thread behind a progress dialog and puts the result into the view. The done button
 * writes whatever the view currently holds as a JPEG to the "savepath" extra and returns RESULT_OK
 * or RESULT_CANCELED to the caller.
 */
package com.km.autobackgrounderaser.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.helper.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import ads.lib.core.AdHelper;

public class EffectsActivity extends AppCompatActivity implements View.OnClickListener
{
	private Point screenSize;

	/**
	 * Decoded source image; it is never replaced, so every effect is applied to this original and
	 * filters do not stack.
	 */
	private Bitmap bitmap;

	private String inputPath;
	/**
	 * Destination file for the saved JPEG, read from the "savepath" extra; saveBitmap builds a
	 * FileProvider URI from it.
	 */
	private String savePath;

	/**
	 * Created in onCreate and shown in EffectTask.onPreExecute; tasks start only from item clicks,
	 * so the dialog exists by the time a task starts.
	 */
	ProgressDialog progressDialog = null;

	private EffectsView effectsView;

	private RelativeLayout categoryLayout;
	private LinearLayout categoryContainer;

	@Override
	public void onBackPressed(){
		if (AdHelper.isLoaded(getApplication())) {
			AdHelper.show();
		}
		super.onBackPressed();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.imageButtonActivityEffectsDone)
		{
			// The file is written synchronously before RESULT_OK is set, so the caller can read
			// savePath as soon as the result arrives. A failed write returns RESULT_CANCELED.
			boolean saved = saveBitmap(effectsView.getBitmap());

			setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

			if (AdHelper.isLoaded(getApplication())) {
				AdHelper.show();
			}
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.activity_effects);

		File outputFolder = new File(EffectsConfig.outputFolder);

		if (!outputFolder.exists())
			outputFolder.mkdirs();

		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			inputPath = extras.getString("inputpath");
			savePath = extras.getString("savepath");

			// finish only schedules the close; the rest of onCreate still runs with a null
			// inputPath.
			if (inputPath == null)
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}

		effectsView = (EffectsView)findViewById(R.id.sticker);

		categoryLayout = (RelativeLayout)findViewById(R.id.layoutCategory);
		categoryContainer = (LinearLayout)findViewById(R.id.containerCategory);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenSize = getScreenSize(wm.getDefaultDisplay());

		// Decoding targets half the screen, for example 540 by 960 on a 1080 by 1920 display; the
		// filters then work on this reduced bitmap.
		bitmap = BitmapUtils.decodeRotatedFile(this.getBaseContext(), inputPath, screenSize.x / 2, screenSize.y / 2);

		effectsView.setBitmap(bitmap);
		effectsView.invalidate();

		populateCategories();

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.text_please_wait));
		progressDialog.setMessage(getString(R.string.text_applying_effect));

		if (AdHelper.isLoaded(getApplication())) {
			AdHelper.show();
		}
	}

	private void populateCategories()
	{
		categoryLayout.setVisibility(View.VISIBLE);

		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relativeLayoutCategory;

		// One inflated item per effect id, with its label and icon taken from the parallel
		// effectNames and effectIds arrays at the same index.
		for (int i = 0; i < EffectsConfig.effectIds.length; ++i)
		{
			relativeLayoutCategory = (RelativeLayout)layoutInflater.inflate(R.layout.layout_effect_item, null);
			// Item ids are offset by 1000 so the click handler can map back to the effect index
			relativeLayoutCategory.setId(i + 1000);
			relativeLayoutCategory.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Subtracting the 1000 offset gives back the array index, so the item with id
					// 1002 maps to effectIds[2]. Its drawable id picks effect number 1 to 5 for
					// EffectTask, and any drawable not listed here shows a not-available toast.
					switch (EffectsConfig.effectIds[v.getId()-1000])
					{
						case R.drawable.selector_effect_sepia:
							new EffectTask().execute(1);
							break;

						case R.drawable.selector_effect_blackwhite:
							new EffectTask().execute(2);
							break;

						case R.drawable.selector_effect_blue:
							new EffectTask().execute(3);
							break;

						case R.drawable.selector_effect_green:
							new EffectTask().execute(4);
							break;

						case R.drawable.selector_effect_red:
							new EffectTask().execute(5);
							break;

						default:
							Toast.makeText(EffectsActivity.this.getBaseContext(), getString(R.string.text_effect_not_available), Toast.LENGTH_SHORT).show();
							break;
					}
				}
			});

			TextView textViewCategory = (TextView)relativeLayoutCategory.findViewById(R.id.textView_cat_name);
			textViewCategory.setText(EffectsConfig.effectNames[i]);

			ImageView imageViewCategoryIcon = (ImageView)relativeLayoutCategory.findViewById(R.id.imageViewCategoryIcon);
			imageViewCategoryIcon.setImageResource(EffectsConfig.effectIds[i]);

			categoryContainer.addView(relativeLayoutCategory);
		}
	}

	/**
	 * Display.getSize is tried first; on platforms without it, the NoSuchMethodError falls back to
	 * the older getWidth and getHeight.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display)
	{
		Point point = new Point();

		try
		{
			display.getSize(point);
		}
		catch (NoSuchMethodError e)
		{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		return point;
	}

	/**
	 * Takes an effect number from 1 to 5 and returns the filtered bitmap, or null when the view
	 * should be left unchanged.
	 */
	class EffectTask extends AsyncTask<Integer, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(Integer... params)
		{
			Bitmap mBitmap = null;

			int effect = params[0];

			// Effect 0 or a missing source bitmap yields null, which onPostExecute treats as no
			// change; a number above 5 returns the unfiltered source, which redraws the original.
			if (effect == 0)
			{
				return null;
			}
			else
			{
				if (bitmap != null)
				{
					mBitmap = bitmap;

					switch (effect)
					{
						case 1:
							// An OutOfMemoryError from a filter is caught and returns null,
							// leaving the current image on screen.
							try
							{
								mBitmap = ImageFilters.applySepia(mBitmap);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
								return null;
							}
							break;

						case 2:
							try
							{
								mBitmap = ImageFilters.applyBlackWhite(mBitmap);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
								return null;
							}
							break;

						case 3:
							try
							{
								mBitmap = ImageFilters.applyBlue(mBitmap);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
								return null;
							}
							break;

						case 4:
							try
							{
								mBitmap = ImageFilters.applyGreen(mBitmap);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
								return null;
							}
							break;

						case 5:
							try
							{
								mBitmap = ImageFilters.applyRed(mBitmap);
							}
							catch (OutOfMemoryError e)
							{
								e.printStackTrace();
								return null;
							}
							break;
					}
				}
			}

			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// The dialog is dismissed whether or not a bitmap came back.
			if (progressDialog != null)
				progressDialog.dismiss();

			if (result != null)
			{
				effectsView.setBitmap(result);
				effectsView.invalidate();
			}
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
		}
	}

	/**
	 * Writes a quality-100 JPEG through a FileProvider URI with authority packageName +
	 * ".FileProvider". getUriForFile throws IllegalArgumentException if savePath is outside the
	 * paths that provider exposes. Returns false when the file could not be written.
	 */
	private boolean saveBitmap(Bitmap bitmap)
	{
		boolean saved = false;
		// savePath must be non-null here; the Done button is the only caller.
		Uri uri = FileProvider.getUriForFile(this,getPackageName() + ".FileProvider",new File(savePath));

		if (uri != null)
		{
			OutputStream stream = null;

			try
			{
				stream = getContentResolver().openOutputStream(uri);

				if (stream != null)
				{
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				}
			}
			catch (IOException e) { }
			finally
			{
				try
				{
					// A null stream throws NullPointerException here, which the catch-all absorbs,
					// so saved stays false.
					stream.close();
				}
				catch (Exception e) { }
			}
		}
		return saved;
	}

}

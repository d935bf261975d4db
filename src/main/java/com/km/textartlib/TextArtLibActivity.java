/*
 * Reads the caller's extras once for the starting colour, preview visibility, background texture
 * and optional icon, tab and seek bar drawables. It then builds colour swatches and typeface
 * samples at runtime. Every change to the text, colour, typeface or size writes to the color, face
 * or size field and calls updatePreview, which copies those fields onto the preview. onDone
 * renders the same three fields into a bitmap cut to the text's bounds, writes it as a PNG in the
 * cache folder and returns the file's path.
 */
package com.km.textartlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text art: the user types a text, picks its colour, typeface and size, and Done returns it
 * rendered into a PNG with a transparent background, its path in "textimgurl".
 */
public class TextArtLibActivity extends AppCompatActivity {

    /**
     * There are ten colours, and their order is the order of the swatches.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.MAGENTA, Color.CYAN, 0xFFFF9800, 0xFF795548};
    /**
     * FACES and FACE_NAMES are parallel arrays. The font loop runs over FACES.length and indexes
     * FACE_NAMES with the same i, so both arrays must keep the same length.
     */
    static final Typeface[] FACES = {Typeface.SANS_SERIF, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE,
            Typeface.create(Typeface.SERIF, Typeface.ITALIC)};
    static final String[] FACE_NAMES = {"Sans", "Bold", "Serif", "Mono", "Italic"};

    private EditText input;
    private TextView preview;
    private int color;
    private Typeface face = FACES[0];
    /**
     * The size is in pixels and is also the seek bar's starting progress.
     */
    private float size = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_art_lib_activity);
        Intent intent = getIntent();
        // When the caller passes no colour, the text starts black.
        color = intent.getIntExtra(TextArtConstants.EXTRA_TEXT_COLOR, Color.BLACK);
        input = findViewById(R.id.text_art_input);
        preview = findViewById(R.id.text_art_preview);
        preview.setVisibility(intent.getBooleanExtra(TextArtConstants.EXTRA_SHOW_PREVIEW, true) ? View.VISIBLE : View.GONE);
        int texture = intent.getIntExtra(TextArtConstants.BG_TEXTURE_INDEX, 0);
        // A texture of 0 means none. The background is applied only when a texture is given and
        // show_background is not false.
        if (texture != 0 && intent.getBooleanExtra(TextArtConstants.EXTRA_SHOW_BACKGROUND, true)) {
            preview.setBackgroundResource(texture);
        }
        // An icon extra of 0 keeps the icon already in the layout. The same rule holds for the
        // tabs, the thumb and the track below.
        icon(R.id.text_art_back, intent.getIntExtra(TextArtConstants.EXTRA_BACK_ICON, 0)).setOnClickListener(v -> finish());
        icon(R.id.text_art_done, intent.getIntExtra(TextArtConstants.EXTRA_DONE_ICON, 0)).setOnClickListener(v -> onDone());
        final View colors = findViewById(R.id.text_art_colors);
        final View fonts = findViewById(R.id.text_art_fonts);
        tab(R.id.text_art_color_tab, intent.getIntExtra(TextArtConstants.EXTRA_TAB_INDICATOR, 0)).setOnClickListener(v -> {
            colors.setVisibility(View.VISIBLE);
            fonts.setVisibility(View.GONE);
        });
        tab(R.id.text_art_font_tab, intent.getIntExtra(TextArtConstants.EXTRA_TAB_BACKGROUND, 0)).setOnClickListener(v -> {
            fonts.setVisibility(View.VISIBLE);
            colors.setVisibility(View.GONE);
        });
        SeekBar sizeBar = findViewById(R.id.text_art_size);
        int thumb = intent.getIntExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, 0);
        if (thumb != 0) {
            sizeBar.setThumb(getResources().getDrawable(thumb));
        }
        int track = intent.getIntExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, 0);
        if (track != 0) {
            sizeBar.setProgressDrawable(getResources().getDrawable(track));
        }
        sizeBar.setMax(120);
        sizeBar.setProgress((int) size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size has a floor of 8 pixels, so progress 3 gives 8 and progress 120 gives
                // 120.
                size = Math.max(8, progress);
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout colorRow = findViewById(R.id.text_art_color_row);
        for (final int c : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> {
                color = c;
                updatePreview();
            });
            // Each swatch is a 40 dp square; at density 2.625 that is 105 pixels.
            colorRow.addView(swatch, new LinearLayout.LayoutParams(dp(40), dp(40)));
        }
        LinearLayout fontRow = findViewById(R.id.text_art_font_row);
        for (int i = 0; i < FACES.length; i++) {
            final Typeface typeface = FACES[i];
            TextView sample = new TextView(this);
            sample.setText(FACE_NAMES[i]);
            sample.setTypeface(typeface);
            sample.setTextSize(20);
            sample.setPadding(dp(12), dp(8), dp(12), dp(8));
            sample.setOnClickListener(v -> {
                face = typeface;
                updatePreview();
            });
            fontRow.addView(sample);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePreview();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Syncs the preview once, so it shows the caller's colour before any edit.
        updatePreview();
    }

    private int dp(int value) {
        // The result is truncated toward zero: 12 dp at density 1.5 gives 18 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private ImageView icon(int id, int drawable) {
        ImageView view = findViewById(id);
        if (drawable != 0) {
            view.setImageResource(drawable);
        }
        return view;
    }

    private View tab(int id, int drawable) {
        View view = findViewById(id);
        if (drawable != 0) {
            view.setBackgroundResource(drawable);
        }
        return view;
    }

    private void updatePreview() {
        preview.setText(input.getText());
        preview.setTextColor(color);
        preview.setTypeface(face);
        // setTextSize takes sp, while size is in pixels. Dividing by scaledDensity keeps the
        // preview at the same pixel size that onDone draws: 64 at scaledDensity 2 becomes 32 sp,
        // which is 64 pixels.
        preview.setTextSize(size / getResources().getDisplayMetrics().scaledDensity);
    }

    /** Renders the text, or stays with a message when there is none. */
    void onDone() {
        // Text made only of spaces counts as empty. The trimmed text is what gets rendered, even
        // though the preview shows the untrimmed input.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.text_art_lib_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(face);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The margin grows with the size: size 64 gives 64/8 + 1 = 9 pixels on each side.
        int pad = (int) (size / 8) + 1;
        // Text bounds of 300 by 50 with a margin of 9 give a 318 by 68 bitmap. ARGB_8888 keeps
        // everything outside the glyphs transparent.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2 * pad, bounds.height() + 2 * pad, Bitmap.Config.ARGB_8888);
        // bounds.top is negative because it is measured up from the baseline. With a margin of 9
        // and a top of -46, the baseline lands at y 55 and the tallest glyph starts at y 9.
        new Canvas(bitmap).drawText(text, pad - bounds.left, pad - bounds.top, paint);
        // The timestamp in the name means each Done writes a new file instead of overwriting the
        // last one.
        File file = new File(getCacheDir(), "textart_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If the write fails, the screen stays open with a message and sets no result.
            Toast.makeText(this, R.string.text_saving_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
        finish();
    }
}

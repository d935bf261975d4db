/*
 * Robolectric tests for the sticker picker and the text art screen, each started through an
 * explicit intent with extras. Each test reads the screen's result code and result intent, and
 * follows the returned sticker paths or image file into BitmapCache or BitmapFactory to check the
 * pixels. pick() turns a grid position into a real item click, so the screen's own click handler
 * runs.
 */
package com.km.textartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.collage.BitmapCache;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryScreensTest {

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void pick(GridView grid, int position) {
        // The grid is measured with unspecified specs before its adapter builds a child view for
        // the click.
        grid.measure(0, 0);
        // The view built by the adapter is passed in, with the position used as both the position
        // and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void stickerPickerReturnsTheChosenStickersThatTheStickerLoaderReads() {
        // With sticker_lib_orientation true the picker asks for landscape; with no extras it asks
        // for portrait.
        Intent start = intent(StickerCategoryActivity.class).putExtra("back_button", R.drawable.ic_back)
                .putExtra("done_button", R.drawable.ic_done).putExtra("sticker_lib_orientation", true)
                .putExtra("top_bar", R.color.bg_title_sticker_screen);
        StickerCategoryActivity picker = Robolectric.buildActivity(StickerCategoryActivity.class, start).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, picker.getRequestedOrientation());

        GridView grid = picker.findViewById(R.id.sticker_lib_grid);
        LinearLayout categories = picker.findViewById(R.id.sticker_lib_categories);
        // There are two category buttons. After one pick in the first category, the second
        // category is opened and holds three stickers.
        assertEquals(2, categories.getChildCount());
        pick(grid, 0);
        categories.getChildAt(1).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        pick(grid, 0);
        pick(grid, 1);
        pick(grid, 1);
        // Four picks end with two paths in the result, so the picks are not simply added up one
        // per tap.
        picker.findViewById(R.id.sticker_lib_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("StickerpathList");
        assertEquals(2, chosen.size());
        for (String uri : chosen) {
            Bitmap sticker = BitmapCache.getInstance().get(uri);
            // Each returned path is a key into BitmapCache, and the centre pixel of each cached
            // sticker is fully opaque.
            assertTrue(Color.alpha(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)) == 255);
        }
    }

    @Test
    public void stickerPickerBackWithoutAChoiceCancels() {
        StickerCategoryActivity picker = Robolectric.buildActivity(StickerCategoryActivity.class,
                intent(StickerCategoryActivity.class)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, picker.getRequestedOrientation());
        picker.findViewById(R.id.sticker_lib_back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void textArtRendersTheTypedTextInItsColourAndTypeface() {
        Intent start = intent(TextArtLibActivity.class).putExtra(TextArtConstants.EXTRA_SHOW_PREVIEW, true)
                .putExtra(TextArtConstants.EXTRA_TEXT_COLOR, Color.RED)
                .putExtra(TextArtConstants.EXTRA_DONE_ICON, R.drawable.selector_done);
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, start).setup().get();
        ((EditText) textArt.findViewById(R.id.text_art_input)).setText("Hi");
        // The font tab shows the font row, and its fourth child sets the monospace typeface on the
        // preview.
        textArt.findViewById(R.id.text_art_font_tab).performClick();
        ((LinearLayout) textArt.findViewById(R.id.text_art_font_row)).getChildAt(3).performClick();

        TextView preview = textArt.findViewById(R.id.text_art_preview);
        assertEquals("Hi", preview.getText().toString());
        assertEquals(Color.RED, preview.getCurrentTextColor());
        assertEquals(Typeface.MONOSPACE, preview.getTypeface());

        textArt.findViewById(R.id.text_art_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textArt).getResultCode());
        Bitmap text = BitmapFactory.decodeFile(shadowOf(textArt).getResultIntent().getStringExtra("textimgurl"));
        // The saved image has a transparent corner. The nested loops then look for one pixel
        // exactly equal to the chosen red, and both loops stop once it is found.
        assertEquals(0, Color.alpha(text.getPixel(0, 0)));
        boolean red = false;
        for (int x = 0; x < text.getWidth() && !red; x++) {
            for (int y = 0; y < text.getHeight() && !red; y++) {
                red = text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void textArtStaysWithAMessageWhenTheTextIsEmpty() {
        Intent start = intent(TextArtLibActivity.class).putExtra(TextArtConstants.ENABLE_EVENT_TRACING, true)
                .putExtra(TextArtConstants.BG_TEXTURE_INDEX, R.drawable.tabs_selected);
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, start).setup().get();
        // A texture index in the intent gives the preview a background.
        assertTrue(textArt.findViewById(R.id.text_art_preview).getBackground() != null);
        textArt.findViewById(R.id.text_art_done).performClick();
        // Pressing done with no text keeps the screen open and shows the empty-text message as a
        // toast instead of returning a result.
        assertFalse(textArt.isFinishing());
        assertEquals(textArt.getString(R.string.text_art_lib_empty), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests for PasteActivity, the compose screen that lays cut-outs, stickers, text art
 * and freehand drawing over a background photo passed as intent data. Every test calls open, which
 * writes a 400×200 photo, builds the screen and pumps the main looper once. Later steps call
 * onClick with a view id, send touches through TestSupport, or answer a started picker with
 * receiveResult. Loading work posts back to the main thread, so checks that depend on it go
 * through waitFor, which idles the looper until the condition holds.
 */
package com.km.autobackgrounderaser;

import static com.km.autobackgrounderaser.TestSupport.touch;
import static com.km.autobackgrounderaser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.km.autobackgrounderaser.collage.BitmapSticker;
import com.km.autobackgrounderaser.collage.EffectsConfig;
import com.km.autobackgrounderaser.collage.StickerViewFreeCollage;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.share.ShareActivity;
import com.km.textartlib.TextArtConstants;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasteActivityTest {

    /**
     * Both are replaced by each call to open; canvas is the sticker view that holds the background
     * texture and the pasted images.
     */
    private PasteActivity activity;
    private StickerViewFreeCollage canvas;

    /**
     * Runs before every test so FileProvider resolves against this test's folders rather than
     * roots cached by an earlier test.
     */
    @Before
    public void freshProvider() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * The licence extra is added only when given, so open(null) builds a screen with no licence
     * link.
     */
    private void open(String licence) throws Exception {
        File background = TestSupport.photo(RuntimeEnvironment.getApplication(), "bg.png", 400, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasteActivity.class).setData(Uri.fromFile(background));
        if (licence != null) {
            intent.putExtra("licence", licence);
        }
        activity = Robolectric.buildActivity(PasteActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.stickerView);
        // A condition that is already true makes waitFor idle the main looper exactly once and
        // return, running work posted during setup.
        waitFor(() -> true);
    }

    /**
     * Calls the activity's own click handler with the view, skipping the view's listener and
     * enabled state.
     */
    private void click(int id) {
        activity.onClick(activity.findViewById(id));
    }

    /**
     * Taps add text, takes the text art intent the screen started and answers it with a 60×30
     * image path under textimgurl, which the screen pastes as one more image.
     */
    private void addText() throws Exception {
        click(R.id.imgView_addtext);
        Intent textArt = shadowOf(activity).getNextStartedActivity();
        File text = TestSupport.photo(activity, "text.png", 60, 30);
        shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK, new Intent().putExtra("textimgurl", text.getPath()));
    }

    @Test
    public void loadsTheBackgroundFittedAndOpensItsLicence() throws Exception {
        open("https://example.org/licence");
        // The 400×200 photo is scaled to the canvas width keeping its 2:1 shape, so for a canvas
        // 480 wide the texture is 480×240, with one pixel allowed for rounding.
        Bitmap background = canvas.getTexture();
        assertEquals(canvas.getWidth(), background.getWidth());
        assertEquals(canvas.getWidth() / 2, background.getHeight(), 1);
        View licence = activity.findViewById(R.id.imgShowLicence);
        assertEquals(View.VISIBLE, licence.getVisibility());
        // The value passed in as licence must reach PhotoLicenseActivity under the key license.
        activity.onClickShowLicence(licence);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoLicenseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/licence", started.getStringExtra("license"));
    }

    @Test
    public void pastesCutOutsNewestFirst() throws Exception {
        open(null);
        // Without a licence extra the licence button stays hidden, and with an empty erase folder
        // the cut-out button only shows a toast.
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowLicence).getVisibility());
        click(R.id.imgView_addcutimages);
        assertEquals(activity.getString(R.string.no_paste_photos), ShadowToast.getTextOfLatestToast());

        File eraseDir = new File(StoragePaths.create(activity).eraseDir);
        File older = TestSupport.save(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), new File(eraseDir, "1_erased.png"));
        // 1_erased.png gets time 1000 while 2_erased.png keeps the current time, so 2 is newer.
        older.setLastModified(1000);
        TestSupport.save(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), new File(eraseDir, "2_erased.png"));
        // Opened again because the strip of cut-outs is filled when the screen loads, and the
        // folder was empty at the first open.
        open(null);
        ViewGroup strip = activity.findViewById(R.id.linear_layout_cut_photos);
        waitFor(() -> strip.getChildCount() == 2);
        click(R.id.imgView_addcutimages);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalscrollLayout).getVisibility());
        // Each thumbnail carries its file path as its tag; the newest, 2_erased.png, comes first.
        assertTrue(((String) strip.getChildAt(0).getTag()).endsWith("2_erased.png"));
        strip.getChildAt(0).performClick();
        assertEquals(1, canvas.getImages().size());
        // Width 50 shows the pasted image is the full 50×40 file, not a strip thumbnail.
        assertEquals(50, canvas.getImages().get(0).getBitmap().getWidth());
    }

    @Test
    public void aLongPressAsksBeforeDeleting() throws Exception {
        open(null);
        addText();
        BitmapSticker sticker = (BitmapSticker) canvas.getImages().get(0);
        // No is tried before Yes so the sticker still exists for the second long press; after No
        // it stays, after Yes it is gone.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // A press held at the canvas centre, where the test expects the text image, for one
            // second of looper time counts as a long press.
            touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, canvas.getImages().contains(sticker));
        }
    }

    @Test
    public void addsStickersAndTextArt() throws Exception {
        open(null);
        click(R.id.imgView_addsticker);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerCategoryActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        // Two asset stickers are returned as if chosen in the picker.
        chosen.add("assets://stickers/shapes/square.png");
        chosen.add("assets://stickers/colours/yellow.png");
        // AsyncTasks started by the result are held, then run on a separate thread, so their posts
        // to the main thread are still queued at the next check.
        java.util.List<Runnable> held = TestSupport.holdTasks();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", chosen));
        TestSupport.runHeldTasks(held);
        // The loading thread hands the stickers to the main thread, which alone changes the canvas.
        assertEquals(0, canvas.getImages().size());
        // Draining the main looper delivers both stickers.
        waitFor(() -> canvas.getImages().size() == 2);

        click(R.id.imgView_addtext);
        // Peek leaves the intent queued, so addText below takes this same intent and answers it.
        Intent textArt = shadowOf(activity).peekNextStartedActivity();
        assertEquals(TextArtLibActivity.class.getName(), textArt.getComponent().getClassName());
        // The text colour passed to the text art screen must be one of the configured colours; a
        // missing extra reads as 0 and fails.
        int color = textArt.getIntExtra(TextArtConstants.EXTRA_TEXT_COLOR, 0);
        assertTrue(java.util.Arrays.stream(EffectsConfig.TEXT_COLORS).anyMatch(c -> c == color));
        assertTrue(textArt.getBooleanExtra(TextArtConstants.EXTRA_SHOW_PREVIEW, false));
        addText();
        // Two stickers plus one text image.
        assertEquals(3, canvas.getImages().size());
    }

    @Test
    public void drawsWithThePickedBrushUndoesRedoesAndLeaves() throws Exception {
        open(null);
        // Entering draw mode opens a colour picker inside colorRelative.
        click(R.id.imgView_adddraw);
        ViewGroup pickers = activity.findViewById(R.id.colorRelative);
        // Brush size toggles the open picker off, then opens a fresh one.
        click(R.id.imageViewBrushSize);
        assertEquals(0, pickers.getChildCount());
        click(R.id.imageViewBrushSize);
        assertEquals(1, pickers.getChildCount());
        // Confirming the picker starts drawing in red, which the pixel checks below expect.
        activity.findViewById(R.id.imageYes).performClick();
        // Above the fitted background the canvas is white.
        int y = canvas.getHeight() / 8;
        // A horizontal stroke 10 px in from each side crosses the middle column, sampled after
        // each step; undo must clear that pixel and redo restore it.
        TestSupport.drag(canvas, 10, y, canvas.getWidth() - 10, y);
        assertEquals(Color.RED, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y));
        click(R.id.imageViewUndoClick);
        assertNotEquals(Color.RED, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y));
        click(R.id.imageViewRedoClick);
        assertEquals(Color.RED, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y));

        // Done leaves drawing mode: a vertical stroke then paints nothing, so a point on its path
        // stays white, and the bottom bar is back.
        click(R.id.imageViewDoneClick);
        TestSupport.drag(canvas, canvas.getWidth() / 4f, 5, canvas.getWidth() / 4f, canvas.getHeight() - 5);
        assertEquals(Color.WHITE, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 4, y / 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottombar).getVisibility());
    }

    @Test
    public void saveComposesThePictureAndOpensTheShareScreen() throws Exception {
        open(null);
        addText();
        // The share screen may start only after work the main looper has to finish, so the test
        // waits until an intent is queued.
        activity.onSaveClick(null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(share.getStringExtra(ShareActivity.CREATION_PATH_EXTRA));
        // The saved picture has the background texture's width, not the canvas width.
        assertEquals(canvas.getTexture().getWidth(), saved.getWidth());
    }

    @Test
    public void backClosesThePickerThenTheStripThenTheScreen() throws Exception {
        // One saved cut-out gives the strip exactly one thumbnail to wait for.
        TestSupport.save(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888),
                new File(StoragePaths.create(RuntimeEnvironment.getApplication()).eraseDir, "1_erased.png"));
        open(null);
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.linear_layout_cut_photos)).getChildCount() == 1);
        click(R.id.imgView_addcutimages);
        click(R.id.imgView_adddraw);
        // The strip is forced visible so picker and strip are open together, which sets up the
        // order that back must undo.
        activity.findViewById(R.id.horizontalscrollLayout).setVisibility(View.VISIBLE);
        View picker = ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildAt(0);
        assertEquals(View.VISIBLE, picker.getVisibility());

        // First back closes and removes the picker and leaves the strip; second hides the strip
        // without leaving; only the third finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalscrollLayout).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.horizontalscrollLayout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

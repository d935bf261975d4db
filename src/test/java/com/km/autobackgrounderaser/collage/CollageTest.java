/*
 * Exercises the free-form collage screen and its effects screen in Robolectric with native
 * graphics, covering the texture panel, photo picking up to the limit, drag and pinch gestures,
 * sticker and text art insertion, pasting cut photos, freehand drawing, saving and nature mode.
 * Each test opens a fresh StickerActivityFreeCollage through open, which stores the activity and
 * its sticker view in the two fields that every helper then reads. Other screens are never run: a
 * test takes the intent the activity started and hands a result back with receiveResult. Work done
 * off the main thread is awaited with waitFor, or captured with holdTasks and run with
 * runHeldTasks.
 */
package com.km.autobackgrounderaser.collage;

import static com.km.autobackgrounderaser.TestSupport.touch;
import static com.km.autobackgrounderaser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.TestSupport;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.share.ShareActivity;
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
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /**
     * Set by open; the helpers below read it, so each test must call open or openAsHome before
     * using any of them.
     */
    private StickerActivityFreeCollage activity;
    /**
     * The view found by R.id.sticker; its getImages list is what most assertions count and
     * inspect.
     */
    private StickerViewFreeCollage canvas;

    @Before
    public void freshProvider() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    /**
     * setClass returns the same intent it was called on, so the caller's intent is changed too;
     * each caller here builds a new one. setup takes the activity through create, start and resume
     * before the view is looked up.
     */
    private void open(Intent extras) {
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), StickerActivityFreeCollage.class);
        activity = Robolectric.buildActivity(StickerActivityFreeCollage.class, intent).setup().get();
        canvas = activity.findViewById(R.id.sticker);
        waitFor(() -> true);
    }

    /**
     * An empty url, iscut false and iscollage true open the plain collage mode that starts with a
     * texture background, the mode most tests use.
     */
    private void openAsHome() {
        open(new Intent().putExtra("url", "").putExtra("iscut", false).putExtra("iscollage", true));
    }

    /**
     * Writes a 120 by 90 picture through TestSupport.photo; the size only matters where a test
     * compares widths.
     */
    private File photo(String name) throws Exception {
        return TestSupport.photo(activity, name, 120, 90);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Adds photos the way a user does: clicks the open button, checks that an ACTION_GET_CONTENT
     * intent was started, and returns the given uris as its result. One uri travels as the
     * result's data and several as ClipData whose first item is uris[0], so uris must not be
     * empty. Repeating the same uri is allowed and adds one sticker per entry.
     */
    private void addPhotos(Uri... uris) throws Exception {
        TestSupport.installImagePicker(activity);
        // Counted before the click, since the final wait expects exactly before + uris.length
        // stickers.
        int before = canvas.getImages().size();
        click(R.id.imageViewOpenImage);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Items 1 onward are appended after the first, so the clip lists the uris in the order
        // given.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        if (uris.length > 1) {
            result.setClipData(clip);
        } else {
            result.setData(uris[0]);
        }
        // Tasks posted while the result is received are held back and then run explicitly, so the
        // check below sees the state after the loading work has run but before the main thread has
        // added its photos.
        java.util.List<Runnable> held = TestSupport.holdTasks();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        TestSupport.runHeldTasks(held);
        // The loading thread hands the photos to the main thread, which alone changes the canvas.
        assertEquals(before, canvas.getImages().size());
        // For example, with 3 stickers on the canvas and 2 uris this waits until there are 5.
        waitFor(() -> canvas.getImages().size() == before + uris.length);
    }

    /**
     * A down and an up at the same point with no move in between, aimed at the sticker's centre so
     * the tap lands on that sticker.
     */
    private void tapOn(Sticker sticker) {
        touch(canvas, MotionEvent.ACTION_DOWN, sticker.centerX, sticker.centerY);
        touch(canvas, MotionEvent.ACTION_UP, sticker.centerX, sticker.centerY);
    }

    /**
     * For each texture child i, clicking it must make the canvas texture match the resource at
     * index i; only the pixel at (1, 1) is compared, so two textures sharing that pixel would not
     * be told apart.
     */
    @Test
    public void opensOnARandomTextureAndThePanelChangesIt() {
        openAsHome();
        assertNotNull(canvas.getTexture());
        ViewGroup textures = activity.findViewById(R.id.containerTextures);
        assertEquals(EffectsConfig.textures.length, textures.getChildCount());
        for (int i = 0; i < textures.getChildCount(); i++) {
            textures.getChildAt(i).performClick();
            int expected = BitmapFactory.decodeResource(activity.getResources(), EffectsConfig.textures[i]).getPixel(1, 1);
            assertEquals(expected, canvas.getTexture().getPixel(1, 1));
        }
    }

    @Test
    public void picksPhotosUpToFifteenAndMovesScalesAndTurnsThem() throws Exception {
        openAsHome();
        Uri uri = Uri.fromFile(photo("p.png"));
        addPhotos(uri);
        addPhotos(uri, uri);
        assertTrue(canvas.getImages().get(0) instanceof PhotoSticker);

        // Adding one photo and then two leaves three stickers, so index 2 is the one added last.
        Sticker sticker = canvas.getImages().get(2);
        float x = sticker.centerX;
        float y = sticker.centerY;
        float scale = sticker.scale;
        // Dragging from the sticker's centre by (30, 20) must move its centre by the same amount,
        // within half a pixel.
        TestSupport.drag(canvas, x, y, x + 30, y + 20);
        assertEquals(x + 30, sticker.centerX, 0.5f);
        assertEquals(y + 20, sticker.centerY, 0.5f);

        x = sticker.centerX;
        y = sticker.centerY;
        // Pinch: the fingers start 20 pixels apart on a horizontal line and end 40 pixels apart on
        // a vertical line through the same centre, so the expected result is twice the scale and a
        // 90 degree turn.
        touch(canvas, MotionEvent.ACTION_DOWN, x - 10, y);
        // Pointer index 1 is packed into the action by shifting it by ACTION_POINTER_INDEX_SHIFT,
        // which marks the second finger going down.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y - 20, x, y + 20);
        touch(canvas, MotionEvent.ACTION_UP, x, y - 20);
        assertEquals(scale * 2, sticker.scale, 0.01f);
        assertEquals(90, sticker.angle, 0.5f);

        // Twelve more make 3 + 12 = 15 photos, and a further click on the open button then shows
        // the limit toast.
        addPhotos(uri, uri, uri, uri, uri, uri, uri, uri, uri, uri, uri, uri);
        click(R.id.imageViewOpenImage);
        assertEquals(activity.getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The two photos are placed at a quarter and three quarters of the width at half scale, so a
     * tap on one cannot land on the other.
     */
    @Test
    public void aTappedPhotoIsDeletedOrEditedInTheEffectsScreen() throws Exception {
        openAsHome();
        Uri uri = Uri.fromFile(photo("p.png"));
        addPhotos(uri, uri);
        PhotoSticker first = (PhotoSticker) canvas.getImages().get(0);
        PhotoSticker second = (PhotoSticker) canvas.getImages().get(1);
        first.place(canvas.getWidth() / 4f, canvas.getHeight() / 2f, 0.5f);
        second.place(canvas.getWidth() * 3 / 4f, canvas.getHeight() / 2f, 0.5f);

        // Tapping a photo opens an options dialog; its delete button removes that photo from the
        // canvas.
        tapOn(second);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewDeletePhoto).performClick();
        assertFalse(canvas.getImages().contains(second));

        tapOn(first);
        Dialog options = ShadowDialog.getLatestDialog();
        // The filter option starts EffectsActivity with one path in the temp dir as both input and
        // save path, so the edited picture is written over the file that was sent.
        options.findViewById(R.id.imageViewFilterPhoto).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        String path = effects.getStringExtra("inputpath");
        assertEquals(StoragePaths.create(activity).tempDir, new File(path).getParent());
        assertEquals(path, effects.getStringExtra("savepath"));

        // A solid blue picture is written to that path and RESULT_OK comes back with no data, so
        // the blue centre shows that the photo is reloaded from the file, not from the result
        // intent.
        Bitmap edited = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.BLUE);
        TestSupport.save(edited, new File(path));
        shadowOf(activity).receiveResult(effects, Activity.RESULT_OK, null);
        Bitmap shown = first.getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * Stickers arrive as asset paths in the StickerpathList extra and load like photos: none
     * appears until the held tasks have run and the main thread has added the sticker.
     */
    @Test
    public void stickersAndTextArtAreAddedAndATappedStickerAsksToBeDeleted() throws Exception {
        openAsHome();
        click(R.id.imageViewSticker);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerCategoryActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add("assets://stickers/shapes/circle.png");
        java.util.List<Runnable> held = TestSupport.holdTasks();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", chosen));
        TestSupport.runHeldTasks(held);
        assertEquals(0, canvas.getImages().size());
        waitFor(() -> canvas.getImages().size() == 1);

        click(R.id.imageViewAddText);
        Intent textArt = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextArtLibActivity.class.getName(), textArt.getComponent().getClassName());
        // Text art comes back as a file path in textimgurl and is added during receiveResult, so
        // the count is 2 at once with no wait.
        shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK, new Intent().putExtra("textimgurl", photo("t.png").getPath()));
        assertEquals(2, canvas.getImages().size());
        assertTrue(canvas.getImages().get(1) instanceof BitmapSticker);

        Sticker text = canvas.getImages().get(1);
        // Tapping text art asks for confirmation: No keeps it and Yes removes it.
        tapOn(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogNo).performClick();
        assertTrue(canvas.getImages().contains(text));
        tapOn(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogYes).performClick();
        assertFalse(canvas.getImages().contains(text));
    }

    /**
     * With nothing in the erase directory the cut photo button only shows a toast.
     */
    @Test
    public void cutPhotosAreListedNewestFirstAndPasted() throws Exception {
        openAsHome();
        click(R.id.imageViewCutPhoto);
        assertEquals(activity.getString(R.string.no_paste_photos), ShadowToast.getTextOfLatestToast());

        File eraseDir = new File(StoragePaths.create(activity).eraseDir);
        // The 30 pixel file is written straight into eraseDir and dated back to 1000 ms after the
        // epoch, while the 50 pixel one is written elsewhere and moved in, so the second file has
        // the later modification time.
        File older = TestSupport.save(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), new File(eraseDir, "1_erased.png"));
        File newer = TestSupport.photo(activity, "2_erased.png", 50, 50);
        assertTrue(newer.renameTo(new File(eraseDir, "2_erased.png")));
        older.setLastModified(1000);
        // The screen is opened again so the cut photo list is built with both files present; the
        // wait covers that list being filled.
        openAsHome();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.linear_layout_cut_photos)).getChildCount() == 2);
        click(R.id.imageViewCutPhoto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalscrollLayout).getVisibility());
        View first = ((ViewGroup) activity.findViewById(R.id.linear_layout_cut_photos)).getChildAt(0);
        // Each thumbnail's tag holds its file path. The first being 2_erased.png shows
        // newest-first order, and the pasted sticker's width of 50 confirms which file was used.
        assertTrue(((String) first.getTag()).endsWith("2_erased.png"));
        first.performClick();
        assertEquals(1, canvas.getImages().size());
        assertEquals(50, canvas.getImages().get(0).getBitmap().getWidth());
    }

    /**
     * The freehand button fills colorRelative with one child, and imageYes confirms the brush
     * before drawing.
     */
    @Test
    public void drawsFreeHandWithTheChosenBrushWithUndoAndRedo() {
        openAsHome();
        click(R.id.imageViewDrawFreehand);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildCount());
        activity.findViewById(R.id.imageYes).performClick();
        int y = canvas.getHeight() / 2;
        // A horizontal stroke across the middle row; drawing the view and reading its centre pixel
        // checks that the stroke is red, then that undo removes it and redo brings it back.
        TestSupport.drag(canvas, 20, y, canvas.getWidth() - 20, y);
        int drawn = TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y);
        assertEquals(Color.RED, drawn);
        click(R.id.imageViewUndoClick);
        assertNotEquals(Color.RED, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y));
        click(R.id.imageViewRedoClick);
        assertEquals(Color.RED, TestSupport.draw(canvas).getPixel(canvas.getWidth() / 2, y));
    }

    /**
     * Save on an empty canvas only shows a toast; with one photo it writes the creation and starts
     * ShareActivity with the path of a file that exists.
     */
    @Test
    public void saveNeedsSomethingThenOpensTheShareScreen() throws Exception {
        openAsHome();
        click(R.id.imageViewSave);
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        addPhotos(Uri.fromFile(photo("p.png")));
        click(R.id.imageViewSave);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra(ShareActivity.CREATION_PATH_EXTRA)).exists());
    }

    /**
     * Nature mode takes the file at filePath as the background, so the texture keeps the picture's
     * 160 pixel width, and it hides the texture buttons.
     */
    @Test
    public void natureModeUsesThePictureAndShowsItsLicence() throws Exception {
        File picture = TestSupport.photo(RuntimeEnvironment.getApplication(), "nature.png", 160, 90);
        open(new Intent().putExtra("isNatureCollage", true).putExtra("filePath", picture.getPath())
                .putExtra("isLandscape", true).putExtra("license", "https://example.org/photo"));
        assertEquals(160, canvas.getTexture().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_texture_btn).getVisibility());
        // The licence link starts PhotoLicenseActivity with the licence extra passed on unchanged.
        click(R.id.licenseView);
        Intent licence = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("https://example.org/photo", licence.getStringExtra("license"));
    }

    /**
     * The effects screen is opened directly with a 60 pixel input and an output in the temp dir,
     * whose parent directory is created first.
     */
    @Test
    public void effectsReplaceThePreviewAndDoneSavesTheJpeg() throws Exception {
        File input = TestSupport.photo(RuntimeEnvironment.getApplication(), "in.png", 60, 60);
        File output = new File(StoragePaths.create(RuntimeEnvironment.getApplication()).tempDir, "out.jpeg");
        output.getParentFile().mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsActivity.class)
                .putExtra("inputpath", input.getPath()).putExtra("savepath", output.getPath());
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        EffectsView view = effects.findViewById(R.id.sticker);
        ViewGroup items = effects.findViewById(R.id.containerCategory);
        assertEquals(5, items.getChildCount());
        // The photo's middle is red: sepia, black and white, blue, green and red of it.
        int[] expected = {0xFF362E23, 0xFF363636, 0xFF660000, 0xFF660000, 0xFFFF0000};
        // Each item puts a new bitmap object into the view, which waitFor detects by reference;
        // the middle pixel is then checked channel by channel.
        for (int i = 0; i < 5; i++) {
            Bitmap shown = view.getBitmap();
            items.getChildAt(i).performClick();
            waitFor(() -> view.getBitmap() != shown);
            int middle = view.getBitmap().getPixel(30, 30);
            // Shifts 0, 8 and 16 pick blue, green and red. Alpha is not compared, and each channel
            // may be up to 2 away from the expected value.
            for (int shift = 0; shift <= 16; shift += 8) {
                assertEquals(Integer.toHexString(middle), expected[i] >> shift & 0xff, middle >> shift & 0xff, 2);
            }
        }
        // Done returns RESULT_OK, finishes the screen and leaves a picture at the output path with
        // the input's 60 pixel width.
        effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        assertTrue(effects.isFinishing());
        assertEquals(60, BitmapFactory.decodeFile(output.getPath()).getWidth());
    }
}

/*
 * Each test opens EraseActivity in create mode on a new 200 by 200 photo from TestSupport.photo,
 * then drives its EraseView with synthetic touches. Results are read as alpha values in the erased
 * bitmap. The assertions rely on the photo being opaque background at its edges and red at its
 * centre. Between them, the tests cover auto erase by tap, manual erase and restore with undo and
 * redo, brush size, pinch, rotate and pan, saving and failed saving, and downscaled decoding.
 */
package com.km.autobackgrounderaser;

import static com.km.autobackgrounderaser.TestSupport.drag;
import static com.km.autobackgrounderaser.TestSupport.touch;
import static com.km.autobackgrounderaser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.km.autobackgrounderaser.common.Constants;
import com.km.autobackgrounderaser.helper.BitmapFileLoader;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.views.EraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {

    private ActivityController<EraseActivity> controller;
    private EraseActivity activity;
    private EraseView view;
    private int w;
    private int h;

    @Before
    public void openPhoto() throws Exception {
        File photo = TestSupport.photo(RuntimeEnvironment.getApplication(), "photo.png", 200, 200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)
                .setData(Uri.fromFile(photo)).putExtra("mode", "create");
        controller = Robolectric.buildActivity(EraseActivity.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.eraseView);
        // The tests use the same numbers as view coordinates and as bitmap pixels, so they treat
        // the two spaces as one at the starting zoom.
        w = view.getWidth();
        h = view.getHeight();
    }

    private int alphaAt(float x, float y) {
        return Color.alpha(view.getErasedBitmap().getPixel((int) x, (int) y));
    }

    private void tap(float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The result of the tap is awaited instead of read at once. The wait ends either when a
        // toast appears, as happens when the tap misses the photo, or when the tapped pixel has
        // been cleared.
        waitFor(() -> ShadowToast.getLatestToast() != null || alphaAt(x, y) == 0);
    }

    @Test
    public void autoTapRemovesTheBackgroundRegionOnly() {
        assertTrue(view.isAutoMode());
        // The edge is opaque before the tap, so the zero read afterwards comes from the tap
        // itself.
        assertEquals(255, alphaAt(w * 0.1f, h / 2f));
        tap(w * 0.1f, h / 2f);
        assertEquals(0, alphaAt(w * 0.1f, h / 2f));
        // The opposite edge is cleared too, which shows that the whole connected background is
        // removed while the red centre stays.
        assertEquals(0, alphaAt(w * 0.9f, h / 2f));
        assertEquals(Color.RED, view.getErasedBitmap().getPixel(w / 2, h / 2));
    }

    @Test
    public void manualStrokesEraseRestoreAndStepThroughHistory() {
        activity.onToggledClick(activity.findViewById(R.id.buttonManual));
        float y = h / 2f;
        drag(view, w * 0.45f, y, w * 0.55f, y);
        assertEquals(0, alphaAt(w / 2f, y));

        // This switches the brush to restore, so the same stroke brings the red back.
        activity.onAdderClick(null);
        drag(view, w * 0.45f, y, w * 0.55f, y);
        assertEquals(Color.RED, view.getErasedBitmap().getPixel(w / 2, (int) y));

        // Undo reverts the restore, leaving the pixel transparent, and redo applies the restore
        // again, making it opaque.
        activity.onUndoClick(null);
        assertEquals(0, alphaAt(w / 2f, y));
        activity.onRedoClick(null);
        assertEquals(255, alphaAt(w / 2f, y));
    }

    @Test
    public void seekBarSetsTheBrushSize() {
        activity.onToggledClick(activity.findViewById(R.id.buttonManual));
        SeekBar seekBar = activity.findViewById(R.id.seekBarBrushSize);
        float y = h / 2f;
        // Below 6 the brush is 5 wide: 8 pixels off the stroke stays.
        seekBar.setProgress(3);
        drag(view, w * 0.4f, y, w * 0.6f, y);
        // A 5-wide brush reaches about 2.5 pixels off the stroke, so 8 pixels away stays opaque.
        assertEquals(255, alphaAt(w / 2f, y + 8));
        assertEquals(0, alphaAt(w / 2f, y));
        // Otherwise it is twice the progress: 30 wide clears 8 pixels off.
        seekBar.setProgress(15);
        drag(view, w * 0.4f, y, w * 0.6f, y);
        // A 30-wide brush reaches 15 pixels off the stroke, so it clears 8 pixels away but not 20.
        assertEquals(0, alphaAt(w / 2f, y + 8));
        assertEquals(255, alphaAt(w / 2f, y + 20));
    }

    @Test
    public void zoomModePinchesRotatesAndPans() {
        activity.onToggledClick(activity.findViewById(R.id.buttonZoom));
        float cx = w / 2f;
        float cy = h / 2f;
        // At zoom 1 the point a fifth across is background; a pinch to twice the distance shows red there.
        assertEquals(Color.WHITE, TestSupport.draw(view).getPixel(w / 5, (int) cy));
        touch(view, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // POINTER_DOWN carries the index of the new pointer, here 1, shifted into the action. The
        // touch gives coordinates for both fingers, 40 pixels apart.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        touch(view, MotionEvent.ACTION_UP, cx - 40, cy);
        // The fingers ended 80 pixels apart, so the zoom doubled about the centre. The view point
        // at w/5 lies 0.3w left of the centre and now shows the photo 0.15w left of it, which is
        // red.
        assertEquals(Color.RED, TestSupport.draw(view).getPixel(w / 5, (int) cy));

        // Turning the second finger a quarter round about the first rotates by 90 degrees.
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx + 50, cy);
        // The second finger moves from (50,0) to (0,50) relative to the first. With y pointing
        // down, that is a quarter turn, and the assertion allows half a degree either way.
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx, cy + 50);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx, cy + 50);
        touch(view, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(90f, view.getRotationAngle(), 0.5f);

        // One finger pans the photo away; a tap where it was is then off the photo.
        drag(view, cx, cy, cx + w, cy);
        activity.onToggledClick(activity.findViewById(R.id.buttonAuto));
        tap(w * 0.1f, cy);
        assertEquals(activity.getString(R.string.text_please_touch_on_bitmap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheErasedAndOriginalPairAndFinishes() {
        tap(w * 0.1f, h / 2f);
        activity.onSaveClick(null);
        StoragePaths paths = StoragePaths.create(activity);
        // Saving finishes the activity, and the file checks wait for that.
        waitFor(activity::isFinishing);
        File[] erased = new File(paths.eraseDir).listFiles();
        assertEquals(1, erased.length);
        String name = erased[0].getName();
        assertTrue(name.endsWith(Constants.ERASED_SUFFIX + ".png"));
        // The shared stamp is found by stripping the erased suffix and ".png". The original file
        // must use the same stamp with the original suffix.
        String stamp = name.substring(0, name.length() - (Constants.ERASED_SUFFIX + ".png").length());
        File original = new File(paths.originalDir, stamp + Constants.ORIGINAL_SUFFIX + ".png");
        assertTrue(original.exists());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(erased[0].getPath());
        // The erased copy keeps the transparency made by the tap, while the original stays opaque
        // at that same point.
        assertEquals(0, Color.alpha(saved.getPixel(w / 10, h / 2)));
        assertEquals(255, Color.alpha(android.graphics.BitmapFactory.decodeFile(original.getPath()).getPixel(w / 10, h / 2)));
    }

    @Test
    public void saveThatCannotWriteReportsFailure() throws Exception {
        File eraseDir = new File(StoragePaths.create(activity).eraseDir);
        // A plain file is created at the erase folder's path. Its parent folders are made first so
        // that createNewFile can succeed, and with a file in the way the save cannot write.
        eraseDir.getParentFile().mkdirs();
        assertTrue(eraseDir.createNewFile());
        activity.onSaveClick(null);
        // The activity still finishes after a failed save, and it leaves the failure message as
        // the latest toast.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.text_saving_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLargePhotoIsDecodedDownToTheRequestedSize() throws Exception {
        File large = TestSupport.photo(activity, "large.png", 1600, 1600);
        Bitmap loaded = BitmapFileLoader.loadBitmapFromUri(activity, Uri.fromFile(large), 200, 200);
        // A 1600 by 1600 photo asked for at 200 by 200 comes back exactly 200 wide.
        assertEquals(200, loaded.getWidth());
    }
}

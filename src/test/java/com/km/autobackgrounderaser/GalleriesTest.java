/*
 * Robolectric tests for the two photo grids: EditGalleryActivity, which lists the erase folder,
 * and PasteGallery, which lists the creations folder. Each test writes 10×10 PNGs with chosen
 * modification times into the StoragePaths folders, builds the screen, then checks the item count,
 * the caption of the first cell, where a tap leads, what a confirmed long press deletes, and the
 * empty-folder warning. A pause and resume makes a screen list its folder again, so files written
 * after setup show up only after that.
 */
package com.km.autobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.km.autobackgrounderaser.common.Constants;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StoragePaths paths = StoragePaths.create(context);
    /**
     * Expected captions are built with this pattern in the default locale and time zone, so they
     * match the grid only when the screens format times the same way.
     */
    private static final SimpleDateFormat CAPTION = new SimpleDateFormat("MMM dd hh:mm aaa");

    /**
     * Writes a blank 10×10 PNG into dir, creating the folder if needed, and sets its modification
     * time so a test controls the listing order separately from when the file was written.
     */
    private File file(String dir, String name, long modified) throws Exception {
        File file = TestSupport.save(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new File(dir, name));
        file.setLastModified(modified);
        return file;
    }

    /**
     * Builds the cell at position without a recycled view and reads its caption, so the check does
     * not depend on which cells the grid has laid out.
     */
    private static String caption(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void editGalleryListsErasedPhotosNewestFirstAndOpensOrDeletesAPair() throws Exception {
        // Both names start with a millisecond number; the caption expected below comes from the
        // newer number, while the files' modification times are only 1000 and 2000.
        long older = 1700000000000L;
        long newer = 1700000600000L;
        file(paths.eraseDir, older + Constants.ERASED_SUFFIX + ".png", 1000);
        File newest = file(paths.eraseDir, newer + Constants.ERASED_SUFFIX + ".png", 2000);
        // A matching original in the other folder, sharing the newer number, lets the delete check
        // that the pair goes together.
        File original = file(paths.originalDir, newer + Constants.ORIGINAL_SUFFIX + ".png", 2000);

        EditGalleryActivity gallery = Robolectric.buildActivity(EditGalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        // Only the two erased files count; the original folder is not listed.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(CAPTION.format(new Date(newer)), caption(grid, 0));

        // A tap on the first, newest cell must open the eraser in edit mode on that exact file.
        grid.performItemClick(null, 0, 0);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("mode"));
        assertEquals(newest.getAbsolutePath(), edit.getStringExtra("imagePath"));

        // The long-press listener is fired directly; confirming the dialog and idling the main
        // looper lets any posted deletion and refresh run before the checks.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newest.exists());
        assertFalse(original.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void editGalleryWarnsWhenThereIsNothingAndShowsTheGridOnceAPhotoIsSaved() throws Exception {
        // An existing but empty erase folder must still show the warning instead of the grid.
        new File(paths.eraseDir).mkdirs();
        org.robolectric.android.controller.ActivityController<EditGalleryActivity> controller =
                Robolectric.buildActivity(EditGalleryActivity.class).setup();
        EditGalleryActivity gallery = controller.get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());

        file(paths.eraseDir, 1700000000000L + Constants.ERASED_SUFFIX + ".png", 1000);
        // Pause then resume makes the screen reread the folder and swap the warning for the grid.
        controller.pause().resume();
        assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void creationsGalleryListsNewestFirstAndOpensTheShareScreen() throws Exception {
        // Here the caption comes from the modification time, since the names carry no number;
        // b.png is newer by 900000 ms, so it sits first.
        file(paths.viewCreationDir, "a.png", 1700000000000L);
        File newest = file(paths.viewCreationDir, "b.png", 1700000900000L);
        PasteGallery gallery = Robolectric.buildActivity(PasteGallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(CAPTION.format(new Date(1700000900000L)), caption(grid, 0));
        grid.performItemClick(null, 0, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), share.getStringExtra(ShareActivity.IMAGE_PATH_EXTRA));
    }

    @Test
    public void creationsGalleryWarnsWhenThereIsNothingAndLeavesTheImageLoaderUsable() throws Exception {
        // Nothing is written to the creations folder before setup, so the warning shows.
        org.robolectric.android.controller.ActivityController<PasteGallery> controller =
                Robolectric.buildActivity(PasteGallery.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.textWarn).getVisibility());
        file(paths.viewCreationDir, "a.png", 1700000000000L);
        controller.pause().resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.gridView).getVisibility());
        // Destroying the gallery must leave the shared ImageLoader singleton initialised for later
        // screens.
        controller.pause().stop().destroy();
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
    }
}

/*
 * Robolectric tests for CollageSaveTask and ShareActivity. The first test runs the save task on a
 * partly transparent bitmap and waits for its callback, which gives back a URI, a saved path and a
 * cache path. The other tests open ShareActivity with image and creation paths as extras, then
 * check the menu items, the share intents it starts and the delete flow. Before each test,
 * TestSupport.forgetFileProviderRoots is called, so FileProvider roots are not carried from one
 * test into the next.
 */
package com.km.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.TestSupport;
import com.km.autobackgrounderaser.helper.CollageSaveTask;
import com.km.autobackgrounderaser.helper.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /**
     * Arrays let the save callback lambda write its results into fields that the test then reads.
     */
    private final Uri[] savedUri = new Uri[1];
    private final String[] savedPaths = new String[2];

    @Before
    public void freshProvider() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void saveTaskTrimsAndWritesTheCreation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bitmap is 100 by 80 and fully transparent except for a red block at x 20 to 59 and y
        // 10 to 39. A save that trims the transparent border therefore writes a 40 by 30 image.
        Bitmap composed = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        composed.eraseColor(Color.TRANSPARENT);
        for (int x = 20; x < 60; x++) {
            for (int y = 10; y < 40; y++) {
                composed.setPixel(x, y, Color.RED);
            }
        }
        new CollageSaveTask(host, composed, (uri, savedPath, cachePath) -> {
            savedUri[0] = uri;
            savedPaths[0] = savedPath;
            savedPaths[1] = cachePath;
        }).execute();
        // The task finishes off the test thread, so the test polls until the callback has set the
        // URI.
        TestSupport.waitFor(() -> savedUri[0] != null);

        File cache = new File(savedPaths[1]);
        assertEquals(StoragePaths.create(host).viewCreationDir, cache.getParent());
        Bitmap written = android.graphics.BitmapFactory.decodeFile(cache.getPath());
        assertEquals(40, written.getWidth());
        assertEquals(30, written.getHeight());
        // The saved copy and the cached copy share one file name.
        assertEquals(cache.getName(), new File(savedPaths[0]).getName());
    }

    private ShareActivity open(File image, File creation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.IMAGE_PATH_EXTRA, image.getPath())
                .putExtra(ShareActivity.CREATION_PATH_EXTRA, creation.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private File creation(String name) throws Exception {
        // Each creation is a 40 by 40 photo file made by TestSupport in the application's storage.
        return TestSupport.photo(RuntimeEnvironment.getApplication(), name, 40, 40);
    }

    @Test
    public void showsTheImageAndSharesItToAllOrToOneInstalledApp() throws Exception {
        File image = TestSupport.save(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888),
                new File(StoragePaths.create(RuntimeEnvironment.getApplication()).viewCreationDir, "1.png"));
        ShareActivity activity = open(image, creation("c.png"));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv)).getDrawable());

        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The targeted share item stays hidden while no matching app is installed.
        assertFalse(menu.findItem(R.id.share_whatsapp).isVisible());

        // The general share sends ACTION_SEND with no package set, so the system may offer any
        // app. The stream is a URI from the app's FileProvider authority.
        activity.onShareClick(null);
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, all.getAction());
        assertNull(all.getPackage());
        Uri stream = all.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.km.autobackgrounderaser.FileProvider", stream.getAuthority());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        ComponentName sender = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sender);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sender, filter);

        // A new menu is built because item visibility is decided when the menu is created.
        menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.share_whatsapp).isVisible());
        assertFalse(menu.findItem(R.id.share_facebook).isVisible());

        activity.onWhatsappClick(null);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void deleteAfterYesRemovesTheImageAndCreationAndFinishes() throws Exception {
        File image = creation("image.png");
        File creation = creation("creation.png");
        ShareActivity activity = open(image, creation);

        activity.showDeleteDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the files and
        // the finishing state are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(image.exists());
        assertFalse(creation.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteBelowAndroid10WithAUriButNoPathKeepsTheScreen() throws Exception {
        File creation = creation("creation.png");
        // The image comes only as intent data, with no image path extra, so the delete flow has a
        // URI but no path for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setData(Uri.fromFile(creation("image.png")))
                .putExtra(ShareActivity.CREATION_PATH_EXTRA, creation.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // SDK_INT is forced to P for the delete. The finally block sets it back to
        // VANILLA_ICE_CREAM even if a step fails, so later tests see that level.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", android.os.Build.VERSION_CODES.P);
        try {
            activity.showDeleteDialog();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The creation file is still deleted, but the activity stays open, not finishing as it
        // does when both paths are given.
        assertFalse(creation.exists());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Robolectric tests for the launch path: SplashScreen, HomeScreen with its buttons and drawer, and
 * the Start and Start2 screens. The splash tests point FirstTimeUserTask at a local TierServer and
 * move the main looper clock to check that the tier reply and the timer together start HomeScreen
 * once, and that the timer alone does it without a network. The home tests check where each entry
 * leads, which for creations and editing depends on whether the erase and creations folders exist,
 * and walk the storage permission flow with SDK_INT forced below Android 10. Small helpers pop
 * started intents and answer image pickers.
 */
package com.km.autobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.helper.AppPrefs;
import com.km.autobackgrounderaser.helper.FirstTimeUserTask;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.FramesActivity;
import com.km.autobackgrounderaser.tabswipenew.MainActivityTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubserver.TierServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreensTest {

    /**
     * Action of the intent the platform starts for a runtime permission request, so a request
     * shows up as a started activity.
     */
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest intent the activity started; it returns null when none is queued, which the
     * assertNull checks rely on.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Answers the picker the screen just opened with a photo, and returns what that opened. */
    private static Intent pick(Activity activity, Intent result) {
        // Fails at once if the first queued intent is not a content picker, so the result answers
        // the right request.
        Intent picker = next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        return next(activity);
    }

    /**
     * Advances the paused main looper by that many seconds, running every task that falls due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashFetchesTheTierOnceAndOpensHomeOnce() throws Exception {
        TierServer tier = new TierServer();
        // FirstTimeUserTask reads this static address, so the fetch goes to the local stub, which
        // answers standard.
        FirstTimeUserTask.API_URL = tier.url();
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Waits until the fetch reply has started a screen.
            TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(HomeScreen.class.getName(), screen(next(splash)));
            assertEquals("standard", AppPrefs.getSetTier(context));
            assertEquals(1, AppPrefs.getLaunchCount(context));
            // Right after the reply the first-launch flag is still set; it is cleared within the
            // next six seconds.
            assertTrue(AppPrefs.isFirstTimeLaunch(context));
            idle(6);
            // Six seconds outlasts the splash timer, so this shows the timer firing after the
            // reply starts nothing more.
            assertNull(next(splash));
            assertFalse(AppPrefs.isFirstTimeLaunch(context));
        } finally {
            tier.stop();
        }
    }

    @Test
    public void aTierReplyAfterTheTimerOpensHomeNoSecondTime() throws Exception {
        TierServer tier = new TierServer();
        FirstTimeUserTask.API_URL = tier.url();
        // AsyncTasks go to a paused executor, so the tier fetch cannot run until runAll, after the
        // timer has already opened home.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            idle(6);
            assertEquals(HomeScreen.class.getName(), screen(next(splash)));
            // The late reply still stores the tier but must not start home again or count a second
            // launch.
            network.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("standard", AppPrefs.getSetTier(context));
            assertNull(next(splash));
            assertEquals(1, AppPrefs.getLaunchCount(context));
        } finally {
            network.shutdown();
            tier.stop();
        }
    }

    @Test
    public void withoutNetworkTheTimerOpensHome() {
        // With no active network only the timer can move on, and no tier gets stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing has started at four seconds; by six seconds the timer has opened home.
        idle(4);
        assertNull(next(splash));
        idle(2);
        assertEquals(HomeScreen.class.getName(), screen(next(splash)));
        assertEquals("", AppPrefs.getSetTier(context));
    }

    @Test
    public void homeButtonsReachTheirScreens() throws Exception {
        // Registers an activity for image GET_CONTENT so the screens' picker intents can resolve.
        TestSupport.installImagePicker(context);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Uri photo = Uri.fromFile(TestSupport.photo(context, "p.png", 50, 50));

        home.onErasePhotoBackground(null);
        Intent erase = pick(home, new Intent().setData(photo));
        assertEquals(EraseActivity.class.getName(), screen(erase));
        // A new photo enters the eraser in create mode with the picked URI as data.
        assertEquals("create", erase.getStringExtra("mode"));
        assertEquals(photo, erase.getData());

        // Each test starts with no app folders, so both entries first lead to Start; creating the
        // erase folder sends them to Start2 and the edit gallery, and adding the creations folder
        // sends creations to PasteGallery.
        StoragePaths paths = StoragePaths.create(home);
        home.onViewCreations(null);
        assertEquals(Start.class.getName(), screen(next(home)));
        home.onClickEdit(null);
        assertEquals(Start.class.getName(), screen(next(home)));
        new File(paths.eraseDir).mkdirs();
        home.onViewCreations(null);
        assertEquals(Start2.class.getName(), screen(next(home)));
        home.onClickEdit(null);
        assertEquals(EditGalleryActivity.class.getName(), screen(next(home)));
        new File(paths.viewCreationDir).mkdirs();
        home.onViewCreations(null);
        assertEquals(PasteGallery.class.getName(), screen(next(home)));

        home.onClickNatureBackgrounds(null);
        assertEquals(FramesActivity.class.getName(), screen(next(home)));
        home.onClickCreateCollage(null);
        Intent collage = next(home);
        assertEquals(StickerActivityFreeCollage.class.getName(), screen(collage));
        // The collage screen opens with an empty url, in collage mode.
        assertEquals("", collage.getStringExtra("url"));
        assertTrue(collage.getBooleanExtra("iscollage", false));
        home.onHelp(null);
        // Help opens a link outside the app, seen here only as a view intent.
        assertEquals(Intent.ACTION_VIEW, next(home).getAction());
    }

    @Test
    public void drawerItemsReachTheSameScreensAndShareTheApp() throws Exception {
        TestSupport.installImagePicker(context);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_erase_btn, R.id.nav_paste_photo, R.id.nav_edit_photo, R.id.nav_collage_photo, R.id.nav_nature,
                R.id.nav_share, R.id.nav_privacy_policy, R.id.nav_help};
        // Expectations pair with items by index: a class name when the intent names a component,
        // otherwise its action, as for the picker, the share chooser and help.
        String[] expected = {Intent.ACTION_GET_CONTENT, MainActivityTab.class.getName(), Start.class.getName(),
                StickerActivityFreeCollage.class.getName(), FramesActivity.class.getName(), Intent.ACTION_CHOOSER,
                DexatiPrivacyPolicy.class.getName(), Intent.ACTION_VIEW};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation before each selection so every item is chosen
            // from an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(home.onNavigationItemSelected(new RoboMenuItem(items[i])));
            Intent started = next(home);
            assertEquals(expected[i], started.getComponent() != null ? screen(started) : started.getAction());
            if (items[i] == R.id.nav_share) {
                // The chooser wraps the real share intent; its text must hold the store link
                // followed by the package name.
                String text = started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(text.contains(home.getString(R.string.share_link) + home.getPackageName()));
            }
        }
    }

    @Test
    public void belowAndroidTenTheWritePermissionIsAskedForFirst() {
        // SDK 28 takes the older path where writing to shared storage needs a permission; the
        // finally block puts the field back to 35 for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
            home.onClickNatureBackgrounds(null);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
            // Nothing else opens yet; the only started intent is the permission request.
            assertEquals(REQUEST, next(home).getAction());

            // A refusal: the snackbar leads to the app's settings.
            home.onRequestPermissionsResult(115, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
            shadowOf(Looper.getMainLooper()).idle();
            View snackbar = home.findViewById(com.google.android.material.R.id.snackbar_action);
            assertEquals(home.getString(R.string.goToPermissionSetting), ((TextView) snackbar).getText().toString());
            snackbar.performClick();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(home).getAction());

            // After a refusal the next tap explains first, and Done asks again.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            home = Robolectric.buildActivity(HomeScreen.class).setup().get();
            home.onClickNatureBackgrounds(null);
            shadowOf(Looper.getMainLooper()).idle();
            TextView done = null;
            for (View v : home.getWindow().getDecorView().getTouchables()) {
                if (v instanceof TextView && home.getString(R.string.done).equalsIgnoreCase(((TextView) v).getText().toString())) {
                    done = (TextView) v;
                }
            }
            done.performClick();
            assertEquals(REQUEST, next(home).getAction());

            // Once granted, the result goes on to the screen.
            shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Result 0 is a grant, and the pending tap on nature backgrounds then goes through to
            // FramesActivity.
            home.onRequestPermissionsResult(115, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
            assertEquals(FramesActivity.class.getName(), screen(next(home)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void startScreensPickAPhotoOrOpenTheCollageAndNatureScreens() throws Exception {
        TestSupport.installImagePicker(context);
        Uri photo = Uri.fromFile(TestSupport.photo(context, "p.png", 50, 50));
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.onErasePhotoBackground(null);
        Intent erase = pick(start, new Intent().setData(photo));
        assertEquals(EraseActivity.class.getName(), screen(erase));
        assertEquals("create", erase.getStringExtra("mode"));
        // After handing the photo to the eraser, Start finishes itself, yet its other buttons
        // still start their screens.
        assertTrue(start.isFinishing());
        start.onClickCreateCollage(null);
        assertEquals(StickerActivityFreeCollage.class.getName(), screen(next(start)));
        start.onClickNatureBackgrounds(null);
        assertEquals(FramesActivity.class.getName(), screen(next(start)));

        // Start2 offers the same collage entry.
        Start2 start2 = Robolectric.buildActivity(Start2.class).setup().get();
        start2.onClickCreateCollage(null);
        assertEquals(StickerActivityFreeCollage.class.getName(), screen(next(start2)));
    }
}

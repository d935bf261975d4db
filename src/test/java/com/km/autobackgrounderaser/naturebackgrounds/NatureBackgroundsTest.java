/*
 * Tests the nature background screens: FramesActivity downloading a category pack,
 * FrameSelectionScreen paging through its pictures, FlickrActivity searching and downloading
 * photos, and the licence screen. Before each test two packs, each holding two pictures and a json
 * file with JSON, plus three photos, are written under the cache directory and served by
 * StubServers on port 443 with the keystore at target/stub-tls.p12. The servers are stopped after
 * each test. Stopping them mid-test makes downloads fail, and clearing the active network makes
 * the screens report no connection.
 */
package com.km.autobackgrounderaser.naturebackgrounds;

import static com.km.autobackgrounderaser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.TestSupport;
import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrActivity;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrCategories;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NatureBackgroundsTest {

    /**
     * Two frames: the first is 800 by 600 with a block1 entry whose values are numeric strings,
     * the second is 600 by 800 with no block. A downloaded pack therefore yields two
     * FlickrCategories.items.
     */
    private static final String JSON = "{\"frames\":[{\"frame_id\":\"1\",\"base_width\":\"800\",\"base_height\":\"600\","
            + "\"block1\":{\"cx\":\"10.5\",\"cy\":\"10\",\"r\":\"5\",\"rx\":\"1\"}},{\"frame_id\":\"2\",\"base_width\":\"600\",\"base_height\":\"800\"}]}";

    private StubServers servers;
    private Context context;

    /**
     * Saves a blank picture of the given size as dir/name and returns that file.
     */
    private File picture(File dir, String name, int width, int height) throws Exception {
        return TestSupport.save(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), new File(dir, name));
    }

    @Before
    public void startServers() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File data = new File(context.getCacheDir(), "servers");
        File packs = new File(data, "packs");
        // Only the waterfall and beach packs exist, so a request for any other category's pack
        // fails. Each pack's json sits beside its frames directory, and b.png is written before
        // a.png.
        for (String pack : new String[]{"WaterfallFrames/Frames", "BeachFrames/frames"}) {
            File frames = new File(packs, pack);
            picture(frames, "b.png", 80, 60);
            picture(frames, "a.png", 80, 60);
            try (FileWriter json = new FileWriter(new File(frames.getParentFile(), "json"))) {
                json.write(JSON);
            }
        }
        // The searches below find these photos by the words in their names, such as Rainbow.
        File photos = new File(data, "photos");
        picture(photos, "Niagara Waterfall.png", 90, 60);
        picture(photos, "Rainbow Waterfall.png", 60, 90);
        picture(photos, "Tiger.png", 60, 60);
        servers = new StubServers(443, new File("target/stub-tls.p12"), packs, photos);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /**
     * Clearing the active network info makes the ConnectivityManager report that no network is
     * active.
     */
    private void networkOff() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The waterfall pack is not on disk yet, so its download icon shows; onWaterfall downloads it
     * and starts FrameSelectionScreen with category 101 and the pack's two picture paths.
     */
    @Test
    public void categoriesDownloadTheirPackOnceAndOpenItsPictures() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.imageview_waterfall_downloader).getVisibility());
        frames.onWaterfall(null);
        waitFor(() -> shadowOf(frames).peekNextStartedActivity() != null);
        Intent selection = shadowOf(frames).getNextStartedActivity();
        assertEquals(FrameSelectionScreen.class.getName(), selection.getComponent().getClassName());
        assertEquals(101, selection.getIntExtra("frame_category", 0));
        assertEquals(2, selection.getStringArrayListExtra("filePathList").size());
        // Both frames from the pack's json are loaded, and the pictures are unpacked under
        // zipsDir.
        assertEquals(2, FlickrCategories.items.size());
        assertTrue(new File(StoragePaths.create(frames).zipsDir, "WaterfallFrames/Frames/a.png").exists());

        // The beach pack gives category 103.
        frames.onBeache(null);
        waitFor(() -> shadowOf(frames).peekNextStartedActivity() != null);
        assertEquals(103, shadowOf(frames).getNextStartedActivity().getIntExtra("frame_category", 0));

        // Downloaded packs open at once, with no network, and lose their download icon.
        networkOff();
        frames.onWaterfall(null);
        assertNotNull(shadowOf(frames).getNextStartedActivity());
        // A newly built screen hides the icon only for the downloaded waterfall pack; forest,
        // never downloaded, keeps its icon.
        FramesActivity again = Robolectric.buildActivity(FramesActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.imageview_waterfall_downloader).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.imageview_forest_downloader).getVisibility());
    }

    /**
     * Forest has no pack on the servers, so its download fails with the same message as having no
     * network. The toast is reset in between so that the second wait sees a new toast.
     */
    @Test
    public void aMissingPackOrNoNetworkShowsTheNetworkMessage() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        frames.onForest(null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(frames.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        networkOff();
        frames.onNature(null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(frames.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionPagesThroughSortedPicturesAndATapOpensTheCollage() throws Exception {
        // The names c, A and b are given unsorted; sorted they read A, b, c, so item 1 is b.png.
        File dir = new File(context.getCacheDir(), "pack");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"c.png", "A.png", "b.png"}) {
            paths.add(picture(dir, name, 80, 60).getPath());
        }
        // items gets the two parsed frames plus a second copy of the first, three in all, the same
        // count as the pictures.
        FlickrCategories.items = new ArrayList<>(com.km.autobackgrounderaser.naturebackgrounds.model.FrameParser.parseFrames(JSON));
        FlickrCategories.items.add(FlickrCategories.items.get(0));
        Intent intent = new Intent(context, FrameSelectionScreen.class).putExtra("isCollage", true)
                .putExtra("frame_category", 102).putStringArrayListExtra("filePathList", paths);
        FrameSelectionScreen screen = Robolectric.buildActivity(FrameSelectionScreen.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits for the preview of the previous picture to load before paging.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.imgView_prevImage)).getDrawable() != null);

        // Paging wraps: previous from 0 goes to 2 and next from 2 goes back to 0; one more next
        // selects item 1.
        screen.onPrevious(null);
        assertEquals(2, pager.getCurrentItem());
        screen.onNext(null);
        assertEquals(0, pager.getCurrentItem());
        screen.onNext(null);
        // A tap on the pager opens the collage in nature mode with the selected picture's path.
        TestSupport.touch(pager, MotionEvent.ACTION_DOWN, 10, 10);
        TestSupport.touch(pager, MotionEvent.ACTION_UP, 10, 10);
        Intent collage = shadowOf(screen).getNextStartedActivity();
        assertEquals(StickerActivityFreeCollage.class.getName(), collage.getComponent().getClassName());
        assertTrue(collage.getStringExtra("filePath").endsWith("b.png"));
        assertEquals(false, collage.getBooleanExtra("isLandscape", true));
        assertTrue(collage.getBooleanExtra("isNatureCollage", false));

        // Search carries the category, 102, on to FlickrActivity.
        screen.onClickSearch(null);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlickrActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(102, search.getIntExtra("frame_category", 0));
    }

    @Test
    public void flickrSearchesAPopularCategoryAndOpensTheDownloadedPhoto() {
        // Category 101 lists the waterfall search names; tapping the first one runs a search whose
        // result grid holds one photo.
        Intent intent = new Intent(context, FlickrActivity.class).putExtra("frame_category", 101).putExtra("isCollage", true);
        FlickrActivity flickr = Robolectric.buildActivity(FlickrActivity.class, intent).setup().get();
        GridView categories = flickr.findViewById(R.id.gridView_search_items);
        assertEquals(FlickrCategories.waterfallNames.length, categories.getAdapter().getCount());
        categories.performItemClick(null, 0, 0);
        GridView results = flickr.findViewById(R.id.gridView);
        waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());

        // Tapping the result downloads it into webImagesDir and starts the collage in nature mode
        // with the photo's licence page.
        results.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(flickr).peekNextStartedActivity() != null);
        Intent collage = shadowOf(flickr).getNextStartedActivity();
        assertTrue(collage.getBooleanExtra("isNatureCollage", false));
        assertTrue(collage.getBooleanExtra("isLandscape", false));
        File saved = new File(collage.getStringExtra("url"));
        assertEquals(StoragePaths.create(flickr).webImagesDir, saved.getParent());
        assertEquals("https://www.flickr.com/photos/stub-owner/1000/", collage.getStringExtra("license"));

        // Typing a word and pressing GO also searches, and the grid is replaced by the single
        // Rainbow photo.
        EditText box = flickr.findViewById(R.id.txtViewSearch);
        box.setText("rainbow");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        waitFor(() -> results.getAdapter().getCount() == 1 && ((com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrPhoto)
                results.getAdapter().getItem(0)).getTitle().startsWith("Rainbow"));

        // A download that fails opens nothing and says so.
        servers.stop();
        results.performItemClick(null, 0, 0);
        waitFor(() -> flickr.getString(R.string.loading_fail_message).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(flickr).getNextStartedActivity());

        // With no network searchPerform shows its message at once, with no wait.
        networkOff();
        flickr.searchPerform(null);
        assertEquals(flickr.getString(R.string.text_please_check_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceScreenShowsTheLinkAndCloses() {
        // The licence screen loads HTML that contains the licence link into its WebView. Closing
        // finishes it, and idling the main looper then runs any tasks still queued on the main
        // thread.
        Intent intent = new Intent(context, PhotoLicenseActivity.class).putExtra("license", "https://www.flickr.com/photos/o/1/");
        PhotoLicenseActivity licence = Robolectric.buildActivity(PhotoLicenseActivity.class, intent).setup().get();
        String html = shadowOf((android.webkit.WebView) licence.findViewById(R.id.webview_license)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("https://www.flickr.com/photos/o/1/"));
        licence.onClickClose(null);
        assertTrue(licence.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }
}

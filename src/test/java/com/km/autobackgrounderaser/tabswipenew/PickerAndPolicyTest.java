/*
 * Tests MainActivityTab, the tabbed photo picker, through its gallery, web search and backgrounds
 * tabs, the paste flow from HomeScreen and Start2 into PasteActivity, and the privacy policy
 * screen. Before each test three blank photos are served by StubServers on port 443 together with
 * a packs directory that nothing is written to, and the servers are stopped after each test. A
 * picker is judged by what Robolectric recorded when it finished: the result code, the data uri,
 * and the path and licence extras. Callers are tested by taking the intent they started, building
 * the picker from it and feeding its result back.
 */
package com.km.autobackgrounderaser.tabswipenew;

import static com.km.autobackgrounderaser.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.km.autobackgrounderaser.DexatiPrivacyPolicy;
import com.km.autobackgrounderaser.HomeScreen;
import com.km.autobackgrounderaser.PasteActivity;
import com.km.autobackgrounderaser.Start2;
import com.km.autobackgrounderaser.collage.StickerViewFreeCollage;
import com.km.autobackgrounderaser.naturebackgrounds.flickr.PhotoLicenseActivity;
import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.TestSupport;
import com.km.autobackgrounderaser.helper.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerAndPolicyTest {

    private StubServers servers;
    private Context context;

    @Before
    public void startServers() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.forgetFileProviderRoots();
        // The web and backgrounds searches below find these photos by the words in their names:
        // tiger, forest and nature.
        File photos = new File(context.getCacheDir(), "photos");
        for (String name : new String[]{"Tiger.png", "Forest Path.png", "Nature Lake.png"}) {
            TestSupport.save(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new File(photos, name));
        }
        servers = new StubServers(443, new File("target/stub-tls.p12"), new File(context.getCacheDir(), "packs"), photos);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /**
     * Sets the component on the given intent and adds titleKey, which the title shows unless an
     * image type was set.
     */
    private MainActivityTab open(Intent intent) {
        return Robolectric.buildActivity(MainActivityTab.class, intent.setClass(context, MainActivityTab.class)
                .putExtra("titleKey", "Pick a photo")).setup().get();
    }

    /**
     * Returns the first direct child of the tab that is a GridView, looking only one level deep,
     * and fails the test if there is none.
     */
    private GridView onlyGrid(View tab) {
        ViewGroup group = (ViewGroup) tab;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof GridView) {
                return (GridView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no grid");
    }

    /**
     * The result that callers rely on: finishing with RESULT_OK, a non-null data uri, and the
     * picked file in path with its licence, which is null for gallery picks.
     */
    private void assertReturned(MainActivityTab picker, String path, String licence) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result.getData());
        assertEquals(path, result.getStringExtra("path"));
        assertEquals(licence, result.getStringExtra("licence"));
    }

    /** A picture added to the media store the way a camera app adds one; returns its path. */
    private String galleryPicture() throws Exception {
        // Inserting the row gives a content uri, the 30 pixel PNG is written through it, and the
        // DATA column read back is the file path the picker should return.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.png");
        android.net.Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The query is for the single row just inserted, so its first row is that picture.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void showsTheTitleAndTabsAndTheGalleryPickReturnsItsPath() throws Exception {
        // The inserted picture is the only gallery entry, so item 0 is that picture; picking it
        // returns its path and no licence.
        String picture = galleryPicture();
        MainActivityTab picker = open(new Intent());
        assertEquals("Pick a photo", ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.topBackgroundTab).getVisibility());
        GridView gallery = onlyGrid(picker.findViewById(R.id.layoutGalleryPhoto));
        assertEquals(1, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 0, 0);
        assertReturned(picker, picture, null);

        // When opened with isCutSelected, the picker hides the backgrounds tab.
        MainActivityTab cut = open(new Intent().putExtra("isCutSelected", true));
        assertEquals(View.GONE, cut.findViewById(R.id.topBackgroundTab).getVisibility());
    }

    @Test
    public void webSearchShowsResultsAndReturnsTheDownloadedPhotoWithItsLicence() {
        // An empty query only shows a toast. unicorn matches no photo and shows the textWarn2
        // warning, and tiger matches one photo and hides the warning again.
        MainActivityTab picker = open(new Intent());
        picker.findViewById(R.id.webSearchTab).performClick();
        EditText box = picker.findViewById(R.id.txtViewSearch);
        picker.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter some text to search.", ShadowToast.getTextOfLatestToast());

        box.setText("unicorn");
        picker.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> picker.findViewById(R.id.textWarn2).getVisibility() == View.VISIBLE);

        box.setText("tiger");
        picker.findViewById(R.id.btnSearch).performClick();
        GridView results = picker.findViewById(R.id.gridView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals(View.GONE, picker.findViewById(R.id.textWarn2).getVisibility());
        // Picking the result saves it as fbsource.png in webImagesDir and returns that path with
        // the photo's licence page.
        results.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        File saved = new File(StoragePaths.create(picker).webImagesDir, "fbsource.png");
        assertTrue(saved.exists());
        assertReturned(picker, saved.getPath(), "https://www.flickr.com/photos/stub-owner/1002/");

        // A download that fails keeps the picker open and says so.
        MainActivityTab again = open(new Intent());
        again.findViewById(R.id.webSearchTab).performClick();
        ((EditText) again.findViewById(R.id.txtViewSearch)).setText("tiger");
        again.findViewById(R.id.btnSearch).performClick();
        GridView found = again.findViewById(R.id.gridView);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The servers are stopped only after the result is listed, so only the download fails, and
        // the picker stays open with the failure toast.
        servers.stop();
        found.performItemClick(null, 0, 0);
        waitFor(() -> again.getString(R.string.loading_fail_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void backgroundsTabListsACategoryAndReturnsTheSavedPicture() {
        // The backgrounds tab first lists the forest category; imageButtonNature switches it to
        // the nature one, and picking saves the photo into webImagesDir and returns it with its
        // licence.
        MainActivityTab picker = open(new Intent());
        picker.findViewById(R.id.topBackgroundTab).performClick();
        GridView grid = onlyGrid(picker.findViewById(R.id.layout_remote_photo));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertTrue(((com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrPhoto) grid.getAdapter().getItem(0)).getTitle().startsWith("Forest"));
        picker.findViewById(R.id.imageButtonNature).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1
                && ((com.km.autobackgrounderaser.naturebackgrounds.flickr.FlickrPhoto) grid.getAdapter().getItem(0)).getTitle().startsWith("Nature"));
        grid.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        String path = shadowOf(picker).getResultIntent().getStringExtra("path");
        assertEquals(StoragePaths.create(picker).webImagesDir, new File(path).getParent());
        assertReturned(picker, path, "https://www.flickr.com/photos/stub-owner/1001/");

        // The same failure as in the web search: listing works, then the download fails and the
        // picker stays open.
        MainActivityTab again = open(new Intent());
        again.findViewById(R.id.topBackgroundTab).performClick();
        GridView listed = onlyGrid(again.findViewById(R.id.layout_remote_photo));
        waitFor(() -> listed.getAdapter().getCount() == 1);
        servers.stop();
        listed.performItemClick(null, 0, 0);
        waitFor(() -> again.getString(R.string.loading_fail_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void startedWithAnImageTypeItOnlyKeepsThePick() throws Exception {
        // With an image type set, the title is choose_image instead of titleKey, and a gallery
        // pick does not finish the picker but is kept in galleryImagePath.
        String picture = galleryPicture();
        MainActivityTab picker = open(new Intent().setType("image/*"));
        assertEquals(picker.getString(R.string.choose_image), ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
        onlyGrid(picker.findViewById(R.id.layoutGalleryPhoto)).performItemClick(null, 0, 0);
        assertFalse(picker.isFinishing());
        assertEquals(picture, picker.galleryImagePath);
    }

    /** Opens the tabbed picker that the screen has just started. */
    private MainActivityTab pickerStartedBy(Activity caller) {
        // Builds the picker from the exact intent the caller started, so it sees the caller's own
        // extras and type.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MainActivityTab.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityTab.class, started).setup().get();
    }

    /** Hands the picker's result back to its caller and returns the screen that this opens. */
    private Intent afterPick(Activity caller, MainActivityTab picker) {
        // Passes the picker's recorded result code and intent to the caller and returns what the
        // caller starts in response, or null when it starts nothing.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void pastePhotoPicksInTheTabbedPickerAndPastesOnThePicture() throws Exception {
        // From HomeScreen the picker opens with the choose_image title. A gallery pick leads to
        // PasteActivity with the picture as its background and the licence button hidden, since
        // gallery picks carry no licence.
        galleryPicture();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.onPastePhoto(null);
        MainActivityTab picker = pickerStartedBy(home);
        assertEquals(home.getString(R.string.choose_image), ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
        onlyGrid(picker.findViewById(R.id.layoutGalleryPhoto)).performItemClick(null, 0, 0);
        PasteActivity paste = Robolectric.buildActivity(PasteActivity.class, afterPick(home, picker)).setup().get();
        waitFor(() -> true);
        assertNotNull(((StickerViewFreeCollage) paste.findViewById(R.id.stickerView)).getTexture());
        assertEquals(View.GONE, paste.findViewById(R.id.imgShowLicence).getVisibility());

        home.onPastePhoto(null);
        picker = pickerStartedBy(home);
        // Pressing back in the picker makes the caller start nothing.
        picker.onBackPressed();
        assertNull(afterPick(home, picker));

        // Start2 is used with the backgrounds tab. A photo picked there carries a licence, which
        // PasteActivity offers through imgShowLicence and passes on to PhotoLicenseActivity.
        Start2 start2 = Robolectric.buildActivity(Start2.class).setup().get();
        start2.onPastePhoto(null);
        MainActivityTab backgrounds = pickerStartedBy(start2);
        backgrounds.findViewById(R.id.topBackgroundTab).performClick();
        GridView grid = onlyGrid(backgrounds.findViewById(R.id.layout_remote_photo));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        waitFor(backgrounds::isFinishing);
        paste = Robolectric.buildActivity(PasteActivity.class, afterPick(start2, backgrounds)).setup().get();
        waitFor(() -> true);
        assertNotNull(((StickerViewFreeCollage) paste.findViewById(R.id.stickerView)).getTexture());
        paste.onClickShowLicence(paste.findViewById(R.id.imgShowLicence));
        Intent licence = shadowOf(paste).getNextStartedActivity();
        assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals("https://www.flickr.com/photos/stub-owner/1000/", licence.getStringExtra("license"));
    }

    @Test
    public void privacyPolicyShowsFormattedTextWithLinksAndLeaves() {
        // The policy is opened from the navigation menu. Its text shows no raw tags, holds exactly
        // one link and uses LinkMovementMethod so the link can be followed, and the home item
        // finishes the screen.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_privacy_policy));
        Intent started = shadowOf(home).getNextStartedActivity();
        DexatiPrivacyPolicy policy = Robolectric.buildActivity(DexatiPrivacyPolicy.class, started).setup().get();
        TextView text = policy.findViewById(R.id.txt_privacy);
        assertFalse(text.getText().toString().contains("<"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(text.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
        MenuItem up = new RoboMenuItem(android.R.id.home);
        policy.onOptionsItemSelected(up);
        assertTrue(policy.isFinishing());
    }
}

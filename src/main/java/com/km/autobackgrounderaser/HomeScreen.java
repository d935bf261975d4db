/*
 * Home screen that routes each button and drawer item to a feature screen, first getting
 * write-storage permission below Android 10. Each action is a request code from 111 to 116.
 * checkPermissionAndProceed either runs it at once through launchForRequest or requests the
 * permission with that code, and onRequestPermissionsResult resumes it. Codes 111 and 112 start
 * pickers whose results come back to onActivityResult, which opens the erase or paste screen with
 * the chosen image.
 */
package com.km.autobackgrounderaser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.helper.StoragePaths;
import com.km.autobackgrounderaser.naturebackgrounds.FramesActivity;
import com.km.autobackgrounderaser.tabswipenew.MainActivityTab;

import java.io.File;

import ads.sdk.core.AdManager;
import ads.sdk.core.BannerAds;

/**
 * Hosts a navigation drawer, a bottom banner and an interstitial that can take over the back
 * press.
 */
public class HomeScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so other classes can read it; it is set in onCreate and stays 0 until then.
     */
    static int screenHeight;
    /**
     * Holds the path extra returned by the tabbed picker, code 200, and is passed on to the paste
     * screen.
     */
    private String selectedPath;

    /**
     * Reads the live permission state, so it is right even if the grant results say otherwise.
     */
    private boolean hasWritePermission() {
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system details page for this app; the new-task flag lets it start from any
     * Activity passed in.
     */
    public static void openAppSettings(Activity c) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", c.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * The request code travels unchanged into the permission request, so the result callback can
     * resume the same action.
     */
    private void checkPermissionAndProceed(final int requestCode) {
        // From Android 10 on, write permission is not checked at all and the action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            launchForRequest(requestCode);
        } else {
            // After an earlier denial the user first sees an indefinite Snackbar, and the request
            // is sent only when its button is tapped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.done, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                });
                snackbar.show();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_slide_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The interstitial is loaded ahead of time so it can be shown later from onBackPressed.
        if (AdManager.shouldLoadInterstitial(getApplication())) {
            AdManager.loadInterstitial();
        }

        Display display = getWindowManager().getDefaultDisplay();

        // Height in pixels of the default display, taken once per creation.
        screenHeight = display.getHeight();
        //AdsBanner

        FrameLayout bottomAdLayout = (FrameLayout) findViewById(R.id.adViewBottom);
        // Fills the bottom frame layout with a banner ad.
        BannerAds.loadBanner(this, bottomAdLayout);

    }

    /**
     * An open drawer consumes the back press. Otherwise, when an interstitial can be shown, it is
     * shown and super is not called, so the activity stays open on that press.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (AdManager.canShowInterstitial(getApplication())) {
                AdManager.showInterstitial(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens an external video page; it passes null from the drawer, so it must not use the view.
     */
    public void onHelp(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=83mr4Dq7p0k"));
        startActivity(intent);
    }

    /**
     * Each click handler below only chooses a request code; all permission logic stays in
     * checkPermissionAndProceed.
     */
    public void onClickEdit(View view) {
        checkPermissionAndProceed(114);
    }

    public void onClickNatureBackgrounds(View view) {
        checkPermissionAndProceed(115);
    }

    public void onClickCreateCollage(View v) {
        checkPermissionAndProceed(116);
    }


    /**
     * Any request code that comes back is passed to launchForRequest, so a code outside 111 to 116
     * does nothing even when permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If permission is still missing, the Snackbar offers the system settings page, since the
        // dialog may no longer be shown.
        if (hasWritePermission()) {
            launchForRequest(requestCode);
        } else {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppSettings(HomeScreen.this);
                }
            });
            snackbar.show();
        }
        // Called after the handling above, so the superclass sees the result last.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //Photo functions
    private void openEraseScreen(Uri imagePath) {
        // Sends the picked image URI as intent data along with a create mode extra.
        Intent intent = new Intent(this, EraseActivity.class);
        intent.setData(imagePath);
        intent.putExtra("mode", "create");
        startActivity(intent);

    }

    /**
     * Code 111 opens the system image picker and 112 the tabbed picker, with result codes 123
     * and 200, which onActivityResult handles. Codes 113 to 116 open screens directly. Any
     * other code does nothing.
     */
    private void launchForRequest(int requestCode) {
        switch (requestCode) {
            case 111:
                pickImage(123);
                break;

            case 112:
                Intent pasteIntent = new Intent(this, MainActivityTab.class);
                pasteIntent.putExtra("titleKey", getString(R.string.choose_image));
                startActivityForResult(pasteIntent, 200);
                break;

            case 113:
                // Picks the screen by what exists on disk: the view-creations folder opens the
                // paste gallery, the erase folder alone opens Start2, and neither opens Start.
                File viewCreationDir = new File(StoragePaths.create(this).viewCreationDir);
                if (viewCreationDir.exists()) {
                    Intent galleryIntent = new Intent(this, PasteGallery.class);
                    startActivity(galleryIntent);

                } else {
                    File creationsEraseDir = new File(StoragePaths.create(this).eraseDir);
                    if (creationsEraseDir.exists()) {

                        Intent galleryIntent = new Intent(this, Start2.class);
                        startActivity(galleryIntent);
                    } else {
                        Intent galleryIntent = new Intent(this, Start.class);
                        startActivity(galleryIntent);
                    }
                }
                break;

            case 114:

                // Without the erase folder there is nothing to edit yet, so Start opens instead of
                // the edit gallery.
                File creationsEraseDir = new File(StoragePaths.create(this).eraseDir);
                if (creationsEraseDir.exists()) {
                    Intent galleryIntent = new Intent(this, EditGalleryActivity.class);
                    startActivity(galleryIntent);
                } else {
                    Intent galleryIntent = new Intent(this, Start.class);
                    startActivity(galleryIntent);
                }
                break;

            case 115:
                Intent natureActivityIntent = new Intent(this, FramesActivity.class);
                startActivity(natureActivityIntent);
                break;

            case 116:
                Intent intent = new Intent();
                intent.setClass(this, StickerActivityFreeCollage.class);
                // An empty url with iscut false and iscollage true starts the sticker screen in
                // collage mode without an image.
                intent.putExtra("url", "");
                intent.putExtra("iscut", false);
                intent.putExtra("iscollage", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * The request code is passed through so onActivityResult can tell which picker returned.
     */
    public void pickImage(int requestCode) {
        Intent menuIntent;
        // When a specific gallery package is installed, the picker is pinned to it; otherwise the
        // system chooses any app that handles image content.
        if (PackageChecker.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos")) {
            menuIntent = new Intent(Intent.ACTION_GET_CONTENT);
            menuIntent.setPackage("com.google.android.apps.photos");
            menuIntent.setType("image/*");
            // If no app can handle the intent the method returns without feedback, and no result
            // arrives.
            if (menuIntent.resolveActivity(getPackageManager()) == null) {
                return;
            }
        } else {
            menuIntent = new Intent(Intent.ACTION_GET_CONTENT);
            menuIntent.setType("image/*");
            if (menuIntent.resolveActivity(getPackageManager()) == null) {
                return;
            }
        }
        startActivityForResult(menuIntent, requestCode);
    }

    /**
     * Shares a plain-text message built from string resources, the package name and fixed referrer
     * parameters.
     */
    private void shareApp() {
        Intent intent = new Intent(
                Intent.ACTION_SEND);
        String appPackageName = this.getPackageName();
        intent.setType("text/plain");
        // The package name goes right after the share_link text, so that resource must end where a
        // package id belongs.
        String shareBody = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + appPackageName + "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3Dgenericshare";
        intent.putExtra(Intent.EXTRA_TEXT, " " + shareBody);
        startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_app)));
    }


    /**
     * Cancelled results, a missing intent or a missing data URI are ignored for both codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Code 123 comes from pickImage(123) in launchForRequest, and 200 from the tabbed
            // picker.
            if (requestCode == 123) {
                openEraseScreen(data.getData());

            } else if (requestCode == 200) {
                // For code 200 both the path extra and the data URI are passed on; a missing path
                // makes selectedPath null.
                selectedPath = data.getStringExtra("path");
                String licence = null;
                // licence stays null when the extra is missing, and null is put into the paste
                // intent.
                if (data.getStringExtra("licence") != null) {
                    licence = data.getStringExtra("licence");
                }
                Intent intent = new Intent(this, PasteActivity.class);
                intent.putExtra("imagePath", selectedPath);
                intent.setData(data.getData());
                intent.putExtra("licence", licence);
                startActivity(intent);
            }
        }
    }

    /**
     * Erase and paste start pickers whose results return through onActivityResult, while view
     * creations opens a screen directly.
     */
    public void onErasePhotoBackground(View view) {
        checkPermissionAndProceed(111);
    }

    public void onPastePhoto(View view) {
        checkPermissionAndProceed(112);
    }

    public void onViewCreations(View view) {
        checkPermissionAndProceed(113);
    }


    /**
     * Drawer items use the same request codes as the buttons, so both paths go through the same
     * permission check.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int itemId = item.getItemId();

        // Share, privacy policy and help need no storage access and skip the permission check.
        if (itemId == R.id.nav_erase_btn) {
            checkPermissionAndProceed(111);
        } else if (itemId == R.id.nav_edit_photo) {
            checkPermissionAndProceed(114);
        } else if (itemId == R.id.nav_paste_photo) {
            checkPermissionAndProceed(112);
        } else if (itemId == R.id.nav_collage_photo) {
            checkPermissionAndProceed(116);

        } else if (itemId == R.id.nav_share) {
            shareApp();
        } else if (itemId == R.id.nav_nature) {
            checkPermissionAndProceed(115);


        } else if (itemId == R.id.nav_privacy_policy) {
            startActivity(new Intent(this, DexatiPrivacyPolicy.class));
        } else if (itemId == R.id.nav_help) {
            onHelp(null);
        }

        // The drawer closes after every item, including unknown ids, and true marks the item as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}

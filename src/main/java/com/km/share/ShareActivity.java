/*
 * Shows one finished image passed in by the launching intent and lets the user share it, delete
 * it, or leave, while showing ads or a Play review prompt. onCreate reads the intent data Uri and
 * two path extras into fields, and every share method and the delete dialog read those fields
 * afterwards, so they rely on onCreate having run first. Each share method turns the image into a
 * content Uri, builds an image ACTION_SEND intent, and may pin it to one installed app's package.
 * Menu items for each target app are shown only when that app's package is found on the device.
 */
package com.km.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.km.autobackgrounderaser.R;

import lib.common.ads.AdBanner;
import lib.common.ads.AdHelper;

import java.io.File;
import java.util.List;

public class ShareActivity extends AppCompatActivity {

    /**
     * Intent extra key for the file path of the image to show and share; onCreate reads it, and
     * the path is used when no data Uri was given.
     */
    public static String IMAGE_PATH_EXTRA = "imagePath";
    /**
     * Intent extra key for a second file path that this screen never shows or shares; it is only
     * deleted together with the image in the delete dialog.
     */
    public static String CREATION_PATH_EXTRA = "creationPath";
    private FrameLayout adContainer;
    private String imagePath;
    private String creationPath;
    /**
     * Data Uri of the launching intent; when non-null it takes precedence over imagePath for
     * display, for sharing, and on Android 10 and above for deletion.
     */
    private Uri uri;

    /**
     * Runs when the review request completes; a failed request is dropped without any message, and
     * the empty listener means the outcome of the review flow is not acted on.
     */
    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(ShareActivity.this, task.getResult()).addOnCompleteListener(flow -> {
            });
        }
    }

    /**
     * Any exception from the lookup, such as the package not being found, is reported as false;
     * only the lookup succeeding counts as installed.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This check and the four below feed onCreateOptionsMenu, which shows each share item only
     * when its app's package is present.
     */
    public boolean isFacebookInstalled() {
        return isPackageInstalled("com.facebook.katana");
    }

    public boolean isInstagramInstalled() {
        return isPackageInstalled("com.instagram.android");
    }

    public boolean isSnapchatInstalled() {
        return isPackageInstalled("com.snapchat.android");
    }

    public boolean isTwitterInstalled() {
        return isPackageInstalled("com.twitter.android");
    }

    public boolean isWhatsappInstalled() {
        return isPackageInstalled("com.whatsapp");
    }

    /**
     * Asks for confirmation, then deletes the image by one of two routes chosen by platform
     * version and whether a data Uri exists.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.share_activity_AlertDialogStyle);


        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setTitle(getString(R.string.share_activity_delete_dialog_title));
        alertDialogBuilder.setMessage(getString(R.string.share_activity_delete_dialog_delete_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.share_activity_delete_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean deleted = false;
                // On Android 10 and above with a data Uri, the row is removed through the content
                // resolver, and deleted is true only if at least one row went; without a Uri the
                // file path route below runs on any version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                    // delete image and content using uri.
                    deleted = getApplicationContext().getContentResolver().delete(uri, null, null) > 0;
                } else {
                    // File route: deleted reflects only whether the image file itself was removed,
                    // and stays false when imagePath is null or the file is already gone.
                    File fDelete = null;
                    if (imagePath != null) {
                        fDelete = new File(imagePath);
                    }
                    if (fDelete != null && fDelete.exists()) {
                        deleted = fDelete.delete();
                    }
                    // Also removes any media store row whose DATA column equals imagePath; its
                    // result is ignored, so it does not affect deleted.
                    if (uri != null && imagePath != null) {
                        getApplicationContext().getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
                    }
                }
                // remove the creation file as well
                if (!TextUtils.isEmpty(creationPath)) {
                    // The creation file's removal is best effort and never changes deleted, so
                    // failing here alone does not stop the activity from closing.
                    File fDelete = new File(creationPath);
                    if (fDelete.exists()) {
                        fDelete.delete();
                    }
                }
                // Tells observers of the Uri that its content changed, whichever route ran.
                if (uri != null) {
                    getApplicationContext().getContentResolver().notifyChange(uri, null);
                }
                // The activity closes with a confirmation only when the image was removed;
                // otherwise the dialog closes silently and the screen stays.
                if (deleted) {
                    Toast.makeText(ShareActivity.this, getString(R.string.share_activity_delete_dialog_delete_confirmation), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }).setNegativeButton(getString(R.string.share_activity_delete_dialog_no), null).show();
    }


    /**
     * Shows a yes/no dialog in which both buttons only dismiss it; nothing is moved.
     */
    public void showMoveToGalleryDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

        alertDialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialogBuilder.setTitle(getString(R.string.move_to_gallery_title));
        alertDialogBuilder.setMessage(getString(R.string.move_to_gallery_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do here
            }
        }).setNegativeButton(getString(R.string.no), null).show();
    }


    /**
     * method to share to facebook
     */
    public void shareToFacebook() {
        // Prefers the intent's data Uri; otherwise builds a content Uri for imagePath through the
        // FileProvider whose authority is this app's package name plus ".FileProvider", so
        // receiving apps can read the file.
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        // With neither a data Uri nor an image path there is nothing to share and the call does
        // nothing.
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces any earlier flags, so the read grant must be added after it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the receiving app read the content Uri for as long as it handles this
                // intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Shared text is the prefix string, " : ", the app name, then a store link built
                // from this app's package id.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                final PackageManager packageManager = getPackageManager();
                // Lists every activity that accepts this image intent; the loop pins the intent to
                // the first entry, in list order, whose package starts with either of the two
                // checked prefixes.
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        // When no entry matches, the package stays unset and the system resolves
                        // the intent among all apps that accept it.
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.orca")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
                // Failures such as no activity being able to handle the intent are caught and only
                // logged.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * method to share to Instagram
     */
    public void shareToInstagram() {
        // Same Uri resolution as in shareToFacebook: data Uri first, else a FileProvider Uri for
        // imagePath, else nothing happens.
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                // Only one package prefix is checked here; with no match the intent goes out
                // unpinned.
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * method to share to Snapchat
     */
    public void shareToSnapchat() {
        // Same Uri resolution and intent as the other share methods, differing only in the package
        // prefix used for pinning.
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                // First resolver whose package starts with the prefix wins; none matching leaves
                // the intent open to any app.
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.snapchat.android")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * method to share to Twitter
     */
    public void shareToTwitter() {
        // Same Uri resolution and intent as the other share methods, differing only in the package
        // prefix used for pinning.
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                // First resolver whose package starts with the prefix wins; none matching leaves
                // the intent open to any app.
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * method to share to Whatsapp
     */
    public void shareToWhatsapp() {
        // Same Uri resolution and intent as the other share methods, differing only in the package
        // prefix used for pinning.
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
                // startsWith also accepts longer package names beginning with this prefix; the
                // first match in list order is used.
                for (ResolveInfo info : resInfos) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                        intent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
   public void onBackPressed() {
        if (AdHelper.isAdReady(getApplication())) {
            AdHelper.showAd();
        }
        super.onBackPressed();
    }

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        // The toolbar must be set as the action bar first, otherwise getSupportActionBar below
        // would return null.
        setSupportActionBar(findViewById(R.id.toolbar));
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);

        ImageView iv = findViewById(R.id.iv);
        imagePath = getIntent().getStringExtra(IMAGE_PATH_EXTRA);
        creationPath = getIntent().getStringExtra(CREATION_PATH_EXTRA);
        // Fields are filled here and read later by the share methods and the delete dialog.
        uri = getIntent().getData();
        // Display follows the same precedence as sharing: data Uri first, then the image file
        // path; if both are missing the image view stays empty.
        if (uri != null) {
            iv.setImageURI(uri);
        } else {
            if (imagePath != null) {
                try {
                    // A failure to load from the path is only logged.
                    iv.setImageURI(Uri.fromFile(new File(imagePath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // add ad banner view
        adContainer = findViewById(R.id.adViewBottom);
        adContainer.setVisibility(View.VISIBLE);
        AdBanner.load( adContainer, this);
        // Each onCreate call does exactly one of these: shows a ready ad, or requests a Play
        // review flow that launchReview starts once the request succeeds.
        if(AdHelper.isAdReady(getApplication())) {
            AdHelper.showAd();
        } else {
            // Create ReviewManager instance
            ReviewManager reviewManager = ReviewManagerFactory.create(this);

            // Request the review flow
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> launchReview(reviewManager, task));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated first so each share item can then be shown or hidden by its
        // installed-app check; every check runs again whenever the menu is built.
        getMenuInflater().inflate(R.menu.menu_share_screen, menu);
        if (menu != null) {
            if (isFacebookInstalled()) {
                menu.findItem(R.id.share_facebook).setVisible(true);
            } else {
                menu.findItem(R.id.share_facebook).setVisible(false);
            }

            if (isWhatsappInstalled()) {
                menu.findItem(R.id.share_whatsapp).setVisible(true);
            } else {
                menu.findItem(R.id.share_whatsapp).setVisible(false);
            }

            if (isInstagramInstalled()) {
                menu.findItem(R.id.share_insta).setVisible(true);
            } else {
                menu.findItem(R.id.share_insta).setVisible(false);
            }

            if (isSnapchatInstalled()) {
                menu.findItem(R.id.share_snap).setVisible(true);
            } else {
                menu.findItem(R.id.share_snap).setVisible(false);
            }

            if (isTwitterInstalled()) {
                menu.findItem(R.id.share_twitter).setVisible(true);
            } else {
                menu.findItem(R.id.share_twitter).setVisible(false);
            }
        }
        // Result comes from the superclass, so whether the menu is displayed follows its default.
        return super.onCreateOptionsMenu(menu);
    }

    public void onFbClick(View view) {
        shareToFacebook();
    }

    public void onInstaClick(View view) {
        shareToInstagram();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            onBackPressed();
        } else if (id == R.id.action_to_gallery) {
            showMoveToGalleryDialog();
        } else if (id == R.id.share_whatsapp) {
            onWhatsappClick(null);
        } else if (id == R.id.share_facebook) {
            onFbClick(null);
        } else if (id == R.id.share_twitter) {
            onTwitterClick(null);
        } else if (id == R.id.share_insta) {
            onInstaClick(null);
        } else if (id == R.id.share_snap) {
            onSnapchatClick(null);
        } else if (id == R.id.share_all) {
            onShareClick(null);
        } else if (id == R.id.action_delete) {
            showDeleteDialog();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Generic share: same Uri resolution and intent as the targeted methods, but no package is
     * pinned, so the system picks or offers the receiving app.
     */
    public void onShareClick(View view) {
        Uri shareUri = uri;
        if (shareUri == null) {
            if (imagePath != null) {
                File f = new File(imagePath);
                shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".FileProvider", f);
            }
        }
        if (shareUri != null) {
            try {
                String type = "image/*";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_activity_shared_via_app_prefix) + " : " + getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType(type);
                // Any launch failure is caught and only logged.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Button and menu entry points; each simply calls the matching share method.
     */
    public void onSnapchatClick(View view) {
        shareToSnapchat();
    }

    public void onTwitterClick(View view) {
        shareToTwitter();
    }

    public void onWhatsappClick(View view) {
        shareToWhatsapp();
    }


}

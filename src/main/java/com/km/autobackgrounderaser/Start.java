/*
 * Launcher screen whose buttons lead to the collage editor, the nature-background frames screen or
 * the eraser. The erase button asks a content picker for an image under request code 123.
 * onActivityResult catches that code, hands the chosen URI to EraseActivity, then closes this
 * screen. An interstitial from AdHelper is shown on create and on back when one is loaded, and a
 * banner is loaded into the adViewBottom frame.
 */
package com.km.autobackgrounderaser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.km.autobackgrounderaser.naturebackgrounds.FramesActivity;

import ads.lib.core.AdHelper;
import ads.lib.core.BannerHelper;

public class Start extends AppCompatActivity {

    /**
     * Passes the picked URI as the intent data, plus a "mode" extra of "create", to EraseActivity.
     */
    private void openImageForErase(Uri uri) {
        Intent intent = new Intent(this, EraseActivity.class);
        intent.setData(uri);
        intent.putExtra("mode", "create");
        this.startActivity(intent);
    }

    public void launchImagePicker(int request_code) {
        Intent intent;
        // Use Google Photos as the picker when it is installed
        if (!PackageChecker.isPackageInstalled(this.getApplicationContext(), "com.google.android.apps.photos")) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (intent.resolveActivity(this.getPackageManager()) == null) {
                return;
            }
            this.startActivityForResult(intent, request_code);
            return;
        }
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setPackage("com.google.android.apps.photos");
        intent.setType("image/*");
        if (intent.resolveActivity(this.getPackageManager()) == null) {
            return;
        }
        this.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean resultOk = false;
        if (requestCode == 123) {
            // resultOk can only be true when intent is non-null, which is what lets the getData
            // call below go ahead.
            if (resultCode == RESULT_OK & intent != null) {
                resultOk = true;
            }
            // Finishing right after launching the eraser takes this screen off the back stack, so
            // back from the eraser does not return here.
            if (resultOk && intent.getData() != null) {
                this.openImageForErase(intent.getData());
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (AdHelper.isLoaded(this.getApplication())) {
            AdHelper.show();
        }
        super.onBackPressed();
    }

    /**
     * Opens the collage editor with an empty url, iscut false and iscollage true.
     */
    public void onClickCreateCollage(View view) {
        Intent intent = new Intent();
        intent.setClass(this, StickerActivityFreeCollage.class);
        intent.putExtra("url", "");
        intent.putExtra("iscut", false);
        intent.putExtra("iscollage", true);
        this.startActivity(intent);
    }

    public void onClickNatureBackgrounds(View view) {
        this.startActivity(new Intent(this, FramesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.start);
        if (AdHelper.isLoaded(this.getApplication())) {
            AdHelper.show();
        }
        BannerHelper.loadBanner((FrameLayout)this.findViewById(R.id.adViewBottom),this);
    }

    public void onErasePhotoBackground(View view) {
        this.launchImagePicker(123);
    }

}

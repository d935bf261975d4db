/*
 * Second home screen offering the collage editor and a paste flow. onPastePhoto opens
 * MainActivityTab for a result under PASTE_REQUEST_CODE. When a URI comes back, onActivityResult
 * forwards it, with any "licence" extra, to PasteActivity, and this screen stays open underneath.
 * Interstitials show on create and on back when loaded, and a banner fills adViewBottom.
 */
package com.km.autobackgrounderaser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.collage.StickerActivityFreeCollage;
import com.km.autobackgrounderaser.tabswipenew.MainActivityTab;

import ads.lib.core.AdHelper;
import ads.lib.core.BannerHelper;

public class Start2 extends AppCompatActivity {
    /**
     * Ties the launch in onPastePhoto to the matching branch in onActivityResult; results under
     * any other code are ignored.
     */
    private static final int PASTE_REQUEST_CODE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        boolean resultOk = false;
        if (requestCode == PASTE_REQUEST_CODE) {
            // intent must be non-null before getData is read below.
            if (resultCode == RESULT_OK & intent != null) {
                resultOk = true;
            }
            if (resultOk && intent.getData() != null) {
                // licence stays null when the picker sent none, and that null is passed on to
                // PasteActivity as is.
                String licence = null;
                if (intent.getStringExtra("licence") != null) {
                    licence = intent.getStringExtra("licence");
                }
                Intent intent2 = new Intent(this, PasteActivity.class);
                intent2.setData(intent.getData());
                intent2.putExtra("licence", licence);
                // Unlike Start, finish is not called here, so back from PasteActivity returns to
                // this screen.
                this.startActivity(intent2);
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
     * Same collage launch as Start: empty url, iscut false, iscollage true.
     */
    public void onClickCreateCollage(View view) {
        Intent intent = new Intent();
        intent.setClass(this, StickerActivityFreeCollage.class);
        intent.putExtra("url", "");
        intent.putExtra("iscut", false);
        intent.putExtra("iscollage", true);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.start2);

        if (AdHelper.isLoaded(this.getApplication())) {
            AdHelper.show();
        }
        BannerHelper.loadBanner((FrameLayout)this.findViewById(R.id.adViewBottom),this);
    }

    /**
     * Opens the tabbed picker, whose result comes back to onActivityResult.
     */
    public void onPastePhoto(View view) {
        Intent intent = new Intent(this, MainActivityTab.class);
        intent.putExtra("titleKey", getString(R.string.choose_image));
        this.startActivityForResult(intent, PASTE_REQUEST_CODE);
    }

}

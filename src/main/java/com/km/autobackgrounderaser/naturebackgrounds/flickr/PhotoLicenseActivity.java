/*
 * Shows the attribution notice for a Flickr photo. It reads the "license" extra, a photo page URL,
 * escapes it and places it into a fixed HTML sentence as a link, then renders that in a WebView.
 * The close handler finishes the activity.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.km.autobackgrounderaser.R;

public class PhotoLicenseActivity extends AppCompatActivity {

    /**
     * The prefix, the escaped URL and the suffix together form a single anchor that reads "here.".
     */
    String prefixHtml = "<HTML><BODY>The Photo is used under Creative Commons License from Flickr. Original Photo can be found <a href=\"";
    String suffixHtml = "\">here.</a></BODY></HTML>";
    private WebView licenseView;

    public void onClickClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_license);
        licenseView = (WebView) findViewById(R.id.webview_license);
        String licenseUrl = getIntent().getStringExtra("license");
        // Without the extra, the WebView is left blank.
        if (licenseUrl != null) {
            // Escape the link so it cannot break out of the href attribute.
            String html = prefixHtml + TextUtils.htmlEncode(licenseUrl) + suffixHtml;
            // The empty base URL and history URL mean the page loads from the string alone.
            licenseView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
    }

}

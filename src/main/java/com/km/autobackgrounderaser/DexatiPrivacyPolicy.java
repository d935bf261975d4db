/*
 * Shows the privacy policy, held as an HTML string resource, in a text view with tappable links,
 * under a toolbar whose up arrow is enabled. Both the up arrow and the back key go through
 * onBackPressed, which checks with AdManager and may show an ad before leaving.
 */
package com.km.autobackgrounderaser;

import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.adlib.core.AdManager;

public class DexatiPrivacyPolicy extends AppCompatActivity {

    private TextView privacyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dexati_policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        privacyTextView = (TextView) findViewById(R.id.txt_privacy);

        String htmlAsString = getString(R.string.privacy_html);
        Spanned htmlAsSpanned;

        // On API 24 and later the mode-taking fromHtml is used, and middot entities are first
        // turned into spaces; older versions parse the raw string with the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlAsSpanned = Html.fromHtml(replaceMiddotEntities(htmlAsString), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlAsSpanned = Html.fromHtml(htmlAsString);
        }
        privacyTextView.setText(htmlAsSpanned);
        // Without LinkMovementMethod the link spans from the parsed HTML would be drawn but would
        // not respond to taps.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null yields an empty string; every "&middot;" becomes one space, so "a&middot;b" gives "a
     * b".
     */
    public static String replaceMiddotEntities(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("&middot;", " ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Routing the up arrow to onBackPressed makes it take the same ad check as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Show an ad on leaving if one is available
        if (AdManager.isAdAvailable(getApplication())) {
            AdManager.showAd();
        }
        // The ad is requested first, then the default back handling runs.
        super.onBackPressed();

    }

}

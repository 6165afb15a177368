/*
 * Sets up a toolbar with an up button, forces the WebView dark in night mode when the WebView
 * supports it, then loads the help HTML from a string resource. Pressing up finishes the activity.
 */
package com.valnovel.notebook.note;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.valnovel.notebook.BaseActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.utilskotlin.DayNightTools;

/**
 * Shows the help text from R.string.help_content in a WebView, the way PrivacyActivity shows the
 * privacy text.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.lbl_help));

        WebView webView = findViewById(R.id.helpWebView);
        if (new DayNightTools(this).NightModeActive()) {
            // Dark mode is forced only when the app is in night mode and this WebView supports
            // FORCE_DARK. Any exception is printed, and the page still loads in its default
            // colours.
            try {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a null base URL, relative links in the HTML have no page to resolve against.
        webView.loadDataWithBaseURL(null, getResources().getString(R.string.help_content), "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever started it, instead of relying on a
            // parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

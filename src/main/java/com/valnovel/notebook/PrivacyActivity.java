/*
 * Shows the app's privacy text by loading the HTML in the privacy_content string resource into the
 * layout's WebView. A toolbar is set as the action bar, with an up arrow and the privacy title.
 * When DayNightTools reports night mode, the WebView is asked to render dark if the installed
 * WebView supports that. Both the up arrow and btnBack finish the activity.
 */
package com.valnovel.notebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.webkit.SafeBrowsingResponseCompat;
import androidx.webkit.WebResourceErrorCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebViewFeature;

import com.valnovel.notebook.databinding.PrivacyUsBinding;
import com.valnovel.notebook.utilskotlin.DayNightTools;

public class PrivacyActivity extends BaseActivity  {
    Context con;
    String url ="";
    private WebView webView;
    private PrivacyUsBinding binding;
    private DayNightTools dayNightTools;
    ActionBar actionBar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PrivacyUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // con refers to this activity and is the context DayNightTools is built with.
        this.con = this;
         dayNightTools=new DayNightTools(con);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it for the calls below.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setTitle(getResources().getString(R.string.privacy));


        // Every override only calls super, so the default WebViewClientCompat behaviour applies;
        // with any client set, links followed in the page load inside this WebView.
        binding.webview.setWebViewClient(new WebViewClientCompat() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, WebResourceErrorCompat error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onSafeBrowsingHit(@NonNull WebView view, @NonNull WebResourceRequest request, int threatType, @NonNull SafeBrowsingResponseCompat callback) {
                super.onSafeBrowsingHit(view, request, threatType, callback);
            }

            @Override
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // FORCE_DARK is checked first because setForceDark throws on WebViews without that
        // feature; any other exception is printed, and the page still loads in its normal colours.
        if (dayNightTools.NightModeActive()) {
            try {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
            }catch (Exception e){e.printStackTrace();}

        }

        // A null base URL gives the page about:blank as its base, so relative links don't resolve
        // to any site; loadDataWithBaseURL takes the HTML as plain text, without the escaping that
        // loadData needs.
        binding.webview.loadDataWithBaseURL(null, getResources().getString(R.string.privacy_content), "text/html", "utf-8",null);

    }

    /**
     * Loads each requested URL in the same view and returns true to mark the navigation as
     * handled.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    public void btnHome(View v) {


    }
    /**
     * Ends the activity, returning to whatever screen is below it on the back stack.
     */
    public void btnBack(View v) {

        this.finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_privacy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       int id= item.getItemId();
        switch (id) {

            // android.R.id.home is the up arrow enabled in onCreate; it finishes this activity
            // rather than starting a parent activity.
            case android.R.id.home:
                this.finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

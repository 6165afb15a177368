/*
 * Binds the privacy layout: a LinearLayout root and its WebView. bind loads no content into the
 * WebView.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valnovel.notebook.R;

/** Hand-written view binding for privacy_us.xml. */
public final class PrivacyUsBinding {
    private final LinearLayout rootView;

    public final WebView webview;

    private PrivacyUsBinding(LinearLayout rootView, WebView webview) {
        this.rootView = rootView;
        this.webview = webview;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrivacyUsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.privacy_us, null, false));
    }

    public static PrivacyUsBinding bind(View rootView) {
        // A missing webview id leaves the field null, and only the root cast can throw.
        return new PrivacyUsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.webview));
    }
}

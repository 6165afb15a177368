/*
 * Binds the premium layout: one button and one text view, looked up once when bind runs.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_premium.xml. */
public final class ActivityPremiumBinding {
    private final LinearLayout rootView;

    public final MaterialButton premiumbutton;

    /**
     * bind writes no text into this view; it is only found.
     */
    public final TextView priceinfo;

    private ActivityPremiumBinding(LinearLayout rootView, MaterialButton premiumbutton,
            TextView priceinfo) {
        this.rootView = rootView;
        this.premiumbutton = premiumbutton;
        this.priceinfo = priceinfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPremiumBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_premium, null, false));
    }

    public static ActivityPremiumBinding bind(View rootView) {
        // A lookup whose id is absent from the layout leaves that field null; only the root cast
        // can throw.
        return new ActivityPremiumBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.premiumbutton),
                rootView.findViewById(R.id.priceinfo));
    }
}

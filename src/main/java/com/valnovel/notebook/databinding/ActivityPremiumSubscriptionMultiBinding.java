/*
 * Binds a layout with three buttons and three text views named for monthly, three-month and yearly
 * offers. Each button and text view is a separate field; nothing here links a button to its price
 * text, so the caller keeps that pairing.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_premium_subscription_multi.xml. */
public final class ActivityPremiumSubscriptionMultiBinding {
    private final LinearLayout rootView;

    public final MaterialButton premiumbuttonmonthly;

    public final MaterialButton premiumbuttonthreemonths;

    public final MaterialButton premiumbuttonyearly;

    /**
     * The field is spelled pricethreemonth, while the button is premiumbuttonthreemonths. Both
     * spellings match the layout ids exactly, so a rename must change the XML and this class
     * together.
     */
    public final TextView pricemonthly;

    public final TextView pricethreemonth;

    public final TextView priceyearly;

    private ActivityPremiumSubscriptionMultiBinding(LinearLayout rootView,
            MaterialButton premiumbuttonmonthly, MaterialButton premiumbuttonthreemonths,
            MaterialButton premiumbuttonyearly, TextView pricemonthly, TextView pricethreemonth,
            TextView priceyearly) {
        this.rootView = rootView;
        this.premiumbuttonmonthly = premiumbuttonmonthly;
        this.premiumbuttonthreemonths = premiumbuttonthreemonths;
        this.premiumbuttonyearly = premiumbuttonyearly;
        this.pricemonthly = pricemonthly;
        this.pricethreemonth = pricethreemonth;
        this.priceyearly = priceyearly;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPremiumSubscriptionMultiBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_premium_subscription_multi, null, false));
    }

    public static ActivityPremiumSubscriptionMultiBinding bind(View rootView) {
        // Arguments are positional, and the three buttons and the three text views each share one
        // type. Swapping two lookups therefore still compiles and binds the wrong view without any
        // error.
        return new ActivityPremiumSubscriptionMultiBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.premiumbuttonmonthly),
                rootView.findViewById(R.id.premiumbuttonthreemonths),
                rootView.findViewById(R.id.premiumbuttonyearly),
                rootView.findViewById(R.id.pricemonthly),
                rootView.findViewById(R.id.pricethreemonth),
                rootView.findViewById(R.id.priceyearly));
    }
}

/*
 * Binds another subscription layout with a toolbar and four buttons: three named for the offers
 * and one for managing subscriptions. Unlike the other subscription binding, it has no price text
 * views.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.button.MaterialButton;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_premium_subscription_multi_neu.xml. */
public final class ActivityPremiumSubscriptionMultiNeuBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final MaterialButton managesubsbutton;

    public final MaterialButton premiumbuttonmonthly;

    public final MaterialButton premiumbuttonthreemonths;

    public final MaterialButton premiumbuttonyearly;

    private ActivityPremiumSubscriptionMultiNeuBinding(LinearLayout rootView, Toolbar toolbar,
            MaterialButton managesubsbutton, MaterialButton premiumbuttonmonthly,
            MaterialButton premiumbuttonthreemonths, MaterialButton premiumbuttonyearly) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.managesubsbutton = managesubsbutton;
        this.premiumbuttonmonthly = premiumbuttonmonthly;
        this.premiumbuttonthreemonths = premiumbuttonthreemonths;
        this.premiumbuttonyearly = premiumbuttonyearly;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPremiumSubscriptionMultiNeuBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_premium_subscription_multi_neu, null, false));
    }

    public static ActivityPremiumSubscriptionMultiNeuBinding bind(View rootView) {
        // The constructor takes the four MaterialButtons in the order manage, monthly, three
        // months, yearly. The lookups must keep that order, since the compiler cannot tell them
        // apart.
        return new ActivityPremiumSubscriptionMultiNeuBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.managesubsbutton),
                rootView.findViewById(R.id.premiumbuttonmonthly),
                rootView.findViewById(R.id.premiumbuttonthreemonths),
                rootView.findViewById(R.id.premiumbuttonyearly));
    }
}

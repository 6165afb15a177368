/*
 * Inflates the consent dialog layout and keeps only its LinearLayout root.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnovel.notebook.R;

/** Hand-written view binding for consent_dialog_layout.xml; callers find its views themselves. */
public final class ConsentDialogLayoutBinding {
    private final LinearLayout rootView;

    private ConsentDialogLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConsentDialogLayoutBinding inflate(LayoutInflater inflater) {
        // The view is inflated without a parent; whoever shows the dialog attaches it.
        return bind(inflater.inflate(R.layout.consent_dialog_layout, null, false));
    }

    public static ConsentDialogLayoutBinding bind(View rootView) {
        return new ConsentDialogLayoutBinding((LinearLayout) rootView);
    }
}

/*
 * Wraps the lock layout's root only; no child views are looked up, so callers find them on
 * getRoot().
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_lock.xml. */
public final class ActivityLockBinding {
    private final LinearLayout rootView;

    private ActivityLockBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLockBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_lock, null, false));
    }

    public static ActivityLockBinding bind(View rootView) {
        // Throws ClassCastException if the layout root is not a LinearLayout.
        return new ActivityLockBinding((LinearLayout) rootView);
    }
}

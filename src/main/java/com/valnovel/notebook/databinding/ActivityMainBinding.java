/*
 * Binds the main layout: its DrawerLayout root and, through AppBarMainBinding, the views of the
 * included app bar.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_main.xml. */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;

    public final AppBarMainBinding appbarmain;

    private ActivityMainBinding(DrawerLayout rootView, AppBarMainBinding appbarmain) {
        this.rootView = rootView;
        this.appbarmain = appbarmain;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        // The include must carry the id appbarmain. If the lookup returns null,
        // AppBarMainBinding.bind throws NullPointerException when it calls findViewById on it.
        return new ActivityMainBinding((DrawerLayout) rootView,
                AppBarMainBinding.bind(rootView.findViewById(R.id.appbarmain)));
    }
}

/*
 * Binds the app bar include of the main layout: its FrameLayout root, toolbar and floating action
 * menu. It has no inflate method; ActivityMainBinding binds it from the main layout.
 */
package com.valnovel.notebook.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.R;
import com.valnovel.notebook.ui.FloatingActionMenu;

/** Hand-written view binding for app_bar_main.xml (the appbarmain include). */
public final class AppBarMainBinding {
    private final FrameLayout rootView;

    public final Toolbar toolbar;

    public final FloatingActionMenu floatingActionMenuRootLayout;

    private AppBarMainBinding(FrameLayout rootView, Toolbar toolbar,
                              FloatingActionMenu floatingActionMenuRootLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.floatingActionMenuRootLayout = floatingActionMenuRootLayout;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static AppBarMainBinding bind(View rootView) {
        // rootView is the include's root, so these lookups search only inside the app bar, not the
        // whole drawer.
        return new AppBarMainBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.floatingActionMenuRootLayout));
    }
}

/*
 * Binds the settings layout, whose root is a CoordinatorLayout, exposing its toolbar and one
 * button named for changing the password.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.button.MaterialButton;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_setting.xml. */
public final class ActivitySettingBinding {
    private final CoordinatorLayout rootView;

    public final Toolbar toolbar;

    public final MaterialButton changepass;

    private ActivitySettingBinding(CoordinatorLayout rootView, Toolbar toolbar,
            MaterialButton changepass) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.changepass = changepass;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_setting, null, false));
    }

    public static ActivitySettingBinding bind(View rootView) {
        // The cast follows the layout's root type. If activity_setting.xml gets a different root,
        // this cast and getRoot's return type must change together.
        return new ActivitySettingBinding((CoordinatorLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.changepass));
    }
}

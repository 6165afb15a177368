/*
 * Inflates or wraps the backup layout and looks up its toolbar, two buttons and ad container once,
 * so the activity reads fields instead of calling findViewById.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.button.MaterialButton;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_backup.xml. */
public final class ActivityBackupBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final MaterialButton backupButton;

    public final MaterialButton restoreButton;

    public final FrameLayout adViewContainer;

    private ActivityBackupBinding(LinearLayout rootView, Toolbar toolbar,
            MaterialButton backupButton, MaterialButton restoreButton,
            FrameLayout adViewContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.backupButton = backupButton;
        this.restoreButton = restoreButton;
        this.adViewContainer = adViewContainer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBackupBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller must attach getRoot() itself, for
        // example through setContentView.
        return bind(inflater.inflate(R.layout.activity_backup, null, false));
    }

    public static ActivityBackupBinding bind(View rootView) {
        // The cast throws ClassCastException unless the layout root is a LinearLayout. An id
        // missing from the layout leaves its field null rather than failing.
        return new ActivityBackupBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.backupButton),
                rootView.findViewById(R.id.restoreButton),
                rootView.findViewById(R.id.adViewContainer));
    }
}

/*
 * Binds the FAB menu include, whose root is itself a FloatingActionMenu, together with the
 * RelativeLayout inside it.
 */
package com.valnovel.notebook.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import com.valnovel.notebook.R;
import com.valnovel.notebook.ui.FloatingActionMenu;

/** Hand-written view binding for fab_menu.xml (the fabnewnote include). */
public final class FabMenuBinding {
    private final FloatingActionMenu rootView;

    public final FloatingActionMenu floatingActionMenuRootLayout;

    public final RelativeLayout floatingActionMenu;

    private FabMenuBinding(FloatingActionMenu rootView, RelativeLayout floatingActionMenu) {
        this.rootView = rootView;
        // This field is the root itself, not a lookup, so it and getRoot() return the same object.
        this.floatingActionMenuRootLayout = rootView;
        this.floatingActionMenu = floatingActionMenu;
    }

    public FloatingActionMenu getRoot() {
        return rootView;
    }

    public static FabMenuBinding bind(View rootView) {
        return new FabMenuBinding((FloatingActionMenu) rootView,
                rootView.findViewById(R.id.floatingActionMenu));
    }
}

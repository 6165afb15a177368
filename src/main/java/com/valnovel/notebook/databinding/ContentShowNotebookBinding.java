/*
 * Binds the notebook content include and exposes its recycler view; it has no inflate and is bound
 * from ActivityShowNotebookBinding.
 */
package com.valnovel.notebook.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.R;

/** Hand-written view binding for content_show_notebook.xml (the notebookshow include). */
public final class ContentShowNotebookBinding {
    private final FrameLayout rootView;

    public final RecyclerView notebookRecyclerView;

    private ContentShowNotebookBinding(FrameLayout rootView, RecyclerView notebookRecyclerView) {
        this.rootView = rootView;
        this.notebookRecyclerView = notebookRecyclerView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ContentShowNotebookBinding bind(View rootView) {
        // The lookup searches only inside the include's root; a missing id leaves
        // notebookRecyclerView null.
        return new ContentShowNotebookBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.notebookRecyclerView));
    }
}

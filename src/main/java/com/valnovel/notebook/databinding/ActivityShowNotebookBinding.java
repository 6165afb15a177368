/*
 * Binds the notebook layout and nests one binding for each of its two includes: the content with
 * the recycler view, and the FAB menu. Both nested bindings are built as soon as this one is, so a
 * missing include id makes its bind throw NullPointerException.
 */
package com.valnovel.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.R;

/** Hand-written view binding for activity_show_notebook.xml. */
public final class ActivityShowNotebookBinding {
    private final FrameLayout rootView;

    public final Toolbar toolbar;

    public final ContentShowNotebookBinding notebookshow;

    public final FabMenuBinding fabnewnote;

    private ActivityShowNotebookBinding(FrameLayout rootView, Toolbar toolbar,
                                        ContentShowNotebookBinding notebookshow, FabMenuBinding fabnewnote) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.notebookshow = notebookshow;
        this.fabnewnote = fabnewnote;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityShowNotebookBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_show_notebook, null, false));
    }

    public static ActivityShowNotebookBinding bind(View rootView) {
        // notebookshow and fabnewnote are the ids on the include tags; each nested bind receives
        // that include's root view.
        return new ActivityShowNotebookBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                ContentShowNotebookBinding.bind(rootView.findViewById(R.id.notebookshow)),
                FabMenuBinding.bind(rootView.findViewById(R.id.fabnewnote)));
    }
}

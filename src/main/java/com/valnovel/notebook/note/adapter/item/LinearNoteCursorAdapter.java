/*
 * Binds note rows from a cursor to list rows: the base class positions the cursor, and this class
 * creates LinearNoteItemViewHolder instances, each given the shared item behavior, and lets each
 * holder read its row. There is a single item type, so viewType is ignored.
 */
package com.valnovel.notebook.note.adapter.item;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;
import com.valnovel.notebook.note.holder.item.LinearNoteItemViewHolder;

public class LinearNoteCursorAdapter extends BaseRecycleViewCursorAdapter<LinearNoteItemViewHolder> {

    /**
     * Kept for inflating holders, since the base constructor discards it.
     */
    private Context context;
    private RecyclerViewItemBehavior behavior;

    public LinearNoteCursorAdapter(Context context, Cursor cursor, RecyclerViewItemBehavior behavior) {
        super(context, cursor);
        this.context = context;
        this.behavior = behavior;
    }

    @Override
    public LinearNoteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LinearNoteItemViewHolder.newInstance(context, parent, behavior);
    }

    @Override
    public void onBindViewHolder(LinearNoteItemViewHolder viewHolder, Cursor cursor) {
        viewHolder.bind(cursor);
    }
}

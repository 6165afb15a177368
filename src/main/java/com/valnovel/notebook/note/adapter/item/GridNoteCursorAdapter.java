/*
 * Binds note rows from a cursor to grid cards: the base class moves the cursor to the row, and
 * this class only creates GridNoteItemViewHolder instances with the shared behavior and lets each
 * holder read its own row. There is one item type, so viewType is ignored.
 */
package com.valnovel.notebook.note.adapter.item;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;
import com.valnovel.notebook.note.holder.item.GridNoteItemViewHolder;

public class GridNoteCursorAdapter extends BaseRecycleViewCursorAdapter<GridNoteItemViewHolder> {

    /**
     * Kept for inflating holders; the base constructor does not store it.
     */
    private Context context;
    private RecyclerViewItemBehavior behavior;

    public GridNoteCursorAdapter(Context context, Cursor cursor, RecyclerViewItemBehavior behavior) {
        super(context, cursor);
        this.context = context;
        this.behavior = behavior;
    }

    @Override
    public GridNoteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GridNoteItemViewHolder.newInstance(context, parent, behavior);
    }

    @Override
    public void onBindViewHolder(GridNoteItemViewHolder viewHolder, Cursor cursor) {
        viewHolder.bind(cursor);
    }
}

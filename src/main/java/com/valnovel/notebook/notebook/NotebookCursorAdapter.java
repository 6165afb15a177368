/*
 * Adapts a notebook cursor to RecyclerView rows. onCreateViewHolder builds a
 * NotebookItemViewHolder with the stored context, and onBindViewHolder hands it the Cursor that
 * BaseRecycleViewCursorAdapter supplies.
 */
package com.valnovel.notebook.notebook;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;

public class NotebookCursorAdapter extends BaseRecycleViewCursorAdapter<NotebookItemViewHolder> {

    /**
     * Kept because the holders use it for their queries and dialogs.
     */
    private Context context;

    public NotebookCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    @Override
    public NotebookItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return NotebookItemViewHolder.newInstance(context, parent);
    }

    @Override
    public void onBindViewHolder(NotebookItemViewHolder holder, Cursor cursor) {
        holder.bind(cursor);
    }

}

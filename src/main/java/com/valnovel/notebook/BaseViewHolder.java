/*
 * Base RecyclerView holder whose bind overloads, by row id, by Cursor row and by Media, all do
 * nothing, so a subclass overrides only the ones it needs and the others stay no-ops.
 */
package com.valnovel.notebook;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.note.Media;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements ViewHolderBind {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(long id) {

    }

    public void bind(Cursor cursor) {

    }

    public void bind(Media media) {

    }

}

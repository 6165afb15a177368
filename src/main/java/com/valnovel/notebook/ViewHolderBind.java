package com.valnovel.notebook;

import android.database.Cursor;

import com.valnovel.notebook.note.Media;

/**
 * Three ways to fill a view holder: from a cursor row, a row id or a Media object.
 */
public interface ViewHolderBind {

    void bind(Cursor cursor);

    void bind(long id);

    void bind(Media media);
}

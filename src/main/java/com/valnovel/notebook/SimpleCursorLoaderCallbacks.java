/*
 * Fans the cursor from one loader out to several adapters: on finish each adapter receives the new
 * cursor, and on reset each receives null. Each constructor fills only one of the two lists, so an
 * instance serves either CursorAdapters or BaseRecycleViewCursorAdapters. Subclasses still supply
 * onCreateLoader.
 */
package com.valnovel.notebook;

import android.database.Cursor;
import android.widget.CursorAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SimpleCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private List<CursorAdapter> cursorAdapters = new ArrayList<>();
    private List<BaseRecycleViewCursorAdapter> recycleViewCursorAdapters = new ArrayList<>();

    /**
     * The first adapter is required and more may follow; they are served in the order given.
     */
    public SimpleCursorLoaderCallbacks(CursorAdapter cursorAdapter, CursorAdapter... others) {
        cursorAdapters.add(cursorAdapter);

        Collections.addAll(cursorAdapters, others);
    }

    public SimpleCursorLoaderCallbacks(BaseRecycleViewCursorAdapter cursorAdapter, BaseRecycleViewCursorAdapter... others) {
        recycleViewCursorAdapters.add(cursorAdapter);

        Collections.addAll(recycleViewCursorAdapters, others);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        for(CursorAdapter cursorAdapter : cursorAdapters) {
            cursorAdapter.swapCursor(data);
        }

        for(BaseRecycleViewCursorAdapter cursorAdapter : recycleViewCursorAdapters) {
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        for(CursorAdapter cursorAdapter : cursorAdapters) {
            // Passing null makes each adapter drop its cursor before the loader releases it.
            cursorAdapter.swapCursor(null);
        }

        for(BaseRecycleViewCursorAdapter cursorAdapter : recycleViewCursorAdapters) {
            cursorAdapter.swapCursor(null);
        }
    }


}

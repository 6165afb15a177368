/*
 * Lists the current user's undeleted notes from the note content provider through loader 0, and
 * hands its results to both a list adapter and a grid adapter that RecyclerViewWrap switches
 * between. The ORDER BY and the user id are read inside onCreateLoader, so refresh restarts the
 * loader to apply a new sort or user. NoteRecyclerViewItemBehavior routes taps: in COMMON_MODE a
 * tap opens ShowNoteActivity, and a long press starts an ActionMode whose delete item removes the
 * selected notes. The hosting screen is told through onActionModeChangeListener when that mode
 * starts and stops.
 */
package com.valnovel.notebook.note;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.MainActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.RecyclerViewWrap;
import com.valnovel.notebook.Refresh;
import com.valnovel.notebook.SimpleCursorLoaderCallbacks;
import com.valnovel.notebook.note.adapter.item.GridNoteCursorAdapter;
import com.valnovel.notebook.note.adapter.item.LinearNoteCursorAdapter;
import com.valnovel.notebook.note.holder.item.NoteItemViewHolder;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.utilskotlin.Prefs;

/**
 * Page 0 of the main screen: the current user's notes that aren't deleted, as a list or a grid,
 * in the order Prefs.sorting names. A tap opens a note; a long press starts a selection for bulk
 * delete.
 */
public class RecentNoteFragment extends Fragment implements Refresh {

    /**
     * ORDER BY clauses, indexed by Prefs.sorting; names in R.array.note_sorting_options.
     */
    private static final String[] SORT_ORDERS = {
            "modifyDateTime desc",
            "modifyDateTime asc",
            "createDateTime desc",
            "title collate nocase asc"
    };

    private Activity activity;
    private RecyclerViewWrap recyclerViewWrap;
    private LoaderManager loaderManager;
    /**
     * Null until onActivityCreated, which is what refresh checks before restarting the loader.
     */
    private SimpleCursorLoaderCallbacks callbacks;
    /**
     * The selection mode now showing, or null; set in onCreateActionMode and cleared in
     * stopActionMode and when the mode is destroyed.
     */
    private ActionMode actionMode = null;
    private MainActivity.OnActionModeChangeListener onActionModeChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewContainer, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_note, viewContainer, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        RecyclerView recyclerView = getView().findViewById(R.id.recentNoteRecyclerView);
        // The id getter casts to NoteItemViewHolder, which both the grid and list holders extend,
        // and reads the id of the note bound to the holder.
        RecyclerViewItemBehavior rvItemBehavior = new NoteRecyclerViewItemBehavior(activity,
                holder -> ((NoteItemViewHolder) holder).bean.getNoteId());
        // Both adapters start without a cursor, so they show zero items until the loader's first
        // result arrives.
        LinearNoteCursorAdapter linearAdapter = new LinearNoteCursorAdapter(activity, null, rvItemBehavior);
        GridNoteCursorAdapter gridAdapter = new GridNoteCursorAdapter(activity, null, rvItemBehavior);
        // Starts in the layout stored as NoteLayoutMode.
        recyclerViewWrap = new RecyclerViewWrap(activity, recyclerView, linearAdapter, gridAdapter);

        loaderManager = getLoaderManager();
        callbacks = new SimpleCursorLoaderCallbacks(linearAdapter, gridAdapter) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Fills deleted=? with 0 and userId=? with the current user's id; both are rebuilt
                // on each restart.
                String[] selectionArgs = new String[]{"0", UserLocal.getCurrUser(activity, true).userId};
                return new CursorLoader(activity, AppContentProvider.URI_NOTE, null, "deleted=? and userId=?",
                        selectionArgs, sortOrder());
            }
        };
        // LoaderManager reuses an existing loader 0 and its data if there is one, and only
        // otherwise calls onCreateLoader.
        loaderManager.initLoader(0, null, callbacks);
    }

    /**
     * A stored index outside 0..3 falls back to entry 0: a stored 4 or -1 gives "modifyDateTime
     * desc".
     */
    private String sortOrder() {
        int sorting = new Prefs(activity).getSorting();
        return sorting >= 0 && sorting < SORT_ORDERS.length ? SORT_ORDERS[sorting] : SORT_ORDERS[0];
    }

    @Override
    public void refresh() {
        // Does nothing before onActivityCreated; restartLoader drops the old query and runs
        // onCreateLoader again with the current sort and user.
        if (loaderManager != null && callbacks != null) {
            loaderManager.restartLoader(0, null, callbacks);
        }
    }

    public void setOnActionModeChangeListener(MainActivity.OnActionModeChangeListener onActionModeChangeListener) {
        this.onActionModeChangeListener = onActionModeChangeListener;
    }

    public void stopActionMode() {
        if (actionMode != null) {
            // finish runs onDestroyActionMode, which also clears actionMode and reloads the list.
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Toggles list and grid; RecyclerViewWrap stores the new NoteLayoutMode.
     */
    public void switchLayout() {
        if (recyclerViewWrap != null) {
            recyclerViewWrap.switchLayout();
        }
    }

    /**
     * Lets the user pick the sort order; the choice is stored in Prefs.sorting and the list
     * reloaded.
     */
    public void showSortingChooser() {
        final Prefs prefs = new Prefs(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lbl_sort)
                .setSingleChoiceItems(R.array.note_sorting_options, prefs.getSorting(), (dialog, which) -> {
                    prefs.setSorting(which);
                    dialog.dismiss();
                    // Must follow setSorting, because onCreateLoader reads the order back from
                    // Prefs.
                    refresh();
                })
                .show();
    }

    private class NoteRecyclerViewItemBehavior extends RecyclerViewItemBehavior {
        private IdGetter idGetter;

        public NoteRecyclerViewItemBehavior(Context context, IdGetter idGetter) {
            super(context, idGetter);
            this.idGetter = idGetter;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            // Checked after the base class has handled the click, so only a click that leaves
            // currMode at COMMON_MODE opens the note.
            if (currMode == COMMON_MODE) {
                ShowNoteActivity.Companion.startMyself(activity, idGetter.getId(holder));
            }
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder) {
            // Each long press starts a new ActionMode; the callback's selectedIds hold the ids the
            // delete item acts on.
            activity.startActionMode(new SimpleActionModeCallbackImpl() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    super.onCreateActionMode(mode, menu);
                    actionMode = mode;
                    // MainActivity inflates menu_operate into the mode's menu.
                    if (onActionModeChangeListener != null) {
                        onActionModeChangeListener.onActionStart(menu);
                    }
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // false tells the framework the menu was not changed on this pass.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    if (item.getItemId() == R.id.action_delete) {
                        // Notes are deleted one by one; the list is reloaded only when mode.finish
                        // leads to onDestroyActionMode.
                        for (Long id : selectedIds) {
                            NoteCommon.deleteNote(activity, id);
                        }
                        mode.finish();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    super.onDestroyActionMode(mode);
                    actionMode = null;
                    // Reloading here covers both delete and a plain cancel, so deleted notes leave
                    // the list once the mode ends.
                    refresh();
                    if (onActionModeChangeListener != null) {
                        onActionModeChangeListener.onActionStop();
                    }
                }
            });
        }
    }
}

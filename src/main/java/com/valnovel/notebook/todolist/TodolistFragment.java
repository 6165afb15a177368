/*
 * Shows the current user's non-deleted to-do items in a vertical list, most recently modified
 * first, fed by a cursor loader. onActivityCreated wires the adapter, the item behavior and loader
 * 0, and refresh restarts that loader to requery. A tap in plain mode opens the item's dialog. A
 * long press starts an action mode whose delete action soft-deletes every selected id. Ending the
 * mode clears actionMode, reloads the list and notifies the host listener.
 */
package com.valnovel.notebook.todolist;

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
import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;
import com.valnovel.notebook.user.UserLocal;

public class TodolistFragment extends Fragment implements Refresh {
  private static final String TAG = "TodolistFragment";

  private Activity activity;
  private LoaderManager loaderManager;
  private SimpleCursorLoaderCallbacks callbacks;
  /**
   * This field is non-null only while an action mode started by a long press is active;
   * stopActionMode lets the host end it from outside.
   */
  private ActionMode actionMode = null;
  private MainActivity.OnActionModeChangeListener onActionModeChangeListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewContainer, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_todolist, viewContainer, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    activity = getActivity();
    RecyclerView recyclerView = activity.findViewById(R.id.todolistRecyclerView);
    // The IdGetter maps a holder to its row id; the behavior uses it for taps and the base class
    // uses it for selection.
    RecyclerViewItemBehavior rvItemBehavior = new TodolistRecyclerViewItemBehavior(activity, new RecyclerViewItemBehavior.IdGetter() {
      @Override
      public long getId(RecyclerView.ViewHolder holder) {
        TodolistItemViewHolder viewHolder = (TodolistItemViewHolder) holder;
        return viewHolder.id;
      }
    });
    // The adapter starts with a null cursor and stays empty until the loader delivers its first
    // cursor.
    BaseRecycleViewCursorAdapter adapter = new TodolistCursorAdapter(activity, null, rvItemBehavior);
    RecyclerViewWrap recyclerViewWrap = new RecyclerViewWrap(activity, recyclerView, adapter);
    recyclerViewWrap.setLayoutType(RecyclerViewWrap.LayoutType.LINEAR_VERTICAL);

    loaderManager = getLoaderManager();
    callbacks = new SimpleCursorLoaderCallbacks(adapter) {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        UserLocal currUser = UserLocal.getCurrUser(activity, true);
        // "0" matches deleted=0, so soft-deleted rows are left out; the user id limits the list to
        // the current user's items.
        String[] selectionArgs = new String[]{"0", currUser.userId};
        return new CursorLoader(activity, AppContentProvider.URI_TODO_LIST, null, "deleted=? and userId=?", selectionArgs,
                "modifyDateTime desc");
      }
    };
    // initLoader reuses an existing loader with id 0 if there is one, while refresh uses
    // restartLoader to force a fresh query.
    loaderManager.initLoader(0, null, callbacks);
  }

  @Override
  public void refresh() {
    // The guard covers calls made before onActivityCreated has assigned the loader manager and
    // callbacks.
    if (loaderManager != null && callbacks != null) {
      loaderManager.restartLoader(0, null, callbacks);
    }
  }

  public void setOnActionModeChangeListener(MainActivity.OnActionModeChangeListener onActionModeChangeListener) {
    this.onActionModeChangeListener = onActionModeChangeListener;
  }

  public void stopActionMode() {
    if (actionMode != null) {
      actionMode.finish();
      actionMode = null;
    }
  }

  private class TodolistRecyclerViewItemBehavior extends RecyclerViewItemBehavior {
    private IdGetter idGetter;

    public TodolistRecyclerViewItemBehavior(Context context, IdGetter idGetter) {
      super(context, idGetter);
      this.idGetter = idGetter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
      super.onItemClick(holder);
      // plain viewing, not selecting
      if (currMode == COMMON_MODE) {
        // The id comes from the holder, and the dialog reads the row again by that id.
        TodolistCommon.showTodolistDialog(activity, idGetter.getId(holder));
      }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder) {
      // Each long press starts a new action mode, and onCreateActionMode stores it in the
      // fragment's actionMode field.
      activity.startActionMode(new SimpleActionModeCallbackImpl() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          super.onCreateActionMode(mode, menu);
          actionMode = mode;

          if (onActionModeChangeListener != null) {
            onActionModeChangeListener.onActionStart(menu);
          }
          return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          // Returning false tells the framework the menu was not changed.
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          switch (item.getItemId()) {
            case R.id.action_delete:
              // selectedIds comes from the base behavior. Each id is soft-deleted in turn, and
              // finishing the mode runs onDestroyActionMode, which reloads the list so the deleted
              // items disappear.
              for (Long longId : selectedIds) {
                long id = longId;
                TodolistCommon.deleteTodolist(activity, id);
              }
              mode.finish();
              return true;
            default:
              return false;
          }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
          super.onDestroyActionMode(mode);
          actionMode = null;
          refresh();// 更新列表的显示状态，取消被选择项目
          if (onActionModeChangeListener != null) {
            onActionModeChangeListener.onActionStop();
          }
        }
      });
    }
  }
}

/*
 * Lists the current user's notebooks that are not flagged deleted, in a vertical RecyclerView.
 * onActivityCreated sets up a NotebookCursorAdapter through RecyclerViewWrap and starts loader 0,
 * whose CursorLoader queries URI_NOTEBOOK; SimpleCursorLoaderCallbacks passes its results to the
 * adapter. A ContentObserver on URI_NOTE calls refresh, which restarts the same loader, and
 * onDestroyView unregisters that observer. The PriceInfo callbacks do nothing here.
 */
package com.valnovel.notebook.notebook;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.valnovel.billing.PriceInfo;
import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewWrap;
import com.valnovel.notebook.Refresh;
import com.valnovel.notebook.SimpleCursorLoaderCallbacks;
import com.valnovel.notebook.user.UserLocal;

import java.util.List;

public class NotebookFragment extends Fragment implements Refresh, PriceInfo {

    public static final String TAG = "NotebookFragment";

    private SimpleCursorLoaderCallbacks callbacks;
    private LoaderManager loaderManager;

    private PriceInfo priceInfo;
    private ContentObserver contentObserver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        // Starts with no cursor; rows appear once the loader delivers one.
        NotebookCursorAdapter adapter = new NotebookCursorAdapter(getActivity(), null);

        RecyclerView recyclerView = activity.findViewById(R.id.notebookRecyclerView);

        new RecyclerViewWrap(activity, recyclerView, adapter)
                .setLayoutType(RecyclerViewWrap.LayoutType.LINEAR_VERTICAL);

        loaderManager = getLoaderManager();
        callbacks = new SimpleCursorLoaderCallbacks(adapter) {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // The current user is read each time the loader is created or restarted, so after
                // a user switch a refresh queries the new user's notebooks. "0" selects rows not
                // flagged by NotebookCommon.deleteNotebook.
                String[] args = {"0", UserLocal.getCurrUser(activity, true).userId};
                return new CursorLoader(activity, AppContentProvider.URI_NOTEBOOK, null, "deleted=? and userId=?", args, null);
            }
        };
        // Loader id 0 must match the id that refresh restarts.
        loaderManager.initLoader(0, null, callbacks);

        ContentResolver contentResolver = activity.getContentResolver();
        // A Handler built without a looper uses the looper of the thread running
        // onActivityCreated, so onChange runs on that thread.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Skips the restart while the fragment is detached from its activity.
                if (NotebookFragment.this.isAdded()) {
                    refresh();
                }
            }
        };
        // With notifyForDescendants set to true, a change to any note URI restarts the loader, and
        // the rows are rebound with fresh note counts, since each holder counts its notes in bind.
        contentResolver.registerContentObserver(AppContentProvider.URI_NOTE, true, contentObserver);
    }

    /**
     * The observer goes with the view; onActivityCreated registers a new one with the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void refresh() {
        // Both fields stay null until onActivityCreated runs, so an earlier call through Refresh
        // does nothing.
        if (loaderManager != null && callbacks != null)
        {
            loaderManager.restartLoader(0, null, callbacks);
        }
    }

    /**
     * The PriceInfo callbacks are left empty; billing data is ignored in this fragment.
     */
    @Override
    public void ThePurchaseInfo(String productSku, String productDuration) {

    }

    @Override
    public void theProductsList(List<ProductDetails> list) {

    }

    @Override
    public void theSKUList(List<SkuDetails> list) {

    }
}

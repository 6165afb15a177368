/*
 * Robolectric tests for SearchActivity, opened from the search item of MainActivity's menu over
 * seeded data: one notebook, one note in it and two to-dos, of which only one contains the
 * keyword. The test expects results to arrive from other threads, so type() sets the keyword and
 * then polls, sleeping and idling the main looper, until the adapter count matches. Rows are
 * checked by their ViewHolder class and text, and clicks by the activity or dialog they open.
 * SlowProvider holds back the queries for one keyword to show that a late result does not replace
 * newer ones.
 */
package com.valnovel.notebook.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.MainActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.NoteContentBuilder;
import com.valnovel.notebook.note.ShowNoteActivity;
import com.valnovel.notebook.note.holder.item.LinearNoteItemViewHolder;
import com.valnovel.notebook.notebook.NotebookItemViewHolder;
import com.valnovel.notebook.notebook.ShowNotebookActivity;
import com.valnovel.notebook.todolist.TodolistItemViewHolder;
import com.valnovel.notebook.user.UserLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {
    /**
     * The search and results fields are set only by openSearch, so each test calls it first.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity search;
    private RecyclerView results;

    /** Opens search from the main menu, over one notebook, note and to-do holding "garden". */
    private void openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String user = UserLocal.getCurrUser(app, true).userId;
        ContentValues notebook = stamped(user);
        notebook.put("name", "Garden plans");
        // The insert returns a URI whose last path segment is the new row id, which links the note
        // to this notebook.
        long notebookId = Long.parseLong(insert(AppContentProvider.URI_NOTEBOOK, notebook).getLastPathSegment());
        NoteContentBuilder content = new NoteContentBuilder();
        content.addText("water the garden");
        ContentValues note = stamped(user);
        note.put("notebookId", notebookId);
        note.put("title", "Sunday");
        note.put("content", content.toString());
        // allText is filled by hand as the title joined directly to the body text, because the
        // insert bypasses the editor.
        note.put("allText", "Sundaywater the garden");
        insert(AppContentProvider.URI_NOTE, note);
        // Only "garden hose" contains the keyword, so "garden" yields one to-do row, while "buy
        // milk" must stay out of the results.
        for (String text : new String[]{"garden hose", "buy milk"}) {
            ContentValues todo = stamped(user);
            todo.put("content", text);
            todo.put("execDate", "2030-1-1");
            todo.put("execTime", "9:0");
            insert(AppContentProvider.URI_TODO_LIST, todo);
        }

        shadowOf(main).clickMenuItem(R.id.action_search);
        // The started intent is only recorded, so SearchActivity is built from it by hand.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        results = search.findViewById(R.id.recyclerView);
    }

    private static ContentValues stamped(String user) {
        ContentValues v = new ContentValues();
        v.put("userId", user);
        v.put("createDateTime", "2026-01-02 03:04:05");
        v.put("modifyDateTime", "2026-01-02 03:04:05");
        return v;
    }

    private Uri insert(Uri uri, ContentValues v) {
        return app.getContentResolver().insert(uri, v);
    }

    /** Types the keyword and waits for the searchers' threads to post back (at most 5 s). */
    private void type(String keyword, int expectedRows) throws InterruptedException {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(keyword);
        // 250 rounds of 20 ms cap the wait at about 5 s. The loop stops as soon as the count
        // equals expectedRows; for example, type("", 0) after 3 results waits until the list is
        // cleared.
        for (int i = 0; i < 250 && results.getAdapter().getItemCount() != expectedRows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedRows, results.getAdapter().getItemCount());
        // A final idle lets the RecyclerView lay out the new rows, so
        // findViewHolderForAdapterPosition can find them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.ViewHolder row(int position) {
        // Returns null for a position that has no laid-out holder.
        return results.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void keywordShowsNoteNotebookAndTodoThatEachOpen() throws Exception {
        openSearch();
        type("garden", 3);

        // The expected order is the note, then the notebook, then the to-do.
        assertEquals(LinearNoteItemViewHolder.class, row(0).getClass());
        assertEquals(NotebookItemViewHolder.class, row(1).getClass());
        assertEquals("Garden plans", ((TextView) row(1).itemView.findViewById(R.id.name)).getText().toString());
        assertEquals(TodolistItemViewHolder.class, row(2).getClass());
        assertEquals("garden hose", ((TextView) row(2).itemView.findViewById(R.id.contentTv)).getText().toString());

        row(0).itemView.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), opened.getComponent().getClassName());
        row(1).itemView.performClick();
        opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ShowNotebookActivity.class.getName(), opened.getComponent().getClassName());
        // The notebook's name is passed in the "notebookName" extra.
        assertEquals("Garden plans", opened.getStringExtra("notebookName"));
        row(2).itemView.performClick();
        // A to-do opens a dialog instead of an activity, with the to-do's text as its title.
        assertEquals("garden hose",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void noMatchShowsNothingAndClearingEmptiesTheList() throws Exception {
        openSearch();
        type("garden", 3);
        // A keyword with no match empties the list, and typing "garden" again brings back 3 rows,
        // so each keyword triggers a new query.
        type("xylophone", 0);
        type("garden", 3);
        type("", 0);
    }

    /** The app's provider, holding queries for "xylo" until the test lets them go. */
    public static class SlowProvider extends AppContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test sets the latch before
         * registering the provider.
         */
        static CountDownLatch gate;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only queries whose arguments contain the LIKE pattern "%xylo%" wait. await returns
            // after 5 s even when the latch is never released, so a test cannot hang here.
            if (args != null && Arrays.asList(args).contains("%xylo%")) {
                try {
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void slowerQueryOfAnOlderKeywordLeavesTheNewerResults() throws Exception {
        openSearch();
        SlowProvider.gate = new CountDownLatch(1);
        // Registers SlowProvider under the app's authority, so later resolver queries go through
        // it.
        Robolectric.setupContentProvider(SlowProvider.class, AppContentProvider.AUTHORITY);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("xylo");
        type("garden", 3);
        SlowProvider.gate.countDown();
        // After release, the stale "xylo" result gets up to 50 × 20 ms = 1 s to arrive and change
        // the count; the count must still be 3 afterwards.
        for (int i = 0; i < 50 && results.getAdapter().getItemCount() == 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, results.getAdapter().getItemCount());
    }
}

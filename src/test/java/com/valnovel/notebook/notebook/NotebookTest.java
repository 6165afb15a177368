/*
 * Robolectric tests for creating, listing, renaming and removing notebooks through the notebooks
 * page of MainActivity, and for adding and deleting a note from ShowNotebookActivity, all checked
 * against rows queried from AppContentProvider. Notes are inserted straight through the content
 * resolver, and settle(), from the base class, is called after each change before the RecyclerView
 * is inspected. Dialogs are always taken from ShadowDialog.getLatestDialog, so every step acts on
 * whichever dialog opened last. The last test checks that destroying MainActivity leaves no
 * observer on the note URI.
 */
package com.valnovel.notebook.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.MainActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.EditNoteActivity;
import com.valnovel.notebook.note.NoteContentBuilder;
import com.valnovel.notebook.user.UserLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotebookTest extends AppTestBase {

    /**
     * A null projection returns all columns and the null sort order leaves order unspecified; the
     * caller must close the returned cursor.
     */
    private static Cursor notebooks(String selection, String... args) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(AppContentProvider.URI_NOTEBOOK, null, selection, args, null);
    }

    /**
     * Counts only notebooks whose deleted flag is 0, closing the cursor through
     * try-with-resources.
     */
    private static int notebookCount() {
        try (Cursor c = notebooks("deleted=0")) {
            return c.getCount();
        }
    }

    /** Opens the notebooks page and saves name through the new-notebook dialog. */
    private static MainActivity newNotebookThroughDialog(String name) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Lets the page switch settle before the menu item is clicked and the dialog is looked up.
        settle();
        // action_other is expected to open the new-notebook dialog, which the next line takes as
        // the latest dialog.
        shadowOf(main).clickMenuItem(R.id.action_other);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.catinput)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return main;
    }

    /**
     * Searches only the child views attached to the RecyclerView, so it returns null both for a
     * missing notebook and for a row that is not laid out; the name must match exactly.
     */
    private static View row(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.notebookRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Fails the test when no notebook has exactly this name, and takes the first row when several
     * do.
     */
    private static long notebookId(String name) {
        try (Cursor c = notebooks("name=?", name)) {
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndexOrThrow("_id"));
        }
    }

    /**
     * Inserts a note directly, bypassing the editor; deleted = 1 stands for a note in the trash,
     * and the content is the string of an empty NoteContentBuilder.
     */
    private static void addNote(long notebookId, int deleted) {
        ContentValues v = new ContentValues();
        // Tags the note with the current user's id, the same lookup the search tests use for their
        // seeded rows.
        v.put("userId", UserLocal.getCurrUser(RuntimeEnvironment.getApplication(), true).userId);
        v.put("notebookId", notebookId);
        v.put("title", "t");
        v.put("content", new NoteContentBuilder().toString());
        v.put("createDateTime", "2026-01-02 03:04:05");
        v.put("modifyDateTime", "2026-01-02 03:04:05");
        v.put("deleted", deleted);
        RuntimeEnvironment.getApplication().getContentResolver().insert(AppContentProvider.URI_NOTE, v);
    }

    @Test
    public void newNotebookIsListedWithItsCountOfLiveNotes() throws Exception {
        // The name is padded with spaces, and the lookup below expects it stored trimmed as
        // "Travel".
        MainActivity main = newNotebookThroughDialog("  Travel ");
        long id = notebookId("Travel");
        addNote(id, 0);
        addNote(id, 0);
        addNote(id, 1);
        settle();

        View row = row(main, "Travel");
        assertNotNull(row);
        // Two live notes and one deleted note give "2 notes", so deleted notes are not counted.
        assertEquals("2 notes", ((TextView) row.findViewById(R.id.noteNum)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.modifyTime)).getText().toString().isEmpty());
    }

    @Test
    public void blankNameIsRefusedWithToast() throws Exception {
        MainActivity main = newNotebookThroughDialog("   ");
        // A count of 1 means only the default notebook exists, so the blank name was not saved.
        assertEquals(1, notebookCount());
        assertEquals(main.getString(R.string.newcatmessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRenamesAndRemovesButNotTheDefault() throws Exception {
        MainActivity main = newNotebookThroughDialog("Work");
        long id = notebookId("Work");
        addNote(id, 0);
        settle();

        // Long-pressing the default notebook must open no dialog, so the latest dialog stays the
        // same object.
        Dialog before = ShadowDialog.getLatestDialog();
        row(main, Common.DEFAULT_NOTEBOOK_NAME).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        row(main, "Work").performLongClick();
        // Item 0 of the long-press menu is rename; item 1 is used further down to remove the
        // notebook.
        shadowOf(find(ListView.class)).performItemClick(0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new name is padded with spaces and is expected to be stored trimmed as "Office".
        find(EditText.class).setText(" Office ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        try (Cursor c = notebooks("_id=?", String.valueOf(id))) {
            c.moveToFirst();
            assertEquals("Office", c.getString(c.getColumnIndexOrThrow("name")));
        }

        row(main, "Office").performLongClick();
        shadowOf(find(ListView.class)).performItemClick(1);
        // actionRight0 is the confirming button of the removal dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionRight0).performClick();
        settle();
        // The notebook row is kept with deleted = 1 rather than removed from the table.
        try (Cursor c = notebooks("_id=? and deleted=1", String.valueOf(id))) {
            assertEquals(1, c.getCount());
        }
        // Removing the notebook also leaves none of its notes live, including the one added before
        // the rename.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                AppContentProvider.URI_NOTE, null, "notebookId=? and deleted=0", new String[]{String.valueOf(id)}, null)) {
            assertEquals(0, c.getCount());
        }
        assertNull(row(main, "Office"));
    }

    @Test
    public void noteFromNotebookFabLandsInItsListAndMultiSelectDeletesIt() throws Exception {
        MainActivity main = newNotebookThroughDialog("Recipes");
        long id = notebookId("Recipes");
        // Clicking a row records an intent; Robolectric does not start the activity itself, so the
        // intent is used to build ShowNotebookActivity.
        row(main, "Recipes").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ShowNotebookActivity show = Robolectric.buildActivity(ShowNotebookActivity.class, open).setup().get();

        // textbutton and the dialog's positive button are expected to lead to EditNoteActivity.
        show.findViewById(R.id.textbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent edit = shadowOf(show).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());

        ActivityController<EditNoteActivity> editor = Robolectric.buildActivity(EditNoteActivity.class, edit).setup();
        ((EditText) editor.get().findViewById(R.id.title)).setText("Soup");
        // No save button is pressed, so the note must be written while the editor is paused,
        // stopped or destroyed.
        editor.pause().stop().destroy();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                AppContentProvider.URI_NOTE, null, "title=?", new String[]{"Soup"}, null)) {
            assertTrue(c.moveToFirst());
            // The note must land in the notebook it was created from.
            assertEquals(id, c.getLong(c.getColumnIndexOrThrow("notebookId")));
        }

        settle();
        RecyclerView notes = show.findViewById(R.id.notebookRecyclerView);
        assertEquals(1, notes.getChildCount());
        // The row is long-pressed and then clicked before the delete action, which is looked up in
        // the whole window because it is not in the activity's content view.
        notes.getChildAt(0).performLongClick();
        notes.getChildAt(0).performClick();
        show.getWindow().getDecorView().findViewById(R.id.action_delete).performClick();
        settle();
        assertEquals(0, notes.getChildCount());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                AppContentProvider.URI_NOTE, null, "title=? and deleted=1", new String[]{"Soup"}, null)) {
            // Deleting from the list marks the note deleted = 1 instead of removing the row.
            assertEquals(1, c.getCount());
        }
    }

    /** The first view of the given type in the latest dialog. */
    private static <T extends View> T find(Class<T> type) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /**
     * Depth-first search in pre-order: it returns v itself when it matches, then the first match
     * among the children in order, and null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void closedMainScreenLeavesNoNoteObserver() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        c.pause().stop().destroy();
        settle();
        // After the activity is destroyed, no content observer may remain registered for URI_NOTE.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(AppContentProvider.URI_NOTE).size());
    }
}

/*
 * Checks the app's content provider under Robolectric through the application's ContentResolver. A
 * notebook row is inserted, renamed by selection and read back, and must keep its other column.
 * Unknown paths, and an id appended to the note URI, must be refused with
 * IllegalArgumentException. Creating the default notebook twice for one user must leave one row.
 * AppTestBase gives each test a fresh database helper, so rows from one test do not carry into the
 * next.
 */
package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest extends AppTestBase {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Counts the rows that match selection, with args bound in order to its ? placeholders.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void notebookRowsInsertQueryUpdate() {
        ContentValues values = new ContentValues();
        values.put(DbHelper.TF_NOTEBOOK_NAME, "Travel");
        values.put(DbHelper.TF_NOTEBOOK_OBJECT_ID, "u1");
        values.put(DbHelper.TF_NOTEBOOK_CREATEDATETIME, "2026-01-02 03:04:05");
        values.put(DbHelper.TF_NOTEBOOK_MODIFYDATETIME, "2026-01-02 03:04:05");
        Uri row = resolver.insert(AppContentProvider.URI_NOTEBOOK, values);
        // insert returns the row URI ending in the new id, so a last segment of "1" gives id 1.
        long id = Long.parseLong(row.getLastPathSegment());
        assertTrue(id > 0);

        ContentValues rename = new ContentValues();
        rename.put(DbHelper.TF_NOTEBOOK_NAME, "Journeys");
        // Exactly one changed row shows the _id selection matched only the inserted row.
        assertEquals(1, resolver.update(AppContentProvider.URI_NOTEBOOK, rename, "_id=?",
                new String[]{String.valueOf(id)}));
        try (Cursor c = resolver.query(AppContentProvider.URI_NOTEBOOK, null, "_id=?",
                new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Journeys", c.getString(c.getColumnIndexOrThrow(DbHelper.TF_NOTEBOOK_NAME)));
            // The owner column survives the rename, so update changed only the values it was
            // given.
            assertEquals("u1", c.getString(c.getColumnIndexOrThrow(DbHelper.TF_NOTEBOOK_OBJECT_ID)));
        }
    }

    @Test
    public void unknownUriIsRefused() {
        Uri unknown = Uri.parse("content://" + AppContentProvider.AUTHORITY + "/Nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // The note URI is accepted only as a whole table. With an id appended, even delete is
        // refused.
        Uri withId = Uri.withAppendedPath(AppContentProvider.URI_NOTE, "5");
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(withId, null, null));
    }

    @Test
    public void defaultNotebookIsCreatedOnce() {
        Common.checkDefaultNotebook(RuntimeEnvironment.getApplication(), "u2");
        Common.checkDefaultNotebook(RuntimeEnvironment.getApplication(), "u2");
        // Counted by owner, so the second checkDefaultNotebook call must find the first row
        // instead of adding another.
        assertEquals(1, count(AppContentProvider.URI_NOTEBOOK, DbHelper.TF_NOTEBOOK_OBJECT_ID + "=?", "u2"));
        assertTrue(Common.getDefaultNotebookId(RuntimeEnvironment.getApplication(), "u2") > 0);
    }
}

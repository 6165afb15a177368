/*
 * Static helpers that work on notebook rows through the app's ContentResolver: soft-deleting a
 * notebook and then passing each of its notes to NoteCommon.deleteNote, looking up a notebook id
 * by its creation timestamp, and finding the current user's default notebook. Each method builds
 * selection args, queries or updates AppContentProvider.URI_NOTEBOOK or URI_NOTE, and closes any
 * cursor it gets back. Both lookups return -1 when the query yields a null cursor or no matching
 * row.
 */
package com.valnovel.notebook.notebook;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.note.NoteCommon;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.util.DateTimeUtil;

public class NotebookCommon {

    private static final String TAG = "NotebookCommon";

    // Marks the notebook as deleted, then deletes every note it contains
    public static boolean deleteNotebook(final Context context, long notebookId) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("deleted", 1);
        contentValues.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
        String[] args = {String.valueOf(notebookId)};
        // The notebook row is flagged before its notes are queried, and the same args array serves
        // both selections because each one takes only the notebook id.
        contentResolver.update(AppContentProvider.URI_NOTEBOOK, contentValues, "_id=?", args);

        // The selection filters on notebookId alone, so every note of the notebook is handed to
        // deleteNote, whatever its own deleted flag is.
        Cursor cursorNote = contentResolver.query(AppContentProvider.URI_NOTE, null, "notebookId=?", args, null);
        if (cursorNote == null)
        {
            Log.e(TAG, "Failed to query the database");
            // The notebook is already marked deleted at this point; false only means its notes
            // were not visited.
            return false;
        }

        while (cursorNote.moveToNext()) {
            NoteCommon.deleteNote(context, cursorNote.getInt(cursorNote.getColumnIndex("_id")));
        }
        cursorNote.close();

        return true;
    }

    /**
     * Returns the _id of the first row whose createDateTime equals the string exactly. If several
     * rows match, the provider's order decides which one wins; -1 means no match or a failed
     * query.
     */
    public static long findNotebook(final Context context, String createDateTime) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] args = {createDateTime};
        Cursor cursor = contentResolver.query(AppContentProvider.URI_NOTEBOOK, null, "createDateTime=?", args, null);
        if (cursor == null) {
            return -1;
        }
        if (cursor.moveToFirst())
        {
            long notebookId = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return notebookId;
        }
        cursor.close();
        return -1L;
    }

    /**
     * Matches the current user's id and the fixed default name. It does not filter on the deleted
     * flag, so a flagged default notebook is still returned; -1 when none exists.
     */
    public static long getCurrUserDefaultNotebookId(final Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] args = {UserLocal.getCurrUser(context, true).userId, Common.DEFAULT_NOTEBOOK_NAME};
        Cursor cursor = contentResolver.query(AppContentProvider.URI_NOTEBOOK, null, "userId=? and name=?", args, null);
        if (cursor == null) {
            return -1;
        }
        long notebookId = -1;
        if (cursor.moveToFirst())
        {
            notebookId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return notebookId;
    }
}

/*
 * Static helpers for notes: build cache keys from a note id, read a content Uri fully into memory,
 * soft-delete a note row, and find a note's id by its creation timestamp. The two note-table
 * helpers go through the Context's ContentResolver against AppContentProvider.URI_NOTE, so they
 * rely on that table's column names.
 */
package com.valnovel.notebook.note;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.util.DateTimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class NoteCommon {
    private static final String TAG = "NoteCommon";

    /**
     * Example: noteId 42 gives "linearnoteitem42"; Locale.US keeps the digits ASCII whatever the
     * device locale.
     */
    public static String getLinearNoteItemCacheId(long noteId) {
        return String.format(Locale.US, "linearnoteitem%d", noteId).toLowerCase();
    }

    /**
     * Differs from the linear key only in its prefix, so the two item layouts of one note get
     * separate cache entries.
     */
    public static String getGridNoteItemCacheId(long noteId) {
        return String.format(Locale.US, "gridnoteitem%d", noteId).toLowerCase();
    }

    /**
     * Returns the whole content behind the Uri, or null when the resolver gives no stream or
     * opening or reading throws; errors are logged, not rethrown.
     */
    public static byte[] readUri(Context context, Uri uri) {
        InputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = context.getContentResolver().openInputStream(uri);
            if (fis == null) {
                Log.e(TAG, "Open Uri failed：" + uri);
                return null;
            }

            //put the stream into buffer
            baos = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            // read returns the count actually filled, so only that many bytes are copied; -1 marks
            // end of stream.
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            //get all bytes
            return baos.toByteArray();

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage() + " " + uri);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() + " " + uri);
        } finally {
            //close stream
            try {
                // The finally block runs on every exit path, including the early null return and
                // the exception paths, so whatever was opened above gets closed.
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Soft delete: the row stays but gets deleted=1 and a fresh modifyDateTime; the result is true
     * whatever number of rows the update touched.
     */
    public static boolean deleteNote(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        String[] args = {
                String.valueOf(id)
        };
        //Mark note as deleted
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
        resolver.update(AppContentProvider.URI_NOTE, values, "_id=?", args);

        return true;
    }

    /**
     * Returns the _id of the first row whose createDateTime equals the argument, or -1 when the
     * query yields no cursor or no row matches.
     */
    public static long findNote(Context context, String createDateTime) {
        ContentResolver resolver = context.getContentResolver();
        long noteId = -1;
        Cursor cursor = resolver.query(AppContentProvider.URI_NOTE, null, "createDateTime=?", new String[] {createDateTime}, null);
        if (cursor == null) {
            return -1;
        }
        if (cursor.moveToFirst()) {
            noteId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return noteId;
    }

}

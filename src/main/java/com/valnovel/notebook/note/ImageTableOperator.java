package com.valnovel.notebook.note;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.DbHelper;

/**
 * Picture blobs in the Image table, through the app's content provider, keyed by _id.
 */
public class ImageTableOperator {

    /**
     * @return the new row's _id, or -1 when the insert failed
     */
    public static long put(Context context, byte[] jpeg) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.TF_IMAGE, jpeg);
        Uri uri = context.getContentResolver().insert(AppContentProvider.URI_IMAGE, values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * @return the stored bytes, or null when there is no such row
     */
    public static byte[] get(Context context, long id) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AppContentProvider.URI_IMAGE, new String[]{DbHelper.TF_IMAGE},
                DbHelper.TF_NOTEBOOK_ID + "=?", new String[]{String.valueOf(id)}, null);
        if (cursor == null) {
            return null;
        }
        byte[] bytes = null;
        if (cursor.moveToFirst()) {
            bytes = cursor.getBlob(0);
        }
        cursor.close();
        return bytes;
    }

    /**
     * @return true when a row was deleted
     */
    public static boolean delete(Context context, long id) {
        return context.getContentResolver().delete(AppContentProvider.URI_IMAGE,
                DbHelper.TF_NOTEBOOK_ID + "=?", new String[]{String.valueOf(id)}) > 0;
    }
}

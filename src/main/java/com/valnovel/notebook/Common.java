/*
 * Holds app-wide constants (shared-preference file and key names, picture directory names, page
 * indexes, layout-mode values, INVALID_ID) and a few mutable statics. It also has helpers that go
 * through AppContentProvider to make sure a user has a default notebook and to look up that
 * notebook's id. Both helpers use the same selection, the localized default-category name plus the
 * user id, so after checkDefaultNotebook has inserted a row, getDefaultNotebookId finds it.
 */
package com.valnovel.notebook;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnovel.notebook.util.DateTimeUtil;

public class Common {
    public static final String SharedPreFileName = "NotesDiary";
    public static final String PicDirNameInSDCard ="NotesDiary";
    public static final String PicDirNameInSDCardTemp = "NotesDiary/temp/";
    /**
     * This is read when Common is first loaded, so Application's static resources must already be
     * available at that point.
     */
    public static final String DEFAULT_NOTEBOOK_NAME = Application.getResourcesStatic().getString(R.string.defaultcategory);
    public static boolean isLogin = false;
    public static final String SPKeyCurrTheme = "CurrTheme";
    public static final String SPKeyLastSyncDateTime = "LastSyncDateTime";
    public static final String SPKeyDefaultPage="DefaultPage";
    public static final int SPKeyValueNoteLayoutModeList = 0;
    public static final int SPKeyValueNoteLayoutModeGrid = 1;
    public static final String SPKeyNoteLayoutMode = "NoteLayoutMode";
    /**
     * This is the same -1 that getDefaultNotebookId returns when no default notebook matches.
     */
    public static final long INVALID_ID = -1;

    public static final int RECENT_NOTE_PAGE_INDEX = 0;
    public static final int NOTEBOOK_PAGE_INDEX = 1;
    public static final int TODOLIST_PAGE_INDEX = 2;
    public static int userIconWidth=0;
    public static int userIconHeight=0;
    public static  final String SPKeyLights="Lights";
    public static  final String SPKeyRing="Ring";
    public static  final String SPKeyShark="Shark";
    public static  final String SPKeyBootCount="BootCount";

    /**
     * Looks for a Notebook row with the current default-category name owned by userId and inserts
     * one only if none is found or the cursor is null, so repeated calls leave a single row. The
     * name is read from resources at call time, so a row saved under a different string is not
     * matched.
     */
    public static void checkDefaultNotebook(Context context, String userId) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgsNotebook = {Application.getResourcesStatic().getString(R.string.defaultcategory), userId};
        Cursor cursor = contentResolver.query(AppContentProvider.URI_NOTEBOOK, null,
                DbHelper.TF_NOTEBOOK_NAME + "=? and " + DbHelper.TF_NOTEBOOK_OBJECT_ID + "=?",
                selectionArgsNotebook, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            // One timestamp fills the create, visit and modify times, so they are equal on a new
            // notebook; deleted is left to its table default of 0.
            String currDateTime = DateTimeUtil.getCurrDateTime();
            values.put(DbHelper.TF_NOTEBOOK_CREATEDATETIME, currDateTime);
            values.put(DbHelper.TF_NOTEBOOK_VISITDATETIME, currDateTime);
            values.put(DbHelper.TF_NOTEBOOK_MODIFYDATETIME, currDateTime);
            values.put(DbHelper.TF_NOTEBOOK_OBJECT_ID, userId);
            values.put(DbHelper.TF_NOTEBOOK_NAME, Application.getResourcesStatic().getString(R.string.defaultcategory));
            context.getContentResolver().insert(AppContentProvider.URI_NOTEBOOK, values);
        }
    }

    public static long getDefaultNotebookId(Context context, String userId) {
        long notebookId = -1;
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgsNotebook = {Application.getResourcesStatic().getString(R.string.defaultcategory), userId};
        Cursor cursor = contentResolver.query(AppContentProvider.URI_NOTEBOOK, null,
                DbHelper.TF_NOTEBOOK_NAME + "=? and " + DbHelper.TF_NOTEBOOK_OBJECT_ID + "=?",
                selectionArgsNotebook, null);
        if (cursor != null && cursor.moveToFirst()) {
            // If several rows match, the first row's _id is returned.
            notebookId = cursor.getLong(cursor.getColumnIndex(DbHelper.TF_NOTEBOOK_ID));
        }
        if (cursor != null) cursor.close();
        return notebookId;
    }

    /**
     * Reads through Application.resources with the getColor overload that takes no theme.
     */
    public static int getColor(int colorResourceId) {
        return Application.resources.getColor(colorResourceId);
    }
}

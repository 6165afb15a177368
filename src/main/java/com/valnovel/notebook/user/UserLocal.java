package com.valnovel.notebook.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.DbHelper;
import com.valnovel.notebook.util.DateTimeUtil;

/**
 * The app's one local user (Common.isLogin is false). Its id is the userId of the first row of
 * table User; when the table is empty a row with LOCAL_USER_ID is inserted, so every call, and every
 * start of the app, gives the same id. Notebook, Note and TodoList rows are filtered on it.
 */
public class UserLocal {
    private static final String LOCAL_USER_ID = "localuser";

    public String userId;

    /**
     * What getCurrUser and getDefaultUser hand out.
     */
    public static class UserBean extends UserLocal {
    }

    /**
     * There is only the local user, so local has no effect.
     */
    public static UserBean getCurrUser(Context context, boolean local) {
        return getDefaultUser(context);
    }

    public static UserBean getDefaultUser(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String userId = null;
        Cursor cursor = resolver.query(AppContentProvider.URI_USER,
                new String[]{DbHelper.TF_USER_OBJECT_ID}, null, null, DbHelper.TF_NOTEBOOK_ID + " asc");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userId = cursor.getString(0);
            }
            cursor.close();
        }
        if (userId == null) {
            userId = LOCAL_USER_ID;
            ContentValues values = new ContentValues();
            values.put(DbHelper.TF_USER_OBJECT_ID, userId);
            values.put(DbHelper.TF_USER_MODIFYDATETIME, DateTimeUtil.getCurrDateTime());
            resolver.insert(AppContentProvider.URI_USER, values);
        }
        UserBean user = new UserBean();
        user.userId = userId;
        return user;
    }
}

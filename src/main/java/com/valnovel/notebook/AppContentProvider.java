package com.valnovel.notebook;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Content provider for this application
 */
public class AppContentProvider extends ContentProvider {
    /**
     * Resolvers reach this provider only through Uris carrying this authority; every public Uri
     * below is built on it.
     */
    public static final String AUTHORITY = "com.valnovel.notebook.provider";
    private DbHelper dbHelper;
    /**
     * UriMatcher returns NOT_MATCH for any Uri that matches no registered path, and getTable turns
     * that into an exception.
     */
    private static final int NOT_MATCH = -1;
    private static final int TODO_LIST_MATCH = 3;
    private static final int NOTE_MATCH = 4;
    private static final int NOTEBOOK_MATCH = 5;
    private static final int IMAGE_MATCH = 6;
    private static final int USER_MATCH = 7;
    /**
     * Each Uri path is spelled the same as the matching DbHelper table name, which is the path
     * registered below; if the two differed, getTable would throw for that Uri.
     */
    public static final Uri URI_TODO_LIST = Uri.parse("content://" + AUTHORITY + "/TodoList");
    public static final Uri URI_NOTEBOOK = Uri.parse("content://" + AUTHORITY + "/Notebook");
    public static final Uri URI_NOTE = Uri.parse("content://" + AUTHORITY + "/Note");
    public static final Uri URI_IMAGE = Uri.parse("content://" + AUTHORITY + "/Image");
    public static final Uri URI_USER = Uri.parse("content://" + AUTHORITY + "/User");
    private static final UriMatcher matcher = new UriMatcher(NOT_MATCH);

    static {
        // No path has a /# wildcard, so only the bare table Uri matches; a Uri with an id
        // appended, like the one insert returns, gets NOT_MATCH.
        matcher.addURI(AUTHORITY, DbHelper.DATABASE_TABLE_TODO_LIST, TODO_LIST_MATCH);
        matcher.addURI(AUTHORITY, DbHelper.DATABASE_TABLE_NOTEBOOK, NOTEBOOK_MATCH);
        matcher.addURI(AUTHORITY, DbHelper.DATABASE_TABLE_NOTE, NOTE_MATCH);
        matcher.addURI(AUTHORITY, DbHelper.DATABASE_TABLE_IMAGE, IMAGE_MATCH);
        matcher.addURI(AUTHORITY, DbHelper.DATABASE_TABLE_USER, USER_MATCH);
    }

    /**
     * Maps a Uri to its table name, so each read or write method fails on an unknown Uri before it
     * touches the database; for example URI_NOTE matches NOTE_MATCH and yields "Note".
     */
    private String getTable(Uri uri) {
        switch (matcher.match(uri)) {
            case TODO_LIST_MATCH:
                return DbHelper.DATABASE_TABLE_TODO_LIST;
            case NOTEBOOK_MATCH:
                return DbHelper.DATABASE_TABLE_NOTEBOOK;
            case NOTE_MATCH:
                return DbHelper.DATABASE_TABLE_NOTE;
            case IMAGE_MATCH:
                return DbHelper.DATABASE_TABLE_IMAGE;
            case USER_MATCH:
                return DbHelper.DATABASE_TABLE_USER;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        // getInstance hands back the one helper shared with other callers in the process;
        // SQLiteOpenHelper opens the file only when a read or write first asks for it, and
        // returning true reports a successful start.
        dbHelper = DbHelper.getInstance(getContext());

        return true;
    }

    public AppContentProvider() {

    }

    /**
     * No MIME type is given for any Uri.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The table is resolved first, so an unknown Uri throws before anything is written;
        // SQLiteDatabase.insert returns -1 when the row can't be added, and the returned Uri then
        // ends in -1 and observers are still notified.
        long id = dbHelper.getWritableDatabase().insert(getTable(uri), null,
                values);
        Uri nu = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(nu, null);
        return nu;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // A null selection deletes every row in the table; the removed-row count is returned, and
        // the Uri is notified even when that count is 0.
        int affectedRows = dbHelper.getWritableDatabase().delete(getTable(uri),
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // As with delete, a null selection updates every row, and the notification is sent
        // whatever the count.
        int affectedRows = dbHelper.getWritableDatabase().update(getTable(uri),
                values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = getTable(uri);

        // No groupBy or having clause is passed; registering the cursor on the request Uri lets a
        // later notifyChange on that Uri reach it.
        Cursor cur = dbHelper.getReadableDatabase().query(table, projection,
                selection, selectionArgs, null, null, sortOrder);
        cur.setNotificationUri(getContext().getContentResolver(), uri);
        return cur;
    }

    public void closeDB() {
        dbHelper.close();
    }

    /**
     * Closing shuts the helper's open database, and getInstance then returns the same shared
     * helper, which reopens the file on the next read or write.
     */
    public void resetDatabase() {
        Log.e("Notes", "reset database called");
        dbHelper.close();
        dbHelper = DbHelper.getInstance(getContext());
    }

    /**
     * Deletes the database file and builds a separate helper whose onCreate makes fresh tables on
     * first use; that helper is not the one DbHelper.getInstance hands to other callers. Before
     * onCreate has set a helper, it only logs.
     */
    public void resetDatabaseTest() {
        if (dbHelper != null) {
            dbHelper.removeDatabase(getContext());
            dbHelper = new DbHelper(getContext());
        } else {
            Log.e("Notesapp", "Database NULL");
        }
    }
}

package com.valnovel.notebook;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Implementation of databases for this application.
 * Use SQLite for this.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "NotesDiary.db";
    public static final String DATABASE_TABLE_TODO_LIST = "TodoList";
    public static final String DATABASE_TABLE_NOTEBOOK = "Notebook";
    public static final String DATABASE_TABLE_NOTE = "Note";
    public static final String DATABASE_TABLE_IMAGE = "Image";
    public static final String DATABASE_TABLE_USER = "User";

    /**
     * Every table's primary key uses this "_id" name, not only Notebook's; Android's CursorAdapter
     * expects a column with exactly this name.
     */
    public static final String TF_NOTEBOOK_ID = "_id";
    /**
     * The user-id constants of all four tables share the column name "userId", so the same
     * selection text works on any of them.
     */
    public static final String TF_NOTEBOOK_OBJECT_ID = "userId";
    public static final String TF_NOTEBOOK_NAME = "name";
    public static final String TF_NOTEBOOK_CREATEDATETIME = "createDateTime";
    public static final String TF_NOTEBOOK_VISITDATETIME = "visitDateTime";
    public static final String TF_NOTEBOOK_MODIFYDATETIME = "modifyDateTime";
    public static final String TF_NOTEBOOK_DELETED = "deleted";

    public static final String TF_TODOLIST_OBJECT_ID = "userId";
    public static final String TF_TODOLIST_CONTENT = "content";
    public static final String TF_TODOLIST_CREATEDATETIME = "createDateTime";
    public static final String TF_TODOLIST_MODIFYDATETIME = "modifyDateTime";
    public static final String TF_TODOLIST_EXECDATE = "execDate";
    public static final String TF_TODOLIST_EXECTIME = "execTime";
    public static final String TF_TODOLIST_NEEDREMIND = "needRemind";
    public static final String TF_TODOLIST_REMINDDATE = "remindDate";
    public static final String TF_TODOLIST_REMINDTIME = "remindTime";
    public static final String TF_TODOLIST_DELETED = "deleted";

    public static final String TF_NOTE_OBJECT_ID = "userId";
    public static final String TF_NOTE_TITLE = "title";
    public static final String TF_NOTE_NOTEBOOKID = "notebookId";
    public static final String TF_NOTE_CREATEDATETIME = "createDateTime";
    public static final String TF_NOTE_VISITDATETIME = "visitDateTime";
    public static final String TF_NOTE_MODIFYDATETIME = "modifyDateTime";
    public static final String TF_NOTE_CONTENT = "content";
    public static final String TF_NOTE_ALL_TEXT = "allText";
    public static final String TF_NOTE_DELETED = "deleted";

    public static final String TF_IMAGE = "image";

    public static final String TF_USER_OBJECT_ID = "userId";
    public static final String TF_USER_NAME = "name";
    public static final String TF_USER_ICON = "icon";
    public static final String TF_USER_EMAIL = "email";
    public static final String TF_USER_MODIFYDATETIME = "modifyDateTime";

    /**
     * Shared instance, created lazily by getInstance and never set back to null here.
     */
    private static DbHelper mInstance = null;

    /**
     * Constructor for Helper.
     * @param context
     */
    public DbHelper(Context context) {
        // Version 1 is passed to SQLiteOpenHelper; raising it sends existing installs through
        // onUpgrade instead of onCreate.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Get an instance of DbHelper in app
     * @param context
     * @return  Instance of DbHelper
     */
    static synchronized DbHelper getInstance(Context context) {

        // synchronized stops two threads from each building a helper; the helper is built with the
        // context passed on the first call.
        if (mInstance == null) {
            mInstance = new DbHelper(context);
        }
        return mInstance;
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps foreign_keys per connection and off by default, so it is set on every open.
        // With it on, a Note whose notebookId has no Notebook row is rejected, and a Notebook
        // still referenced by notes can't be deleted, since the reference has no ON DELETE action.
        if (!db.isReadOnly()) { // enable foreign key constraint
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Create tables in database by calling this method.
     * @param db    Instance of database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each CREATE runs in its own try, so a failing statement is logged and the remaining
        // tables are still created; SQLiteOpenHelper calls onCreate only when it first creates the
        // database file.
        try {
            // Only userId, content and the create and modify times are required; needRemind and
            // deleted become 0 when an insert leaves them out.
            String sql = "create table " + DATABASE_TABLE_TODO_LIST + " ("
                    + TF_NOTEBOOK_ID + " integer primary key autoincrement,"
                    + TF_TODOLIST_OBJECT_ID + " text not null, "
                    + TF_TODOLIST_CONTENT + " text not null, "
                    + TF_TODOLIST_CREATEDATETIME + " text not null, "
                    + TF_TODOLIST_MODIFYDATETIME + " text not null, "
                    + TF_TODOLIST_EXECDATE + " text, "
                    + TF_TODOLIST_EXECTIME + " text, "
                    + TF_TODOLIST_NEEDREMIND + " integer default 0, "
                    + TF_TODOLIST_REMINDDATE + " text, "
                    + TF_TODOLIST_REMINDTIME + " text, "
                    + TF_TODOLIST_DELETED + " integer default 0" + ");";
            db.execSQL(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("SQL Error", ex.getMessage());
        }

        try {
            // visitDateTime is the only optional date column; Common.checkDefaultNotebook fills
            // all three anyway.
            String sql = "create table " + DATABASE_TABLE_NOTEBOOK + " ("
                    + TF_NOTEBOOK_ID + " integer primary key autoincrement, "
                    + TF_NOTEBOOK_OBJECT_ID + " text not null, "
                    + TF_NOTEBOOK_NAME + " text not null, "
                    + TF_NOTEBOOK_CREATEDATETIME + " text not null, "
                    + TF_NOTEBOOK_VISITDATETIME + " text, "
                    + TF_NOTEBOOK_MODIFYDATETIME + " text not null, "
                    + TF_NOTEBOOK_DELETED + " integer default 0" + ");";
            db.execSQL(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("SQL Error", ex.getMessage());
        }

        try {
            // notebookId is required and, with foreign keys on, must name an existing Notebook
            // _id; title, content and allText may be null.
            String sql = "create table " + DATABASE_TABLE_NOTE + " ("
                    + TF_NOTEBOOK_ID + " integer primary key autoincrement, "
                    + TF_NOTE_OBJECT_ID + " text not null, "
                    + TF_NOTE_TITLE + " text, "
                    + TF_NOTE_NOTEBOOKID + " integer not null, "
                    + TF_NOTE_CREATEDATETIME + " text not null, "
                    + TF_NOTE_VISITDATETIME + " text, "
                    + TF_NOTE_MODIFYDATETIME + " text not null, "
                    + TF_NOTE_CONTENT + " text, "
                    + TF_NOTE_ALL_TEXT + " text, "
                    + TF_NOTE_DELETED + " integer default 0, "
                    + "foreign key(" + TF_NOTE_NOTEBOOKID + ") references "
                    + DATABASE_TABLE_NOTEBOOK + "(" + TF_NOTEBOOK_ID + ")"
                    + ");";
            db.execSQL(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("SQL Error", ex.getMessage());
        }

        try {
            // Holds only a key and a blob; nothing in this table links a row to a note.
            String sql = "create table " + DATABASE_TABLE_IMAGE + " ("
                    + TF_NOTEBOOK_ID + " integer primary key autoincrement, "
                    + TF_IMAGE + " blob);";
            db.execSQL(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("SQL Error", ex.getMessage());
        }

        try {
            // Only userId is required; the icon is stored as a blob.
            String sql = "create table " + DATABASE_TABLE_USER + " ("
                    + TF_NOTEBOOK_ID + " integer primary key autoincrement, "
                    + TF_USER_OBJECT_ID + " text not null, "
                    + TF_USER_NAME + " text, "
                    + TF_USER_ICON + " blob, "
                    + TF_USER_EMAIL + " text, "
                    + TF_USER_MODIFYDATETIME + " text);";
            db.execSQL(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.e("SQL Error", ex.getMessage());
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Context.deleteDatabase removes the file along with its journal files; nothing here closes a
     * helper that still holds the database open.
     */
    public void removeDatabase(Context context) {
        context.deleteDatabase(DbHelper.DATABASE_NAME);
    }
}

/*
 * Shared to-do operations on the provider's to-do URI: a soft delete, a lookup by creation
 * timestamp, and a detail dialog. The dialog leads either to deletion, after a second
 * confirmation, or to EditTodolistActivity. Every read and write goes through the ContentResolver,
 * so the list screens see changes through their provider-backed loaders.
 */
package com.valnovel.notebook.todolist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Application;
import com.valnovel.notebook.R;
import com.valnovel.notebook.synchronize.todolist.TodolistLocal;
import com.valnovel.notebook.ui.ShowInfoAlertDialog;
import com.valnovel.notebook.util.DateTimeUtil;

public class TodolistCommon {
  private static final String TAG = "TodolistCommon";

  /**
   * This is a soft delete: it sets deleted=1 and refreshes modifyDateTime instead of removing the
   * row, so queries filtering on deleted=0 stop returning it. It returns true whatever number of
   * rows the update touched.
   */
  public static boolean deleteTodolist(Context context, long id) {
    ContentResolver contentResolver = context.getContentResolver();
    ContentValues cv = new ContentValues();
    cv.put("deleted", 1);
    cv.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
    contentResolver.update(AppContentProvider.URI_TODO_LIST, cv, "_id=?", new String[]{String.valueOf(id)});
    return true;
  }

  /**
   * Returns the _id of the first row whose createDateTime equals the argument exactly, or -1 when
   * nothing matches or the query returns null.
   */
  public static long findTodolist(Context context, String createDateTime) {
    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = contentResolver.query(AppContentProvider.URI_TODO_LIST, null, "createDateTime=?", new String[]{createDateTime}, null);
    if (cursor != null && cursor.moveToFirst()) {
      // The id is read with getInt and widened to long.
      long id = cursor.getInt(cursor.getColumnIndex("_id"));
      cursor.close();
      return id;
    } else if (cursor != null) {
      cursor.close();
    }
    return -1;
  }

  /**
   * 显示待办事项对话框，可以删除或编辑待办事项
   */
  public static void showTodolistDialog(Context context, long id) {
    // When the id matches no row, nothing is shown.
    Cursor cursor = context.getContentResolver().query(AppContentProvider.URI_TODO_LIST, null, "_id=?", new String[]{String.valueOf(id)}, null);
    if (cursor != null && cursor.moveToFirst()) {
      TodolistLocal todolistLocal = TodolistLocal.from(cursor);
      cursor.close();
      StringBuilder message = new StringBuilder();
      message.append(String.format(Application.getResourcesStatic().getString(R.string.todoextime) + "：%s %s", todolistLocal.getExecDate(), todolistLocal.getExecTime()));// 显示待办执行时间

      if (todolistLocal.getNeedRemind() != 0) {// 如果待办需要提醒，则显示待办的提醒时间
        message.append("\n");
        message.append(String.format(Application.getResourcesStatic().getString(R.string.todoremindtime) + "：%s %s", todolistLocal.getRemindDate(), todolistLocal.getRemindTime()));
      }

      // The item's content is the dialog title. The delete label is passed in its own array, and
      // the edit and cancel labels in a second array.
      new ShowInfoAlertDialog(context,
              todolistLocal.getContent(),
              message.toString(),
              new String[]{Application.getResourcesStatic().getString(R.string.tododelete)},
              new String[]{Application.getResourcesStatic().getString(R.string.todoedit), Application.getResourcesStatic().getString(R.string.todocancel)},
              new ShowInfoAlertDialog.OnClickListener() {
                @Override
                public void onClick(String choice) {
                  // The choice is identified by comparing it with the same resource strings used
                  // to build the buttons, so the delete and edit labels must differ.
                  if (choice.equals(Application.getResourcesStatic().getString(R.string.tododelete))) {
                    // Delete opens a confirmation dialog; only its delete choice calls
                    // deleteTodolist, and cancel does nothing.
                    new ShowInfoAlertDialog(context,
                            Application.getResourcesStatic().getString(R.string.tododialogtitle),
                            Application.getResourcesStatic().getString(R.string.tododialogmessage),
                            null,
                            new String[]{Application.getResourcesStatic().getString(R.string.tododelete), Application.getResourcesStatic().getString(R.string.todocancel)},
                            new ShowInfoAlertDialog.OnClickListener() {
                              @Override
                              public void onClick(String choice) {
                                if (choice.equals(Application.getResourcesStatic().getString(R.string.tododelete))) {
                                  deleteTodolist(context, id);
                                }
                              }
                            }).show();
                  } else if (choice.equals(Application.getResourcesStatic().getString(R.string.todoedit))) {
                    // Edit opens the editor on this row id, which then updates the row when the
                    // editor is destroyed.
                    EditTodolistActivity.startMyself(context, id);
                  }
                }
              }).show();
    } else if (cursor != null) {
      cursor.close();
    }
  }

}

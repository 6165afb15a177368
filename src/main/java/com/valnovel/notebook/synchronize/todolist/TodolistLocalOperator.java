package com.valnovel.notebook.synchronize.todolist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.synchronize.LocalOperator;
import com.valnovel.notebook.todolist.TodolistCommon;

import java.util.ArrayList;
import java.util.List;

public class TodolistLocalOperator implements LocalOperator<TodolistLocal>
{

	private static final String TAG = "TodolistLocalOperator";

	private Context			context;
	private ContentResolver	resolver;

	public TodolistLocalOperator(Context context)
	{
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	@Override
	public List<TodolistLocal> queryUpdateAfter(String userId, String lastSyncTime)
	{
		String selection = "modifyDateTime>? and userId=?";
		String[] selectionArgs = new String[]{
				lastSyncTime,
				userId};

		Cursor c = resolver.query(AppContentProvider.URI_TODO_LIST, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "查询数据库失败");
			return null;
		} else
		{
			// An empty list means the query succeeded but nothing changed after lastSyncTime; null
			// is returned only when the query itself failed.
			List<TodolistLocal> list = new ArrayList<TodolistLocal>();
			while (c.moveToNext())
			{
				TodolistLocal item = TodolistLocal.from(c);
				list.add(item);
			}
			c.close();
			return list;
		}
	}

	@Override
	public TodolistLocal queryCertainOne(String userId, String createDateTime)
	{
		String selection = "createDateTime=? and userId=?";
		String[] selectionArgs = new String[]{
				createDateTime,
				userId};
		// Only the first row is read; if several rows share the same create time and user, the
		// rest are ignored.
		Cursor c = resolver.query(AppContentProvider.URI_TODO_LIST, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "Failed to query the database");
			return null;
		} else
		{
			if (c.moveToFirst())
			{
				TodolistLocal item = TodolistLocal.from(c);
				c.close();
				return item;
			} else
			{
				c.close();
				return null;
			}
		}
	}

	@Override
	public boolean delete(String createDateTime)
	{
		// A return of -1 means no to-do list has that create time; false is returned without
		// deleting.
		long todolistId = TodolistCommon.findTodolist(context, createDateTime);
		if (todolistId != -1)
		{
			return TodolistCommon.deleteTodolist(context, todolistId);
		} else
		{
			return false;
		}
	}
}

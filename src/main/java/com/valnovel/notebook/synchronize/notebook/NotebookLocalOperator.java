/*
 * Reads and deletes local notebooks for synchronisation through the content provider. It follows
 * the same pattern as the note operator, but both queries leave out the notebook named
 * Common.DEFAULT_NOTEBOOK_NAME, so that notebook is never picked up for upload or returned by a
 * create-time lookup. Rows become NotebookLocal objects, and a null cursor yields null.
 */
package com.valnovel.notebook.synchronize.notebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.notebook.NotebookCommon;
import com.valnovel.notebook.synchronize.LocalOperator;

import java.util.ArrayList;
import java.util.List;

public class NotebookLocalOperator implements LocalOperator<NotebookLocal>
{

	private static final String TAG = "NotebookLocalOperator";

	private Context			context;
	private ContentResolver	resolver;

	public NotebookLocalOperator(Context context)
	{
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	@Override
	public List<NotebookLocal> queryUpdateAfter(String userId, String lastSyncTime)
	{
		// The three placeholders bind in order: lastSyncTime, the default notebook's name, then
		// userId. Reordering the array would bind values to the wrong columns.
		String selection = "modifyDateTime>? and name!=? and userId=?";
		// 排除默认notebook
		String[] selectionArgs = new String[]{
				lastSyncTime,
				Common.DEFAULT_NOTEBOOK_NAME,
				userId};

		Cursor c = resolver.query(AppContentProvider.URI_NOTEBOOK, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "Failed to query the database");
			return null;
		} else
		{
			List<NotebookLocal> list = new ArrayList<>();
			while (c.moveToNext())
			{
				NotebookLocal item = NotebookLocal.from(c);
				// 运行到此处，item对象肯定不为空
				list.add(item);
			}
			c.close();
			return list;
		}
	}

	@Override
	public NotebookLocal queryCertainOne(String userId, String createDateTime)
	{
		// Because of the name filter, a lookup of the default notebook by its create time returns
		// null, the same as a missing notebook.
		String selection = "createDateTime=? and name!=? and userId=?";
		String[] selectionArgs = new String[]{
				createDateTime,
				Common.DEFAULT_NOTEBOOK_NAME,
				userId};
		Cursor c = resolver.query(AppContentProvider.URI_NOTEBOOK, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "Failed to query the database");
			return null;
		} else
		{
			if (c.moveToFirst())
			{
				NotebookLocal item = NotebookLocal.from(c);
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
		// Unlike the two queries, this path has no default-notebook filter. A return of -1 from
		// findNotebook means no notebook has that create time, so false is returned without
		// deleting.
		long notebookId = NotebookCommon.findNotebook(context, createDateTime);
		if (notebookId != -1)
		{
			return NotebookCommon.deleteNotebook(context, notebookId);
		} else
		{
			return false;
		}
	}
}

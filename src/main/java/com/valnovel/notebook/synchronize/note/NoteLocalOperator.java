/*
 * Reads and deletes notes in the local content provider for synchronisation. Queries filter by
 * user and by either modify time or create time, and each cursor row becomes a NoteLocal through
 * NoteLocal.from. A null cursor yields null, so callers can tell a failed query from an empty
 * result.
 */
package com.valnovel.notebook.synchronize.note;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.note.NoteCommon;
import com.valnovel.notebook.synchronize.LocalOperator;

import java.util.ArrayList;
import java.util.List;

public class NoteLocalOperator implements LocalOperator<NoteLocal>
{

	private static final String TAG = "NoteLocalOperator";

	private Context					context;
	private ContentResolver			resolver;

	public NoteLocalOperator(Context context)
	{
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	@Override
	public List<NoteLocal> queryUpdateAfter(String userId, String lastSyncTime)
	{
		// modifyDateTime is compared as text with a strict >, so a note modified exactly at
		// lastSyncTime is not returned; the placeholders bind in array order, lastSyncTime then
		// userId.
		String selection = "modifyDateTime>? and userId=?";
		String[] selectionArgs = new String[]{
				lastSyncTime,
				userId};

		Cursor c = resolver.query(AppContentProvider.URI_NOTE, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "Failed to query the database");
			return null;
		} else
		{
			List<NoteLocal> list = new ArrayList<>();
			while (c.moveToNext())
			{
				NoteLocal item = NoteLocal.from(context, c);
				list.add(item);
			}
			c.close();
			return list;
		}
	}

	@Override
	public NoteLocal queryCertainOne(String userId, String createDateTime)
	{
		String selection = "createDateTime=? and userId=?";
		String[] selectionArgs = new String[]{
				createDateTime,
				userId};
		Cursor c = resolver.query(AppContentProvider.URI_NOTE, null, selection, selectionArgs, null);
		if (c == null)
		{
			Log.e(TAG, "Failed to query the database");
			return null;
		} else
		{
			// Only the first matching row is used; no match returns null, the same as a failed
			// query.
			if (c.moveToFirst())
			{
				NoteLocal item = NoteLocal.from(context, c);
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
		// A return of -1 from findNote means no local note has that create time; nothing is
		// deleted and false is returned.
		long noteId = NoteCommon.findNote(context, createDateTime);
		if (noteId != -1)
		{
			return NoteCommon.deleteNote(context, noteId);
		} else
		{
			return false;
		}
	}
}

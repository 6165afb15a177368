/*
 * Builds one note from a note-table cursor row for synchronisation, replacing the row's numeric
 * notebook id with that notebook's createDateTime, the same key the operators use to find items.
 * NoteLocalOperator calls from once for each row it reads. The getters and setters fill the
 * AccessField contract, while userId, createDateTime, notebookCreateDateTime, modifyDateTime and
 * deleted are also public fields.
 */
package com.valnovel.notebook.synchronize.note;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.synchronize.LocalObject;

public class NoteLocal extends LocalObject
{
	private static final String TAG = "NoteLocal";

	public String userId;

	public String createDateTime;

	public String notebookCreateDateTime;

	public String	modifyDateTime;
	public Integer	deleted;

	private String title;
	private String content;

	/**
	 * Private, so instances come only from the from factory.
	 */
	private NoteLocal()
	{
	}

	/**
	 * 从note游标构建对象，若找不到所属notebook则返回null
	 */
	public static NoteLocal from(Context context, Cursor c)
	{
		NoteLocal noteLocal = new NoteLocal();
		noteLocal.userId = c.getString(c.getColumnIndex("userId"));
		noteLocal.createDateTime = c.getString(c.getColumnIndex("createDateTime"));
		noteLocal.modifyDateTime = c.getString(c.getColumnIndex("modifyDateTime"));
		noteLocal.deleted = c.getInt(c.getColumnIndex("deleted"));

		noteLocal.setTitle(c.getString(c.getColumnIndex("title")));
		noteLocal.setContent(c.getString(c.getColumnIndex("content")));

		// The note row stores its notebook's local _id; the second query below resolves that id to
		// the notebook's createDateTime.
		int idInNotebookTable = c.getInt(c.getColumnIndex("notebookId"));

		ContentResolver resolver = context.getContentResolver();
		Cursor notebookCsr = resolver.query(AppContentProvider.URI_NOTEBOOK, null, "_id=?", new String[]{String.valueOf(idInNotebookTable)}, null);
		// A null cursor and a cursor with no matching notebook row both make from return null, so
		// a note whose notebook row is missing is never built; the cursor is closed on both
		// non-null paths.
		if (notebookCsr == null)
		{
			return null;
		} else if (notebookCsr.moveToFirst())
		{
			// Only the first matching notebook row is read, which is enough because _id selects a
			// single row.
			noteLocal.notebookCreateDateTime = notebookCsr.getString(notebookCsr.getColumnIndex("createDateTime"));
			notebookCsr.close();
		} else
		{
			notebookCsr.close();
			return null;
		}
		return noteLocal;
	}


	public String getContent()
	{
		return content;
	}

	@Override
	public String getCreateDateTime()
	{
		return createDateTime;
	}

	@Override
	public Integer getDeleted()
	{
		return deleted;
	}

	@Override
	public String getModifyDateTime()
	{
		return modifyDateTime;
	}

	public String getTitle()
	{
		return title;
	}


	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public void setCreateDateTime(String createDateTime)
	{
		this.createDateTime = createDateTime;
	}

	@Override
	public void setDeleted(Integer deleted)
	{
		this.deleted = deleted;
	}

	@Override
	public void setModifyDateTime(String modifyDateTime)
	{
		this.modifyDateTime = modifyDateTime;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}

/*
 * Maps one notebook-table cursor row to a plain object holding the owner, name, create and modify
 * times and deleted flag for synchronisation. from reads each column by name and stores it through
 * the setters, with no further lookups. toString joins the fields into one line and prints empty
 * text in place of null strings.
 */
package com.valnovel.notebook.synchronize.notebook;

import android.database.Cursor;

import com.valnovel.notebook.synchronize.LocalObject;

public class NotebookLocal extends LocalObject
{
	private static final String TAG = "NotebookLocal";

	private String userId;
	private String name;
	private String createDateTime;
	private String modifyDateTime;
	private Integer deleted;

	/**
	 * The cursor must already be positioned on a row and contain all five named columns;
	 * getColumnIndex returns -1 for a column that is absent.
	 */
	public static NotebookLocal from(Cursor c)
	{
		NotebookLocal notebookLocal = new NotebookLocal();
		notebookLocal.setUserId(c.getString(c.getColumnIndex("userId")));
		notebookLocal.setCreateDateTime(c.getString(c.getColumnIndex("createDateTime")));
		notebookLocal.setName(c.getString(c.getColumnIndex("name")));
		notebookLocal.setModifyDateTime(c.getString(c.getColumnIndex("modifyDateTime")));
		// getInt yields a primitive that is boxed into the Integer field, so a notebook built here
		// never has a null deleted value.
		notebookLocal.setDeleted(c.getInt(c.getColumnIndex("deleted")));
		return notebookLocal;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("userId: ");
		sb.append(getUserId() != null ? getUserId() : "");

		sb.append("name: ");
		sb.append(getName() != null ? getName() : "");

		sb.append(", createDateTime: ");
		sb.append(getCreateDateTime() != null ? getCreateDateTime() : "");

		sb.append(", modifyDateTime: ");
		sb.append(getModifyDateTime() != null ? getModifyDateTime() : "");

		sb.append(", deleted: ");
		// deleted has no null guard; StringBuilder.append(Object) prints a null Integer as the
		// text null.
		sb.append(getDeleted());

		return sb.toString();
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

	public String getName()
	{
		return name;
	}

	public String getUserId()
	{
		return userId;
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

	public void setName(String name)
	{
		this.name = name;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}
}

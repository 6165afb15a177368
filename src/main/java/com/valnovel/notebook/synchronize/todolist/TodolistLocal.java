/*
 * Holds one to-do row read from a database cursor. from copies each named column of the cursor's
 * current row into the fields, and the getters hand the values back unchanged. The create, modify
 * and deleted values go through the overridden LocalObject accessors, so code that works on
 * LocalObject can read and change them. The to-do fields have getters only, so they are fixed once
 * from returns.
 */
package com.valnovel.notebook.synchronize.todolist;

import android.database.Cursor;

import com.valnovel.notebook.synchronize.LocalObject;

/**
 * TodoList row, read from a cursor like NotebookLocal.
 */
public class TodolistLocal extends LocalObject
{
	/**
	 * Dates and times are kept as the cursor's text, and nothing here parses or checks them.
	 */
	private String content;
	private String createDateTime;
	private String modifyDateTime;
	private String execDate;
	private String execTime;
	private int needRemind;
	private String remindDate;
	private String remindTime;
	private Integer deleted;

	/**
	 * Reads the cursor's current row. The caller positions the cursor and closes it.
	 */
	public static TodolistLocal from(Cursor c)
	{
		TodolistLocal todolistLocal = new TodolistLocal();
		todolistLocal.content = c.getString(c.getColumnIndex("content"));
		// The setters only assign the field, so this gives the same result as the direct
		// assignments used for the other columns.
		todolistLocal.setCreateDateTime(c.getString(c.getColumnIndex("createDateTime")));
		todolistLocal.setModifyDateTime(c.getString(c.getColumnIndex("modifyDateTime")));
		todolistLocal.execDate = c.getString(c.getColumnIndex("execDate"));
		todolistLocal.execTime = c.getString(c.getColumnIndex("execTime"));
		todolistLocal.needRemind = c.getInt(c.getColumnIndex("needRemind"));
		todolistLocal.remindDate = c.getString(c.getColumnIndex("remindDate"));
		todolistLocal.remindTime = c.getString(c.getColumnIndex("remindTime"));
		// deleted is filled from getInt and boxed, so an object built here never holds null there,
		// even though the field's type allows it.
		todolistLocal.setDeleted(c.getInt(c.getColumnIndex("deleted")));
		return todolistLocal;
	}

	public String getContent()
	{
		return content;
	}

	public String getExecDate()
	{
		return execDate;
	}

	public String getExecTime()
	{
		return execTime;
	}

	/**
	 * 0 when no reminder is set.
	 */
	public int getNeedRemind()
	{
		return needRemind;
	}

	public String getRemindDate()
	{
		return remindDate;
	}

	public String getRemindTime()
	{
		return remindTime;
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
}

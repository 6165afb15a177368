package com.valnovel.notebook.todolist;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.adapter.BaseRecycleViewCursorAdapter;

public class TodolistCursorAdapter extends BaseRecycleViewCursorAdapter<TodolistItemViewHolder> {

  private Context context;
  private RecyclerViewItemBehavior behavior;

  public TodolistCursorAdapter(Context context, Cursor cursor) {
    super(context, cursor);
    this.context = context;
  }

  /**
   * The two-argument constructor leaves behavior null, and that null is passed to every holder it
   * creates.
   */
  public TodolistCursorAdapter(Context context, Cursor cursor, RecyclerViewItemBehavior behavior) {
    super(context, cursor);
    this.context = context;
    this.behavior = behavior;
  }

  @Override
  public TodolistItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return TodolistItemViewHolder.newInstance(context, parent, behavior);
  }

  @Override
  public void onBindViewHolder(TodolistItemViewHolder viewHolder, Cursor cursor) {
    viewHolder.bind(cursor);
  }

}

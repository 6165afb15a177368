/*
 * Fills one to-do row of a RecyclerView from a cursor row: the content text, a ring icon shown
 * only when the reminder flag is 1, and a date label whose text and color follow the sign of
 * DateTimeUtil.dateTimeCmp on the stored execution date and time. Holders come only from the
 * newInstance factories, which inflate item_todolist and may pass a RecyclerViewItemBehavior. With
 * a behavior, clicks, long clicks and background color go through it. Without one, a click opens
 * the to-do dialog for the bound id. bind(long) looks up the row by _id through the content
 * provider and then reuses bind(Cursor).
 */
package com.valnovel.notebook.todolist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Application;
import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.util.DateTimeUtil;

public class TodolistItemViewHolder extends BaseViewHolder {
    private Context context;
    /**
     * Row _id of the latest bind; the click lambdas read this field when they fire, so they see
     * the current row.
     */
    public long id;

    private TextView contentTv;
    private TextView execDateTimeTv;
    private ImageView ringView;
    private RecyclerViewItemBehavior behavior;

    private TodolistItemViewHolder(Context context, View itemView, RecyclerViewItemBehavior behavior) {
        super(itemView);
        this.context = context;
        this.behavior = behavior;

        contentTv = itemView.findViewById(R.id.contentTv);
        execDateTimeTv = itemView.findViewById(R.id.execDateTimeTv);
        ringView = itemView.findViewById(R.id.ringIv);
    }

    /**
     * Builds a holder with no behavior, so a click opens the to-do dialog directly.
     */
    public static TodolistItemViewHolder newInstance(Context context, ViewGroup parent) {
        return newInstance(context, parent, null);
    }

    public static TodolistItemViewHolder newInstance(Context context, ViewGroup parent, RecyclerViewItemBehavior behavior) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_todolist, parent, false);
        return new TodolistItemViewHolder(context, itemView, behavior);
    }

    @Override
    public void bind(Cursor cursor) {
        // getInt reads _id as an int, which is then widened into the long field.
        id = cursor.getInt(cursor.getColumnIndex("_id"));

        contentTv.setText(cursor.getString(cursor.getColumnIndex("content")));
        int needRemind = cursor.getInt(cursor.getColumnIndex("needRemind"));
        if (needRemind == 1) {  //需要提醒
            ringView.setVisibility(View.VISIBLE);
        } else {
            ringView.setVisibility(View.GONE);
        }

        // Starts each bind from a blank red label; each sign of the comparison below then writes
        // the final text.
        execDateTimeTv.setText("");
        execDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.red));

        // Joins the two columns with one space into the single string both DateTimeUtil calls
        // take.
        String execDateTime = cursor.getString(cursor.getColumnIndex("execDate")) + " " +
                cursor.getString(cursor.getColumnIndex("execTime"));
        //执行日期+执行时间，判断待办事项是否已经过期
        int compareResult = DateTimeUtil.dateTimeCmp(execDateTime);
        // A zero result shows only the expired text; the difference text below is skipped for it.
        if (compareResult == 0) {
            execDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.red));
            execDateTimeTv.setText(Application.getResourcesStatic().getString(R.string.textexpired));
        }

        // Computed for every result but shown only when the comparison is non-zero.
        String descInfo = DateTimeUtil.calDateTimeDiff(execDateTime);
        if (compareResult > 0) {    //待办事项时间还没到
            descInfo = descInfo + " " + Application.getResourcesStatic().getString(R.string.textbeforeexecution);
            execDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.colordatedaynight));
        } else if (compareResult < 0) {     //待办事项时间已经过了，说明过期了
            // Past items put the expired label before the difference, and upcoming items put their
            // label after it.
            descInfo = Application.getResourcesStatic().getString(R.string.textexpired) + " " + descInfo;
            execDateTimeTv.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        if (compareResult != 0) {
            execDateTimeTv.setText(descInfo);
        }

        // Listeners are set again on every bind, so a recycled view does not keep handlers from
        // its earlier row; returning true consumes the long click, so no plain click follows.
        if (behavior != null) {
            behavior.setItemViewBackgroundColor(this);
            itemView.setOnClickListener(v -> behavior.onItemClick(this));
            itemView.setOnLongClickListener(v -> {
                behavior.onItemLongClick(this);
                return true;
            });
        } else {
            itemView.setOnClickListener(v -> TodolistCommon.showTodolistDialog(context, id));
        }
    }

    @Override
    public void bind(long id) {
        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(id) };
        // Queries every column of the single row with this _id, passing the id as a selection
        // argument.
        Cursor cursor = context.getContentResolver().query(AppContentProvider.URI_TODO_LIST, null, selection,
                selectionArgs, null);
        // An empty result leaves the views unchanged; the cursor is closed on both paths.
        if (cursor != null && cursor.moveToFirst()) {
            bind(cursor);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
    }
}

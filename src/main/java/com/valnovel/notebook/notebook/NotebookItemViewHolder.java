/*
 * Shows one notebook row with its name, formatted modify time and count of non-deleted notes, and
 * handles taps and long presses. bind(Cursor) reads the current cursor row, stores its _id, runs a
 * separate count query on URI_NOTE and installs fresh listeners. A tap opens ShowNotebookActivity.
 * A long press on any notebook except the default one opens a rename/remove menu: rename updates
 * name and modifyDateTime, and remove asks for confirmation and then calls
 * NotebookCommon.deleteNotebook. bind(long) loads a row by id and reuses bind(Cursor).
 */
package com.valnovel.notebook.notebook;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Application;
import com.valnovel.notebook.BaseViewHolder;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.R;
import com.valnovel.notebook.ui.OperationAlertDialog;
import com.valnovel.notebook.ui.ShowInfoAlertDialog;
import com.valnovel.notebook.util.DateTimeUtil;
import com.valnovel.notebook.util.DateUtils;

public class NotebookItemViewHolder extends BaseViewHolder {

    private Context context;


    private TextView nameTv;
    private TextView modifyTimeTv;
    private TextView noteNumTv;

    /**
     * Overwritten on every bind; the listeners read this field when they fire, so they act on the
     * notebook most recently bound to this recycled holder.
     */
    private int notebookId;

    private NotebookItemViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        nameTv = itemView.findViewById(R.id.name);
        modifyTimeTv = itemView.findViewById(R.id.modifyTime);
        noteNumTv = itemView.findViewById(R.id.noteNum);
    }

    public static NotebookItemViewHolder newInstance(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching, so the RecyclerView's layout params apply
        // and the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notebook, parent, false);
        return new NotebookItemViewHolder(context, itemView);
    }

    @Override
    public void bind(Cursor cursor) {
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        String modifyDateTime = DateUtils.INSTANCE.getTheFormattedDate(context, cursor.getString(cursor.getColumnIndex("modifyDateTime")));
        // getInt narrows the _id column to int.
        notebookId = cursor.getInt(cursor.getColumnIndex("_id"));

        if (name.equals(Common.DEFAULT_NOTEBOOK_NAME)) {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.textcolordaynight));
        } else {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.textcolordaynight));
        }

        nameTv.setText(name);
        modifyTimeTv.setText(modifyDateTime);

        int num = 0;
        ContentResolver contentResolver = context.getContentResolver();
        // "0" counts only notes not flagged deleted; if the query returns null, num stays 0.
        String[] args = {String.valueOf(notebookId), "0"};
        Cursor cursorNote = contentResolver.query(AppContentProvider.URI_NOTE, null, "notebookId=? and deleted=?", args, null);
        if (cursorNote != null)
        {
            num = cursorNote.getCount();
            cursorNote.close();
        }
        // For example, num 3 gives "3 " followed by the sheetnotes string.
        noteNumTv.setText(String.format("%d " + Application.getResourcesStatic().getString(R.string.sheetnotes), num));

        // Replaces any listener set by an earlier bind of this holder.
        itemView.setOnClickListener(view -> ShowNotebookActivity.startMyself(context, notebookId, name));

        itemView.setOnLongClickListener(view -> {
            // For the default notebook the long press is consumed without a menu, so it cannot be
            // renamed or removed here.
            if (name.equals(Common.DEFAULT_NOTEBOOK_NAME))
            {
                return true;
            }
            new OperationAlertDialog(
                    context,
                    name,
                    new String[] {
                            Application.getResourcesStatic().getString(R.string.catrename),
                            Application.getResourcesStatic().getString(R.string.catremove)
                    },
                    (String s) -> {
                        // Menu choices are matched by their localized text, the same strings
                        // passed in as items.
                        if (s.equals(Application.getResourcesStatic().getString(R.string.catrename))) {
                            // Rename operation
                            EditText editText = new EditText(context);
                            editText.setHint(Application.getResourcesStatic().getString(R.string.catnewname));

                            new AlertDialog.Builder(context)
                                    .setTitle(Application.getResourcesStatic().getString(R.string.catnamerename))
                                    .setView(editText)
                                    .setPositiveButton(Application.getResourcesStatic().getString(R.string.catconfirm), (DialogInterface dialog1, int which) -> {
                                        ContentValues contentValues = new ContentValues();
                                        // Trimmed before saving, so " Work " is stored as "Work".
                                        contentValues.put("name", editText.getText().toString().trim());
                                        contentValues.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
                                        context.getContentResolver().update(AppContentProvider.URI_NOTEBOOK, contentValues, "_id=?",
                                                new String[] {String.valueOf(notebookId)});
                                    })
                                    .setNegativeButton(Application.getResourcesStatic().getString(R.string.catcancel), null)
                                    .show();

                        } else if (s.equals(Application.getResourcesStatic().getString(R.string.catremove))) {
                            // Delete operation
                            new ShowInfoAlertDialog(
                                    context,
                                    Application.getResourcesStatic().getString(R.string.catdialogtitle),
                                    Application.getResourcesStatic().getString(R.string.catdialogmessage),
                                    null,
                                    new String[] {
                                            Application.getResourcesStatic().getString(R.string.catdialogdelete),
                                            Application.getResourcesStatic().getString(R.string.catdialogcancel)
                                    },
                                    (String result) -> {
                                        // Only the delete label acts; the cancel label changes
                                        // nothing, and the boolean from deleteNotebook is not
                                        // checked.
                                        if (result.equals(Application.getResourcesStatic().getString(R.string.catdialogdelete))) {
                                            NotebookCommon.deleteNotebook(context, notebookId);
                                        }
                                    }
                            )
                                    .show();
                        }
                    }
            )
                    .show();
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    @Override
    public void bind(long _id) {
        // If the id matches no row or the query fails, the views keep whatever they showed before.
        ContentResolver contentResolver = context.getContentResolver();
        String[] args = {String.valueOf(_id)};
        Cursor cursor = contentResolver.query(AppContentProvider.URI_NOTEBOOK, null, "_id=?", args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bind(cursor);
            }
            cursor.close();
        }
    }
}

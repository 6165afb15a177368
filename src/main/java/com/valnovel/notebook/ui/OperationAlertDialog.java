/*
 * Shows a titled dialog holding a plain list of the given item names and reports the tapped name
 * through OnItemClickListener. show builds a new list and dialog on each call, and any tap closes
 * the dialog, whether or not a listener was given.
 */
package com.valnovel.notebook.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * 提供一些操作的弹出对话框
 */
public class OperationAlertDialog {

    private String title;
    private String[] itemNames;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(String itemName);
    }

    /**
     * 构造方法。listener为null时，直接关闭对话框
     */
    public OperationAlertDialog(Context context, String title, String[] itemNames, OnItemClickListener listener) {
        this.title = title;
        this.itemNames = itemNames;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        ListView listView = new ListView(context);
        // Uses the platform one-line item layout and overrides getView only to set the text size
        // to 16 scaled pixels.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(16);
                return view;
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).show();
        // Set after show() because the lambda needs the dialog to dismiss it; position indexes
        // itemNames directly because the adapter was built from the same array.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(itemNames[position]);
            }
            dialog.dismiss();
        });
    }
}

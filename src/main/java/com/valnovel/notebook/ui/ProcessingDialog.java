/*
 * Wraps an AlertDialog whose body is the dialog_processing layout, with a title, a content line
 * and an optional action text. The setters return this, so calls can be chained before show.
 * Because the views are kept in fields, their text can also change while the dialog is showing.
 */
package com.valnovel.notebook.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valnovel.notebook.R;

/**
 * 等待处理/处理完成的进度对话框
 */

public class ProcessingDialog {

    private AlertDialog dialog;
    private TextView titleTv;
    private TextView contentTv;
    private TextView operateTv;

    /**
     * cancelable decides whether the back key can close the dialog.
     */
    public ProcessingDialog(Context context, boolean cancelable) {
        dialog = new AlertDialog.Builder(context).create();
        // Inflated with no parent because the dialog supplies the container.
        View contentView = View.inflate(context, R.layout.dialog_processing, null);

        titleTv = contentView.findViewById(R.id.title);
        contentTv = contentView.findViewById(R.id.content);
        operateTv = contentView.findViewById(R.id.operate);

        dialog.setView(contentView);
        dialog.setCancelable(cancelable);
    }

    /**
     * @return this 支持链式调用
     */
    public ProcessingDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public ProcessingDialog setContent(String content) {
        contentTv.setText(content);
        return this;
    }

    /**
     * 设置操作按钮
     */
    public ProcessingDialog setOperation(String operate, View.OnClickListener listener) {
        // A null listener changes nothing, so the action text keeps its layout visibility; the
        // listener given here does not dismiss the dialog by itself.
        if (listener != null) {
            operateTv.setVisibility(View.VISIBLE);
            operateTv.setText(operate);
            operateTv.setOnClickListener(listener);
        }

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

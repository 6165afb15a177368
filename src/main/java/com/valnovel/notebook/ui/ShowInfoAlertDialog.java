/*
 * Shows a dialog from the alert_dialog_show_info layout with a title, content, at most one left
 * action and at most three right actions. Each action is a text view whose label is passed to
 * OnActionClickListener when tapped. If more actions are given than there are slots, show opens
 * nothing. Any action tap dismisses the dialog, whether or not a listener was given.
 */
package com.valnovel.notebook.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valnovel.notebook.R;

/**
 * 展示信息/提供操作的对话框
 */
public class ShowInfoAlertDialog {

    private String title;
    private String content;
    private String[] leftActionNames;       //最多只能设置一项
    private String[] rightActionNames;      //最多可设置3项，多了则显示不了
    private Context context;
    private OnActionClickListener listener;

    public interface OnActionClickListener {
        void onClick(String actionName);
    }

    /**
     * Declares no methods of its own, so it is the same callback under a second name.
     */
    public interface OnClickListener extends OnActionClickListener {
    }

    /**
     * 构造方法。listener为null时，直接关闭对话框
     */
    public ShowInfoAlertDialog(Context context, String title, String content, String[] leftActionNames,
            String[] rightActionNames, OnActionClickListener listener) {
        this.title = title;
        this.content = content;
        this.leftActionNames = leftActionNames;
        this.rightActionNames = rightActionNames;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // A null array counts as zero actions.
        int lActionCount = (leftActionNames != null ? leftActionNames.length : 0);
        int rActionCount = (rightActionNames != null ? rightActionNames.length : 0);
        // For example, two left names or four right names return here and show nothing.
        if (lActionCount > 1 || rActionCount > 3) {
            return;
        }

        View contentView = View.inflate(context, R.layout.alert_dialog_show_info, null);
        TextView titleTv = contentView.findViewById(R.id.title);
        TextView contentTv = contentView.findViewById(R.id.content);
        TextView actionLeftIdx0 = contentView.findViewById(R.id.actionLeft0);
        TextView actionRightIdx0 = contentView.findViewById(R.id.actionRight0);
        TextView actionRightIdx1 = contentView.findViewById(R.id.actionRight1);
        TextView actionRightIdx2 = contentView.findViewById(R.id.actionRight2);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).show();
        // One handler serves every action; it reports the tapped view's text, which is the name
        // set on it below.
        View.OnClickListener onClickListener = (View v) -> {
            if (listener != null) {
                listener.onClick(((TextView) v).getText().toString());
            }
            dialog.dismiss();
        };

        titleTv.setText(title);
        contentTv.setText(content);

        // Unused slots are made INVISIBLE rather than GONE, so they keep their space in the
        // layout.
        if (lActionCount == 0) {
            actionLeftIdx0.setVisibility(View.INVISIBLE);
        } else {
            actionLeftIdx0.setText(leftActionNames[0]);
            actionLeftIdx0.setOnClickListener(onClickListener);
        }

        // 依次穿透：设置已有的右侧按钮
        switch (rActionCount) {
            // For example, a count of 2 enters at case 2 and fills slots 1 and 0, leaving slot 2
            // for the hiding switch below.
            case 3:
                actionRightIdx2.setText(rightActionNames[2]);
                actionRightIdx2.setOnClickListener(onClickListener);
            case 2:
                actionRightIdx1.setText(rightActionNames[1]);
                actionRightIdx1.setOnClickListener(onClickListener);
            case 1:
                actionRightIdx0.setText(rightActionNames[0]);
                actionRightIdx0.setOnClickListener(onClickListener);
            default:
                break;
        }

        // 依次穿透：隐藏未使用的右侧按钮
        switch (rActionCount) {
            // For example, a count of 1 enters at case 1 and hides slots 1 and 2, while a count of
            // 3 reaches default and hides none.
            case 0:
                actionRightIdx0.setVisibility(View.INVISIBLE);
            case 1:
                actionRightIdx1.setVisibility(View.INVISIBLE);
            case 2:
                actionRightIdx2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}

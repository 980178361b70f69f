/*
 * Builds and shows a two-button confirmation over a Context each time dialog is called, and
 * reports the choice to whatever listener is set at click time. One click handler serves both
 * buttons and tells them apart by the button id. The listener may therefore be set before or after
 * dialog, and with no listener both buttons just close the dialog.
 */
package com.jaltarix.mio.activity.my.wheel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 删除/取消关注确认框：确定回调 toDelete(true)，取消回调 toDelete(false)
 */
public class LableDialog {

    private Context context;
    private SureToDeleteListener listener;

    public LableDialog(Context context) {
        this.context = context;
    }

    public void dialog(String message) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.toDelete(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", click)
                .setNegativeButton("取消", click)
                .show();
    }

    public void setListener(SureToDeleteListener listener) {
        this.listener = listener;
    }

    public interface SureToDeleteListener {
        void toDelete(boolean delete);
    }
}

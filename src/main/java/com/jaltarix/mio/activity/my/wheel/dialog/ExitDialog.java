/*
 * Shows a two-button AlertDialog over the given Activity with the caller's message. The positive
 * button finishes that Activity; the negative button has no listener, so it only closes the
 * dialog.
 */
package com.jaltarix.mio.activity.my.wheel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出确认框：确定就关闭页面
 */
public class ExitDialog {

    private Activity activity;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void dialog(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

/*
 * The constructor itself shows the confirmation, so there is no separate show call and each
 * instance shows once. Button taps always come after construction, so calling setIsExitListener
 * right after creating the object still receives the choice. One shared handler maps the positive
 * button to true and the negative button to false.
 */
package com.jaltarix.mio.activity.my.wheel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认框，创建即弹出：确定回调 isExit(true)，取消回调 isExit(false)
 */
public class LableExitDialog {

    private IsExitListener isExitListener;

    public LableExitDialog(Activity activity, String message) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isExitListener != null) {
                    isExitListener.isExit(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", click)
                .setNegativeButton("取消", click)
                .show();
    }

    public void setIsExitListener(IsExitListener isExitListener) {
        this.isExitListener = isExitListener;
    }

    public interface IsExitListener {
        void isExit(boolean isExit);
    }
}

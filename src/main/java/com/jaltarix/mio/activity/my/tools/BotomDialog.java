/*
 * Bottom sheet offering take photo, choose from album and cancel, reporting the first two through
 * OnMyDialogListener. The constructor only builds the dialog and wires the three buttons; dialog()
 * must be called to show it.
 */
package com.jaltarix.mio.activity.my.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltarix.mio.R;

/**
 * 底部弹框：拍照 / 从相册选择 / 取消
 */
public class BotomDialog {

    private Dialog dialog;
    private OnMyDialogListener listener;

    public BotomDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.bottomDialog);
        dialog.setContentView(R.layout.dialog_bottom_photo);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two action buttons only call the listener and leave the dialog open, so
                // closing it then takes a call to dismiss. Any other id, which here is the cancel
                // button, dismisses.
                switch (v.getId()) {
                    case R.id.photo_take_tv:
                        // Taps made before setOnMyDialogListener is called do nothing.
                        if (listener != null) listener.take_picture();
                        break;
                    case R.id.photo_choose_tv:
                        if (listener != null) listener.choosePicture();
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        };
        dialog.findViewById(R.id.photo_take_tv).setOnClickListener(click);
        dialog.findViewById(R.id.photo_choose_tv).setOnClickListener(click);
        dialog.findViewById(R.id.photo_cancel_tv).setOnClickListener(click);
    }

    public void dialog() {
        Window window = dialog.getWindow();
        // Gravity and the full-width layout are set on the window just before show, which keeps
        // the sheet at the bottom edge and as wide as the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnMyDialogListener(OnMyDialogListener listener) {
        this.listener = listener;
    }

    public interface OnMyDialogListener {
        void take_picture();

        void choosePicture();
    }
}

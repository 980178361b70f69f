/*
 * Wraps a bottom-aligned Dialog holding four share targets and a cancel button, and forwards taps
 * to a caller-supplied DialogItemClickListener. The constructor builds the dialog and wires one
 * shared click handler to all five views; dialog() then positions and shows it. The listener is
 * read at click time, so it may be set before or after showing.
 */
package com.jaltarix.mio.activity.news;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltarix.mio.R;

/**
 * 分享面板：微信、朋友圈、QQ、新浪微博
 */
public class ShareDialog {

    private Dialog dialog;
    private DialogItemClickListener listener;

    public ShareDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.bottomDialog);
        dialog.setContentView(R.layout.dialog_share);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses even with no listener set. The four share buttons do nothing
                // without one, and they never dismiss the dialog themselves, so the caller decides
                // when to close it.
                if (v.getId() == R.id.share_cancel_tv) {
                    dismiss();
                } else if (listener != null) {
                    switch (v.getId()) {
                        case R.id.share_wechat_tv:
                            listener.OnClickWeiChart();
                            break;
                        case R.id.share_circle_tv:
                            listener.OnClickWeiXinCircle();
                            break;
                        case R.id.share_qq_tv:
                            listener.OnClickQQ();
                            break;
                        case R.id.share_sina_tv:
                            listener.OnClickSina();
                            break;
                    }
                }
            }
        };
        for (int id : new int[]{R.id.share_wechat_tv, R.id.share_circle_tv, R.id.share_qq_tv, R.id.share_sina_tv, R.id.share_cancel_tv}) {
            dialog.findViewById(id).setOnClickListener(click);
        }
    }

    public void dialog() {
        // Window layout is applied just before showing: pinned to the bottom, full screen width,
        // height wrapping the content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setDialogItemClickListener(DialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface DialogItemClickListener {
        void OnClickWeiChart();

        void OnClickWeiXinCircle();

        void OnClickQQ();

        void OnClickSina();
    }
}

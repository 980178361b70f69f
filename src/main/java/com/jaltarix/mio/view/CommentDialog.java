/*
 * Bottom-anchored comment dialog. The constructor inflates the layout and wires the send button.
 * dialog() places the window full-width at the bottom, requests a visible keyboard and shows the
 * dialog. A send tap passes the trimmed input to the registered listener.
 */
package com.jaltarix.mio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.jaltarix.mio.R;

/**
 * 底部评论输入框，点发送把输入的内容交给监听
 */
public class CommentDialog extends Dialog {

    private EditText comment_et;
    /**
     * This listener is optional, and send taps do nothing while it is null.
     */
    private DialogItemClickListener listener;

    public CommentDialog(Context context) {
        super(context, R.style.bottomDialog);
        setContentView(R.layout.dialog_comment);
        comment_et = (EditText) findViewById(R.id.comment_et);
        findViewById(R.id.comment_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is trimmed, so whitespace-only input arrives as an empty string,
                    // and the field is not cleared here.
                    listener.send_comment(comment_et.getText().toString().trim());
                }
            }
        });
    }

    public void dialog() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window is made full width with height fitted to its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        show();
        // Focus is requested after show, so the caret lands in the input field while the soft
        // input is set to visible.
        comment_et.requestFocus();
    }

    public void setDialogItemClickListener(DialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface DialogItemClickListener {
        void send_comment(String message);
    }
}

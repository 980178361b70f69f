/*
 * A RelativeLayout that inflates a back icon and a title text into itself and sends back taps to
 * the Activity that hosts it. The tap listener reads the dialog flag when the tap happens, so
 * setDialog can be switched at any time and the next tap follows it. With the flag set, the tap
 * shows an ExitDialog whose confirm button finishes the Activity; otherwise it calls the
 * Activity's onBackPressed.
 */
package com.jaltarix.mio.activity.my.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.wheel.dialog.ExitDialog;

/**
 * 个人中心页面的标题栏：返回键 + 标题；setDialog(true) 时返回前先弹框确认
 */
public class TitleBar extends RelativeLayout {

    private TextView title_tv;
    private boolean dialog;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        // A background given in XML wins; the default colour applies only when none was set.
        if (getBackground() == null) {
            setBackgroundResource(R.color.yello_normal);
        }
        findViewById(R.id.title_bar_back_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not an Activity, the back tap does nothing at all.
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) getContext();
                if (dialog) {
                    new ExitDialog(activity).dialog("有未保存的数据，确认要退出吗？");
                } else {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        title_tv.setText(title);
    }

    public void setDialog(boolean dialog) {
        this.dialog = dialog;
    }
}

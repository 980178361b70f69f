/*
 * Covering status panel that shows a spinner with loading text, a tap-to-retry failure message or
 * an empty message, and hides itself when loading finishes. The show helper clears the failed flag
 * before every visible state, and setLoadFail sets it afterwards. performClick reads the flag, so
 * a click listener fires only in the failed state. A new instance starts in the loading state.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltarix.mio.R;

/**
 * 加载状态页：加载中、加载失败（点击重试）、暂无数据；加载完成后隐藏
 */
public class LoadingView extends LinearLayout {

    private ProgressBar loading_pb;
    private TextView loading_tv;
    /**
     * This flag is true only while the failure message is shown, and every other state method
     * clears it.
     */
    private boolean failed;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);//盖住下面的内容
        // A background given in XML is kept. Otherwise white is used, so the content underneath is
        // hidden.
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        loading_pb = (ProgressBar) findViewById(R.id.loading_pb);
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        setOnLoad();
    }

    public void setOnLoad() {
        show(true, "加载中...");
    }

    public void setLoadFail() {
        show(false, "加载失败，点击重试");
        // The flag is set after show, because show itself clears it, so this order matters.
        failed = true;
    }

    public void setLoadNull() {
        show(false, "暂无数据");
    }

    public void setLoadingFinish() {
        failed = false;
        setVisibility(GONE);
    }

    private void show(boolean loading, String text) {
        failed = false;
        loading_pb.setVisibility(loading ? VISIBLE : GONE);
        loading_tv.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * 只有加载失败时点击才重新加载
     */
    @Override
    public boolean performClick() {
        // Unless the failure message is showing, the short-circuit returns false and no listener
        // runs.
        return failed && super.performClick();
    }
}

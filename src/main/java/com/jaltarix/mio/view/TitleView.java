/*
 * A custom title bar that inflates its own layout into itself and offers a left icon, a centered
 * title and a right slot that shows either an icon or text. Callers set content and listeners
 * after construction. Each listener setter replaces any earlier click handler on that view and
 * forwards the clicked View to the given interface.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;

/**
 * 标题栏：左图标、中间标题、右图标/右文字
 */
public class TitleView extends RelativeLayout {

    private ImageView left_iv;
    private TextView center_tv;
    private ImageView right_iv;
    private TextView right_tv;

    public TitleView(Context context) {
        // Bars created in code get the same inflation and default background as bars from XML.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        // Child views are looked up once here. Every setter below relies on them being non-null,
        // so the inflated layout must contain all four ids.
        left_iv = (ImageView) findViewById(R.id.title_left_iv);
        center_tv = (TextView) findViewById(R.id.title_center_tv);
        right_iv = (ImageView) findViewById(R.id.title_right_iv);
        right_tv = (TextView) findViewById(R.id.title_right_tv);
        // The default color applies only when the XML gave no background, so an explicit
        // background wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.yello_normal);
        }
    }

    /** The icon shows no word, so it is named by its art's name (fanhui, qiandao1 ...) for a reader. */
    public void setLeftIcon(int resId) {
        left_iv.setImageResource(resId);
        left_iv.setContentDescription(getResources().getResourceEntryName(resId));
        left_iv.setVisibility(VISIBLE);
    }

    public void setCenterText(String text) {
        center_tv.setText(text);
    }

    public void setRightIcon(int resId) {
        right_iv.setImageResource(resId);
        right_iv.setContentDescription(getResources().getResourceEntryName(resId));
        right_iv.setVisibility(VISIBLE);
        // The right icon and right text are exclusive: showing one hides the other, and the later
        // call wins.
        right_tv.setVisibility(GONE);
    }

    public void setRightText(String text) {
        right_tv.setText(text);
        right_tv.setVisibility(VISIBLE);
        right_iv.setVisibility(GONE);
    }

    public void setLeftIvListener(final LeftIvClickListener listener) {
        left_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        });
    }

    public void setRightIvListener(final RightIvClickListener listener) {
        right_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        });
    }

    public void setRightTvListener(final RightTvClickListener listener) {
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click(v);
            }
        });
    }

    /**
     * There are three separate one-method interfaces, one for each clickable view, and each
     * receives the tapped view.
     */
    public interface LeftIvClickListener {
        void click(View view);
    }

    public interface RightIvClickListener {
        void click(View view);
    }

    public interface RightTvClickListener {
        void click(View view);
    }
}

/*
 * TextView subclass that styles itself in code and then, in onDraw, draws its own divider and
 * chevron after the text.
 */
package com.jaltarix.mio.activity.my.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltarix.mio.R;

/**
 * 个人中心的菜单行：左边文字（android:text），右边箭头，底部分割线
 */
public class CustomView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        // 30dp on the right leaves room for the arrow, which sits 15dp from the right edge.
        setPadding((int) (15 * density), 0, (int) (30 * density), 0);
        setTextColor(getResources().getColor(R.color.black_text));
        setTextSize(15);
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
        paint.setStrokeWidth(1.5f * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.black_line));
        // The divider starts 15dp in, matching the left padding, and runs to the right edge on the
        // last pixel row.
        canvas.drawLine(15 * density, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        //右箭头
        paint.setColor(getResources().getColor(R.color.black_text_hint));
        float x = getWidth() - 15 * density;
        float cy = getHeight() / 2f;
        float d = 5 * density;
        // Two strokes meeting at (x, cy) form the chevron. At density 2 and width 720, x is 690
        // and the arms reach back to 680, 10px above and below.
        canvas.drawLine(x - d, cy - d, x, cy, paint);
        canvas.drawLine(x, cy, x - d, cy + d, paint);
    }
}

/*
 * Clips an ImageView's drawing to a circle (the default) or a rounded rectangle. onDraw rebuilds a
 * path from the current size and type, clips the canvas to it, then lets ImageView draw the image
 * inside.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（默认）或圆角图片
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private int borderRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default corner radius of 10dp converted to pixels; setBorderRadius takes pixels
        // directly.
        borderRadius = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        if (type == TYPE_CIRCLE) {
            // Centred circle whose diameter is the shorter side, so a non-square view still shows
            // a circle rather than an oval.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            // Reached by any type value other than TYPE_CIRCLE.
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        }
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

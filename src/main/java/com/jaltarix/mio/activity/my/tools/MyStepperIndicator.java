/*
 * Draws a row of evenly spaced dots across the view's width, joined by lines. Dot i and the line
 * leading into it are drawn in the on color when i < currentStep.
 */
package com.jaltarix.mio.activity.my.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarix.mio.R;

/**
 * 订单进度指示：stepCount 个圆点用线连起来，前 currentStep 个（含）点亮
 */
public class MyStepperIndicator extends View {

    private int stepCount = 1;
    private int currentStep;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MyStepperIndicator(Context context) {
        this(context, null);
    }

    public MyStepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setStepCount(int stepCount) {
        // Clamped to at least 1, so at least one dot is always drawn.
        this.stepCount = Math.max(1, stepCount);
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes whatever the parent offers, and height defaults to 24dp within the parent's
        // limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int on = getResources().getColor(R.color.yello_normal);
        int off = getResources().getColor(R.color.black_line);
        float radius = 6 * density;
        float cy = getHeight() / 2f;
        float left = getPaddingLeft() + radius;
        // Spacing between dot centers that keeps the first and last dots inside the padding. With
        // width 300, no padding, density 2 (radius 12) and four steps, it is (300 - 12 - 12) / 3 =
        // 92.
        float step = stepCount > 1 ? (getWidth() - getPaddingRight() - radius - left) / (stepCount - 1) : 0;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount; i++) {
            float cx = left + step * i;
            if (i > 0) {
                // With currentStep 2, dots 0 and 1 and the line into dot 1 are on, and the rest
                // are off.
                paint.setColor(i < currentStep ? on : off);
                canvas.drawLine(cx - step, cy, cx, cy, paint);
            }
            paint.setColor(i < currentStep ? on : off);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}

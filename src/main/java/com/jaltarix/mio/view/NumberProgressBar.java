/*
 * Draws a horizontal progress bar in three pieces along the vertical centre: a thick filled bar up
 * to the progress point, the whole-number percentage just after it, and a thinner bar for the
 * rest. setMax and setProgress store checked values and invalidate. onDraw recomputes every
 * position from the current size, padding and text width, so the text moves along with the
 * progress.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarix.mio.R;

/**
 * 带百分比数字的水平进度条：已完成部分、百分比、未完成部分
 */
public class NumberProgressBar extends View {

    /**
     * Always positive, because setMax ignores zero and negatives, so the divisions in onDraw never
     * divide by zero.
     */
    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(getResources().getColor(R.color.yello_normal));
        unreachedPaint.setColor(getResources().getColor(R.color.black_line));
        textPaint.setColor(getResources().getColor(R.color.yello_normal));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..max using the max at the time of the call; with max 100, 150 becomes 100
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the whole width the parent offers; the height defaults to 20dp unless the height
        // spec forces or caps it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage, truncated: progress 1 of max 3 gives 1*100/3 = 33%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float gap = 3 * density;
        // Width left for the two bars after reserving the text and a gap on each side of it, so at
        // full progress the text ends flush with the right padding.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
        float cy = getHeight() / 2f;
        float bar = 1.5f * density;
        // For example, barWidth 200 and progress 50 of 100 end the reached bar 100 px after the
        // left padding.
        float reachedEnd = getPaddingLeft() + barWidth * progress / max;
        if (progress > 0) {
            canvas.drawRect(getPaddingLeft(), cy - bar, reachedEnd, cy + bar, reachedPaint);
        }
        float textStart = reachedEnd + gap;
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, textStart, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // Skipped once the text already reaches the right padding, as it does at 100%; this bar is
        // half as thick as the reached one.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, cy - bar / 2, getWidth() - getPaddingRight(), cy + bar / 2, unreachedPaint);
        }
    }
}

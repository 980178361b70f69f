/*
 * Draws an upload progress ring with the percentage in the middle. updateProgress clamps the value
 * and calls invalidate. onDraw fits a circle inside the view, draws a full hint-colored ring and
 * then a yellow arc from the top for the progress, and centers the text.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltarix.mio.R;

/**
 * 上传进度圆环，中间显示百分比
 */
public class LoadingAnimatorView extends View {

    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * This is the screen density, used to turn the dp stroke and text sizes into pixels.
     */
    private final float density;

    public LoadingAnimatorView(Context context) {
        this(context, null);
    }

    public LoadingAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void updateProgress(int progress) {
        // The value is clamped to 0 through 100, so 150 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the stroke, which is centered on the oval edge, is not
        // clipped. A 100x100 view at density 2 has a stroke of 6, giving a radius of 50 - 6 = 44.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(getResources().getColor(R.color.black_text_hint));
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.yello_normal));
        // Starting at -90 degrees puts zero at the top. The sweep is proportional to progress, so
        // 25 gives 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        // Subtracting half of descent plus ascent centers the glyphs vertically on cy, because
        // ascent is negative.
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

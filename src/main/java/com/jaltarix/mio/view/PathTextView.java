/*
 * Draws one string in white, centred and anti-aliased, along the upper half of an oval. Each
 * constructor runs init_view, which builds the paint and the arc path once. onDraw only shifts the
 * canvas and renders the current text onto that fixed path, so the path never follows the view's
 * size.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.xutils.common.util.DensityUtil;

/**
 * Description 路径文字
 */

public class PathTextView extends View {

    private Paint paint;
    private Path paths;
    /**
     * Default text drawn until setText supplies another.
     */
    private String text = "未命名";

    public PathTextView(Context context) {
        super(context);
        init_view();
    }

    public PathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public PathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }


    /**
     * Only stores the string; nothing here redraws, so it shows at the view's next draw.
     */
    public void setText(String text){
        this.text = text;
    }

    /**
     * 初始化画笔和布局
     */
    private void init_view() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Stroke width only matters for stroked styles; onDraw draws with FILL.
        paint.setStrokeWidth(DensityUtil.dip2px(6));
        paint.setTextAlign(Paint.Align.CENTER);//文字居中
        paint.setTextSize(DensityUtil.dip2px(20));//设置字体大小

        // 创建一个Path对象，该对象负责保存绘制出来的路径
        paths = new Path();
        // 添加一条上半圆弧路径，文字沿此弧绘制
        paths.addArc(new RectF(0,0,DensityUtil.dip2px(140),DensityUtil.dip2px(150)), 180, 180);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc's top touches y = 0 and text with vertical offset 0 sits above the path, so this
        // 20 dp shift keeps the top glyphs inside the view.
        canvas.translate(DensityUtil.dip2px(20), DensityUtil.dip2px(20));

        paint.setStyle(Paint.Style.FILL);
        // Horizontal offset 0 with CENTER alignment centres the text along the arc's length.
        canvas.drawTextOnPath(text, paths, 0, 0, paint);
    }
}

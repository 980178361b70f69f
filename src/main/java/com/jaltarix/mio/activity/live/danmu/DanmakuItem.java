/*
 * Text danmaku drawn in white with a dark shadow and sized by screen density; each doDraw paints
 * at the current x and then moves it left by speed.
 */
package com.jaltarix.mio.activity.live.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 文字弹幕：从 startX 开始每帧向左移动，完全移出左边后 isOut
 */
public class DanmakuItem implements IDanmakuItem {

    private final String content;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float speed;
    private final float width;
    private float x;
    private int y;

    public DanmakuItem(Context context, String content, int startX) {
        float density = context.getResources().getDisplayMetrics().density;
        this.content = content;
        this.x = startX;
        this.speed = 2 * density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // Measured once, since the text and paint never change afterwards, so isOut can reuse it.
        width = paint.measureText(content);
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public void doDraw(Canvas canvas) {
        canvas.drawText(content, x, y, paint);
        x -= speed;
    }

    @Override
    public boolean isOut() {
        // True once the right edge passes the left border. At density 2 with width 100 and startX
        // 1080, x drops 4 per frame, so the item is out after 296 draws.
        return x + width < 0;
    }
}

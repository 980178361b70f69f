/*
 * Holds pending danmaku in draw order and gives each new one a text row, taking rows in turn. It
 * animates by drawing every item once per frame and asking for another frame while any remain.
 * Items leave the list once isOut reports true.
 */
package com.jaltarix.mio.activity.live.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 直播弹幕层：加进来的弹幕轮流分到各行，从右向左飘过；hide 后不再绘制，show 后继续
 */
public class DanmakuView extends View {

    private final List<IDanmakuItem> items = new ArrayList<>();
    private final int lineHeight;
    private int nextLine;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = (int) (30 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param backwards true 时插到队列前面先画
     */
    public void addItem(List<IDanmakuItem> list, boolean backwards) {
        // At least 1, so a view not yet laid out still gets a valid modulus.
        int lines = Math.max(1, getHeight() / lineHeight);
        for (IDanmakuItem item : list) {
            // The baseline sits a quarter line above the row's bottom. At density 2, lineHeight 60
            // and height 200 give 3 rows, so nextLine 4 lands in row 1 at y 120 - 15 = 105.
            item.setY(lineHeight * (nextLine % lines + 1) - lineHeight / 4);
            nextLine++;
        }
        // Items earlier in the list are painted first, so items added with backwards end up
        // beneath later ones.
        items.addAll(backwards ? 0 : items.size(), list);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<IDanmakuItem> it = items.iterator();
        while (it.hasNext()) {
            IDanmakuItem item = it.next();
            item.doDraw(canvas);
            if (item.isOut()) {
                it.remove();
            }
        }
        // Frames stop when the list empties; addItem or show restarts them through invalidate.
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Contract DanmakuView uses to place, draw and discard each danmaku.
 */
package com.jaltarix.mio.activity.live.danmu;

import android.graphics.Canvas;

/**
 * 一条弹幕：DanmakuView 给它分配所在行的基线 y，每帧画一次并向左移动
 */
public interface IDanmakuItem {

    void setY(int y);

    void doDraw(Canvas canvas);

    boolean isOut();
}

/*
 * ViewPager for image viewing that can be locked against paging. It also ignores the
 * IllegalArgumentException that super.onInterceptTouchEvent may throw during multi-touch gestures.
 * While locked, the pager neither intercepts touches nor handles them itself, so its children
 * receive them.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片查看用的 ViewPager：吞掉 PhotoView 缩放时的多点触控异常，锁定后不能翻页
 */
public class HackyViewPager extends ViewPager {

    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the pager's drag handling entirely while it is locked.
        return !isLocked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}

/*
 * Swipe-to-reveal row in which the child at index 0 is laid out in view and the other children sit
 * just outside its right or left edge, revealed by scrolling the whole group horizontally.
 * onMeasure sums the widths of those outer children into menuWidth, which bounds the scroll.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop. onTouchEvent then
 * drags the scroll and, on release, snaps it fully open or shut. Open or closed is read straight
 * from getScrollX, with no separate flag.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子 View 是内容，其余子 View 是菜单（如删除按钮）。
 * leftSwipe 为 true 时菜单在右边、向左滑出，否则在左边、向右滑出；
 * ios 模式下菜单打开时点内容只收起菜单。
 */
public class SwipeMenuView extends ViewGroup {

    private boolean swipeEnable = true;
    private boolean ios = true;
    private boolean leftSwipe = true;
    private int menuWidth;
    private float downX, lastX;
    /**
     * Pixels a finger must travel horizontally before the gesture counts as a swipe.
     */
    private final int touchSlop;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        // Resets the scroll because an offset for one side is out of range for the other: it is
        // positive when the menus are on the right and negative when they are on the left.
        scrollTo(0, 0);
        requestLayout();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Reset on every pass because it is summed below.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = resolveSize(child.getMeasuredWidth(), widthMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Each menu child gets at most the content's width and exactly its height, so
                // every button matches the row height.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l;
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (i == 0) {
                child.layout(0, 0, w, child.getMeasuredHeight());
            } else if (leftSwipe) {
                // Menus stack rightwards past the right edge; with width 300 and menus of 80 and
                // 60, they sit at 300..380 and 380..440, giving a menuWidth of 140.
                child.layout(right, 0, right + w, child.getMeasuredHeight());
                right += w;
            } else {
                // Mirrored case: menus stack leftwards from x=0 into negative coordinates.
                child.layout(left - w, 0, left, child.getMeasuredHeight());
                left -= w;
            }
        }
    }

    private boolean isOpen() {
        // Any non-zero scroll, even a partial drag, counts as open.
        return getScrollX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                //ios 模式：菜单打开时点内容区域只收起菜单
                if (ios && isOpen() && (leftSwipe ? ev.getX() < getWidth() - menuWidth : ev.getX() > menuWidth)) {
                    // With leftSwipe, a width of 300 and a menuWidth of 140, this branch catches
                    // taps at x < 160; returning true sends the rest of the gesture to
                    // onTouchEvent instead of the child under the finger.
                    scrollTo(0, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            // With swiping off, touches get plain View handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll by the same amount: scroll 40, lastX 200
                // and x now 190 give 50.
                int x = (int) (getScrollX() + lastX - ev.getX());
                // Clamped to 0..menuWidth for menus on the right and to -menuWidth..0 for menus on
                // the left.
                scrollTo(leftSwipe ? Math.max(0, Math.min(x, menuWidth)) : Math.min(0, Math.max(x, -menuWidth)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Snaps open once past half the menu width: with a menuWidth of 140, a scroll of
                // 80 opens to 140 and a scroll of 60 shuts to 0.
                scrollTo(Math.abs(getScrollX()) > menuWidth / 2 ? (leftSwipe ? menuWidth : -menuWidth) : 0, 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

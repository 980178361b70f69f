/*
 * ScrollView that reports every scroll change to a listener with the positions, a direction flag
 * and whether the bottom has been reached. All three callbacks fire in that order on each change,
 * and nothing is reported while no listener is set.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滑动的 ScrollView：滑动位置、方向（1 向上滑 / 0 向下滑）、是否滑到底部
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        // The flag is 1 when the new top offset is larger than the old one, meaning the content
        // moved up. Any other change, including a horizontal-only one, reports 0.
        onScrollListener.scrollOritention(t > oldt ? 1 : 0);
        // The bottom counts as reached once the offset plus the view height covers the first
        // child's measured height, as with t 1200, height 800 and a child of 2000. With no child
        // the result is false.
        boolean isBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        onScrollListener.onScrollBottomListener(isBottom);
    }

    public interface OnScrollListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

        void scrollOritention(int oritention);

        void onScrollBottomListener(boolean isBottom);
    }
}

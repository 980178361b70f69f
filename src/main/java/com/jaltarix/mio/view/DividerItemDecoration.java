/*
 * Draws solid dividers between RecyclerView items. getItemOffsets reserves height pixels below
 * each item in vertical mode, or to its right otherwise, and onDraw paints a rectangle into that
 * gap for each attached child. The two-argument constructor uses the black_line color and a
 * thickness of 1 pixel.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltarix.mio.R;

/**
 * RecyclerView 分割线：orientation 为 LinearLayoutManager.VERTICAL 时画在每项下面，否则画在右边
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    /**
     * This thickness in pixels is used both for the reserved gap and for the drawn rectangle, so
     * the two line up.
     */
    private final int height;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        // The default thickness of 1 is in raw pixels, not dp.
        this(context, orientation, context.getResources().getColor(R.color.black_line), 1);
    }

    public DividerItemDecoration(Context context, int orientation, int color, int height) {
        this.orientation = orientation;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than LinearLayoutManager.VERTICAL, including HORIZONTAL, gives the
        // right-side layout.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only currently attached children are visited, and each one gets a divider, including the
        // last visible item.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starting below the bottom margin places the bar inside the gap added by
                // getItemOffsets. For example, a child bottom of 200 with margin 8 and height 1
                // draws from 208 to 209.
                int top = child.getBottom() + params.bottomMargin;
                // The bar spans the parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + height, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}

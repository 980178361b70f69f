/*
 * Horizontal row of equally weighted title TextViews tied to a ViewPager. setTabItemTitles builds
 * the row and keeps the non-blank titles in tabs, whose index is the page number. A page change
 * updates current and the text colors, and dispatchDraw underlines that tab. setItemClickEvent
 * uses viewPager and the current tabs, so call it after both setters.
 */
package com.jaltarix.mio.activity.my.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 顶部标题指示器：选中的标题加深并在下面画横线。
 * 空白标题只占位置（如给返回键留位），不对应页面，其余标题依次对应 ViewPager 的各页。
 */
public class MyViewPagerIndicator extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyViewPagerIndicator(Context context) {
        this(context, null);
    }

    public MyViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.yello_normal));
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        tabs.clear();
        for (String title : titles) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            // Zero width with weight 1 gives every title, blank or not, an equal share of the row.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // Blank titles take space but stay out of tabs, so tab index and page index line up;
            // titles " ", "A", "B" make three slots and tabs [A, B] for pages 0 and 1.
            if (title.trim().length() > 0) {
                tabs.add(tv);
            }
        }
        highLight();
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                highLight();
            }
        });
        viewPager.setCurrentItem(position);
        // Also set directly, because setCurrentItem to the page already showing does not fire
        // onPageSelected.
        current = position;
        highLight();
    }

    public void setItemClickEvent() {
        for (int i = 0; i < tabs.size(); i++) {
            final int page = i;
            tabs.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
    }

    private void highLight() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == current ? R.color.black_text : R.color.black_text_hint));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Pages beyond the non-blank titles get no underline.
        if (current < tabs.size()) {
            TextView tv = tabs.get(current);
            // The bar spans the middle half of the tab: for a tab 100px wide starting at 200 it
            // runs from 225 to 275, 3dp tall at the bottom.
            float w = tv.getWidth() / 4f;
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tv.getLeft() + w, getHeight() - h, tv.getRight() - w, getHeight(), paint);
        }
    }
}

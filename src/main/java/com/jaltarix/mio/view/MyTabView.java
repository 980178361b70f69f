/*
 * Horizontal row of equal-width text tabs. addTab builds a TextView for each string in the list. A
 * click finds that tab's index among the children, restyles all tabs through updateTabState and
 * then notifies the listener. No tab is styled as selected until updateTabState is called or a tab
 * is clicked.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.List;

/**
 * 文字选项卡：选中项加深加大，点击时通知监听
 */
public class MyTabView extends LinearLayout {

    private UpdateTabDataListener listener;

    public MyTabView(Context context) {
        this(context, null);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param clear 是否先清掉已有的选项卡
     */
    public void addTab(List<String> tabs, boolean clear) {
        if (clear) {
            // Without clearing, new tabs are appended after the existing ones, and their positions
            // continue from the current child count.
            removeAllViews();
        }
        for (String tab : tabs) {
            TextView tv = new TextView(getContext());
            tv.setText(tab);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time, so it stays correct after tabs are
                    // removed or appended.
                    int position = indexOfChild(v);
                    updateTabState(position);
                    if (listener != null) {
                        listener.selectTabItem(position);
                    }
                }
            });
            // Width 0 with weight 1 divides the row equally among all tabs.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void updateTabState(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so this layout must hold only TextViews.
            TextView tv = (TextView) getChildAt(i);
            // A position outside the child range leaves every tab in the unselected style.
            boolean selected = i == position;
            tv.setTextColor(getResources().getColor(selected ? R.color.black_text : R.color.black_text_hint));
            // setTextSize takes sp here, 17 for the selected tab and 15 for the rest.
            tv.setTextSize(selected ? 17 : 15);
        }
    }

    public void setUpdateTabDataListener(UpdateTabDataListener listener) {
        this.listener = listener;
    }

    public interface UpdateTabDataListener {
        void selectTabItem(int position);
    }
}

/*
 * Horizontal ProgressBar that applies the platform horizontal progress style attribute.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条（众筹进度）
 */
public class CustomProgressBar extends ProgressBar {

    /**
     * This is the only constructor, so the bar is created through layout inflation with
     * attributes.
     */
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

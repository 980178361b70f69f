/*
 * EditText that shows the platform delete icon as its right compound drawable while the field is
 * focused and non-empty, and clears the text when a touch is released over that icon. Text changes
 * and focus changes both call updateClearIcon, which keeps the left, top and bottom drawables and
 * swaps only the right one. onTouchEvent checks whether the icon is present before treating a tap
 * as a clear.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右边显示清除图标，点击图标清空输入
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        // Bounds must be set here because setCompoundDrawables draws each drawable with its
        // existing bounds rather than its intrinsic size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // Both conditions are needed: the icon is hidden for an unfocused field with text and for
        // a focused empty one.
        boolean show = hasFocus() && length() > 0;
        // Indexes 0, 1 and 3 are the left, top and bottom drawables, which are kept. A right
        // drawable from the layout is replaced.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A clear happens only on ACTION_UP, and only when x lies in the right padding area that
        // holds the icon, that is, beyond getWidth() minus getTotalPaddingRight().
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText fires the watcher, which then hides the icon because the length is zero.
            setText("");
            // Returning true consumes the release, so the normal tap handling does not run.
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Extends LoadingView with a string-keyed state switch and a retry click hook. setState maps
 * LOADING, NOMAL, EMPTY and FAILTRUE to the parent's loading, finished, empty and failed displays,
 * and any other string changes nothing.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态页：LOADING 加载中、NOMAL 正常（隐藏）、EMPTY 暂无数据、FAILTRUE 加载失败（点击重新加载）
 */
public class BaseView extends LoadingView {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(String state, int resId) {
        // Switching on a null state throws NullPointerException.
        switch (state) {
            case "LOADING":
                setOnLoad();
                break;
            case "NOMAL":
                setLoadingFinish();
                break;
            case "EMPTY":
                setLoadNull();
                break;
            case "FAILTRUE":
                setLoadFail();
                break;
        }
    }

    public void setOverLoadListener(final MyOverLoadListener listener) {
        // A click reaches overLoad only when the parent's performClick allows it, which
        // LoadingView does only in the failed state.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.overLoad();
            }
        });
    }

    public interface MyOverLoadListener {
        void overLoad();
    }
}

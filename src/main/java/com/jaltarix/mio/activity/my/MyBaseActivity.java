/*
 * Subclasses fill in the hooks that onCreate runs and handle clicks in onClick, which setOnClick
 * registers for the views passed to it.
 */
package com.jaltarix.mio.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 个人中心界面的基类：setContentView(getContentViewId()) 之后依次 beforeInitView、initView、initData
 */
public abstract class MyBaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        beforeInitView();
        initView();
        initData();
    }

    public abstract int getContentViewId();

    public abstract void beforeInitView();

    public abstract void initView();

    public abstract void initData();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByIdNoCast(int id) {
        // A wrong T fails with ClassCastException at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    public void setOnClick(View... views) {
        // Each view must be non-null, or NullPointerException is thrown.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}

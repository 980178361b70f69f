/*
 * A base Activity that sets mContext to itself and runs annotation-based view injection inside
 * onCreate, so subclasses can use their injected fields only after calling super.onCreate.
 */
package com.jaltarix.mio.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.view().inject(this);
    }
}

/*
 * Menu screen that routes the user to one of two feedback forms: tapping the function row opens
 * FeedBackFunctionActivity and tapping the advice row opens FeedBackAdviceActivity.
 */
package com.jaltarix.mio.activity.my;

import android.view.View;
import android.widget.RelativeLayout;

import com.jaltarix.mio.R;
import com.jaltarix.mio.util.IntentUtils;

public class FeedBackActivity extends MyBaseActivity {

    private RelativeLayout function;
    private RelativeLayout advice;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        function = findViewByIdNoCast(R.id.rel_function);
        advice = findViewByIdNoCast(R.id.rel_advice);
    }

    @Override
    public void initData() {
        // The two rows are the only click targets; any other view id falls through the switch and
        // does nothing.
        setOnClick(function,advice);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rel_function:
                IntentUtils.openActivity(this, FeedBackFunctionActivity.class);
                break;
            case R.id.rel_advice:
                IntentUtils.openActivity(this,FeedBackAdviceActivity.class);
                break;
        }
    }
}

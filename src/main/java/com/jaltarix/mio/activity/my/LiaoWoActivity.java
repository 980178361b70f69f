/*
 * Shows a menu screen of four CustomView entries, and tapping any entry opens a different activity
 * through IntentUtils. Only the entry for who follows me passes extras: a bundle with "type" set
 * to 2 for FocusMeActivity.
 */
package com.jaltarix.mio.activity.my;

import android.os.Bundle;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.tools.CustomView;
import com.jaltarix.mio.util.IntentUtils;

/**
 * 聊我
 */
public class LiaoWoActivity extends MyBaseActivity {
    private CustomView pupu_liao;//系统推送
    private CustomView puwo;//谁关注我
    private CustomView pub_pupu_liao;//公开聊我
    private CustomView pri_pupu_liao;//私信；

    @Override
    public int getContentViewId() {
        return R.layout.activity_liao_wo;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        pupu_liao = findViewByIdNoCast(R.id.pupu_liao);
        pub_pupu_liao = findViewByIdNoCast(R.id.pub_pupu_liao);
        puwo = findViewByIdNoCast(R.id.puwo);
        pri_pupu_liao = findViewByIdNoCast(R.id.pri_pupu_liao);
    }

    @Override
    public void initData() {
        // All four entries are registered here, and onClick tells them apart by view id.
        setOnClick(pupu_liao, pub_pupu_liao, puwo, pri_pupu_liao);
    }

    @Override
    public void onClick(View view) {
        // A new bundle is built on every click, but it is filled and passed only in the puwo case.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.pupu_liao://前往系统推送
                IntentUtils.openActivity(this, SystemPushActivity.class);
                break;
            case R.id.pub_pupu_liao:
                //公开聊我
                IntentUtils.openActivity(this, GongKaiLiaoWoActivity.class);
                break;
            case R.id.puwo:
                //谁关注我
                bundle.putInt("type", 2);
                IntentUtils.openActivity(this, FocusMeActivity.class, bundle);
                break;
            case R.id.pri_pupu_liao:
                //私信
                IntentUtils.openActivity(this, SiXinActivity.class);
                break;
            default:
                break;
        }
    }
}

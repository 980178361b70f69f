/*
 * Receives WeChat's reply to a payment request. onCreate passes the launching intent to the WeChat
 * API, which calls onResp; onResp reports success only for errCode 0 and then closes the activity.
 */
package com.jaltarix.mio.wxapi;

import android.os.Bundle;

import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
    }

    //errCode：0为支付成功，其余均为未支付
    @Override
    public void onResp(BaseResp resp) {
        ToastUtil.showToast(mContext, resp.errCode == 0 ? "支付成功" : "支付失败");
        finish();
    }
}

/*
 * Turns a server payment payload into a WeChat pay request and sends it as soon as the object is
 * built. The constructor parses `entity.toString()` as JSON into a `WXPayData`. It then calls
 * `sendToWX`, which copies each field of the nested order info into a `PayReq`.
 */
package com.jaltarix.mio.activity.meetstar.wxutils;

import android.app.Activity;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.model.my.OrderInfo;
import com.jaltarix.mio.model.my.WXPayData;

public class WXPayUtils {

    private WXPayData payData;
    private Activity activity;

    public WXPayUtils(Activity activity, Object entity) {
        this.activity = activity;
        // `entity` must render as JSON through `toString`. If parsing gives null, `sendToWX` sends
        // nothing.
        payData = new Gson().fromJson(entity.toString(), WXPayData.class);
        sendToWX();
    }

    public void sendToWX() {
        if (payData != null) {
            // The parsed payload is stored on the application instance before the request goes
            // out.
            BaseApplication.getInstance().setWxPayData(payData);
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
            LogUtils.e("orderinfo" + payData.orderinfo.toString());
            OrderInfo info = payData.orderinfo;
            PayReq request = new PayReq();
            request.appId = info.appid.toString();
            request.partnerId = info.partnerid.toString();
            request.packageValue = info.newPackage.toString();
            request.prepayId = info.prepayid.toString();
            request.nonceStr = info.noncestr.toString();
            request.timeStamp = info.timestamp.toString();
            request.sign = info.sign.toString();
            // All seven `PayReq` fields are filled from the server-side order info before sending.
            msgApi.sendReq(request);
        }
    }
}

/*
 * Starts an Alipay payment as soon as it is constructed. It pulls the signed order string out of
 * the entity's JSON and runs PayTask.payV2 on a new thread. The result map is then posted to a
 * main-looper Handler, which shows a success or failure toast.
 */
package com.jaltarix.mio.activity.meetstar.aliutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonParser;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.util.ToastUtil;

import java.util.Map;

public class AliPayUtils {

    private static final int SDK_PAY_FLAG = 1;
    private Activity activity;

    /**
     * Bound to the main looper, so the toasts run on the UI thread whatever thread sends the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                LogUtils.e("alipay result" + result);
                //9000为支付成功，其余均为未支付
                if ("9000".equals(result.get("resultStatus"))) {
                    ToastUtil.showToast(activity, "支付成功");
                } else {
                    ToastUtil.showToast(activity, "支付失败");
                }
            }
        }
    };

    //entity: 订单数据 {"orderinfo":"签名后的订单信息","order_id":..}
    public AliPayUtils(Activity activity, Object entity) {
        this.activity = activity;
        // entity.toString must give a JSON object with a string orderinfo member, or this throws
        // before any thread starts.
        final String orderInfo = new JsonParser().parse(entity.toString()).getAsJsonObject().get("orderinfo").getAsString();
        //支付宝的支付请求不能在主线程中调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(AliPayUtils.this.activity).payV2(orderInfo, true);
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }
}

// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing. No Alipay here: every payment answers unpaid (resultStatus
// 4000) unless a test set another answer with setTestAnswer. Not the real library.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "4000";

    /** Test hook: the resultStatus every payment answers ("9000" paid). */
    public static void setTestAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("memo", "9000".equals(answer) ? "" : "未支付");
        return result;
    }
}

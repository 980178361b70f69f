// Stand-in for the WeChat open SDK: no WeChat app here. Unless a test set an answer with setTestAnswer, WeChat reads as not
// installed and nothing is sent. With one it reads as installed and sendReq answers the request as WeChat does: it starts
// the app's wxapi.WXPayEntryActivity (pay) or wxapi.WXEntryActivity (sign-in, share) on the main thread with the answer,
// whose handleIntent hands it to the activity's IWXAPIEventHandler. A payment is paid only when a test's answer says so
// (errCode 0). Not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode", CODE = "_wxapi_sendauth_resp_token";
    private static Integer errCode;
    private static String code;

    /** Test hook: WeChat's answer to each request sent while it is set: its errCode (0 done, for a payment paid; -2
     *  cancelled) and a sign-in's code; a null errCode: no WeChat. */
    public static void setTestAnswer(Integer errCode, String code) {
        WXAPIFactory.errCode = errCode;
        WXAPIFactory.code = code;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return errCode != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return errCode != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return errCode != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (errCode == null) return false;
                String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                final Intent answer = new Intent().setClassName(context, context.getPackageName() + entry)
                        .putExtra(ERR_CODE, errCode.intValue()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) answer.putExtra(CODE, code);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                if (intent.hasExtra(CODE)) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra(CODE);
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

/*
 * Receives WeChat's reply to a sign-in or share request, acts on it, and closes when done.
 * onCreate hands the launching intent to the WeChat API, which calls onResp. A share reply only
 * shows a toast. A successful sign-in starts a chain of GET requests: the code is exchanged for an
 * access token and openid, those fetch the user profile, and the profile goes to LoginActivity's
 * third-party login.
 */
package com.jaltarix.mio.wxapi;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltarix.mio.activity.login.LoginActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 微信登录（is_share 为 false）与微信分享的回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
    }

    //errCode：0为成功，-2为取消
    @Override
    public void onResp(BaseResp resp) {
        // The application's share flag alone decides how a reply is read, whatever the reply's
        // type.
        if (BaseApplication.getInstance().isIs_share()) {
            ToastUtil.showToast(mContext, resp.errCode == 0 ? "分享成功" : resp.errCode == -2 ? "分享取消" : "分享失败");
            finish();
        } else if (resp.errCode == 0) {
            // The cast expects a sign-in reply whenever the share flag is clear.
            wxGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                    + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code");
        } else {
            ToastUtil.showToast(mContext, "取消登录！");
            finish();
        }
    }

    /**
     * 微信登录接口：用 code 换 access_token 和 openid，再取用户信息，然后第三方登录
     */
    private void wxGet(String url) {
        // Both steps reuse this method and callback, told apart by the fields in the returned
        // JSON; the URL first passes through HttpUtil.toServer.
        x.http().get(new RequestParams(HttpUtil.toServer(url)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                // A nickname marks the profile reply, which is the last step.
                if (json.has("nickname")) {
                    // Needs the static LoginActivity.instanse to be set; the arguments passed are
                    // openid, nickname, sex and avatar URL, in that order.
                    LoginActivity.instanse.otherLogin("wx", json.get("openid").getAsString(), json.get("nickname").getAsString(),
                            json.get("sex").getAsString(), json.get("headimgurl").getAsString());
                    finish();
                } else if (json.has("access_token")) {
                    // The token reply: calls this method again with the token and openid to fetch
                    // the profile.
                    wxGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + json.get("access_token").getAsString()
                            + "&openid=" + json.get("openid").getAsString());
                } else {
                    // Any other reply, such as an error object, ends the same way as a network
                    // failure.
                    onError(null, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToast(mContext, "登录失败");
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): no QQ app here. Sign-in answers a cancel unless a test set an
// answer with setTestAnswer; sharing answers a cancel. Answers arrive on the main thread. Not the real library.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static Object loginAnswer;
    private static Object userInfoAnswer;
    private String openId;
    private String accessToken;

    /** Test hook: the sign-in answer (JSON with openid, access_token, expires_in) and the user info answer; null cancels. */
    public static void setTestAnswer(Object login, Object userInfo) {
        loginAnswer = login;
        userInfoAnswer = userInfo;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Hands the answer to the listener on the main thread: onComplete, or onCancel when there is none. */
    public static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) listener.onCancel();
                else listener.onComplete(response);
            }
        });
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        answer(listener, loginAnswer);
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(isSessionValid() ? userInfoAnswer : null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, null);
    }
}

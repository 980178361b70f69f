// Stand-in for the Sina Weibo SDK: no Weibo app here. Sign-in answers a cancel unless a test set an answer with
// setTestAnswer; the answer arrives on the main thread. Not the real library.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private static Bundle answer;

    /** Test hook: the sign-in answer (access_token, uid, expires_in); null cancels. */
    public static void setTestAnswer(Bundle values) {
        answer = values;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null) listener.onCancel();
                else listener.onComplete(values);
            }
        });
    }

    /** The answer is handed over by authorize: no Weibo activity was started. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

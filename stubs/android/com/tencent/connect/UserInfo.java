// Stand-in for the Tencent QQ open SDK (com.tencent.connect): answers the user info of a session signed in through a
// test's answer, and a cancel otherwise. Not the real library.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.answer(listener, token == null ? null : token.getUserInfo());
    }
}

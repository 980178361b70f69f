// Stand-in for the Sina Weibo SDK: the app's Weibo key, redirect url and scope (unused: no Weibo here). Not the real library.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

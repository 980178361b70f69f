/*
 * Result of a QQ login holding openid, access_token and expires_in, with getters only and no
 * setters.
 */
package com.jaltarix.mio.activity.login;

/**
 * QQ登录返回
 */
public class QQLogin {
    private String openid;
    private String access_token;
    private int expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }
}

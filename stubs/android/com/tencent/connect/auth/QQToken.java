// Stand-in for the Tencent QQ open SDK (com.tencent.connect): the signed-in session, carrying the user-info answer a test
// set with Tencent.setTestAnswer. Not the real library.
package com.tencent.connect.auth;

public class QQToken {
    private final Object userInfo;

    public QQToken(Object userInfo) {
        this.userInfo = userInfo;
    }

    public Object getUserInfo() {
        return userInfo;
    }
}

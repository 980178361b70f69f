/*
 * QQ profile data holding nickname, gender and figureurl, exposed through getters only.
 */
package com.jaltarix.mio.activity.login;

/**
 * QQ用户信息
 */
public class QQUserInfo {
    private String nickname;
    private String gender;
    private String figureurl;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl() {
        return figureurl;
    }
}

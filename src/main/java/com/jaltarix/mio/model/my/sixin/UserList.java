/*
 * Holds one conversation row read through getters. unreadct is the only field with a setter, so it
 * alone can be changed in place, for example to 0.
 */
package com.jaltarix.mio.model.my.sixin;

/**
 * 私信会话
 */
public class UserList {
    private int wpuser_id;
    private String username;
    private String head_pic;
    private String content;
    private String datetime;
    private int unreadct;

    public int getWpuser_id() {
        return wpuser_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getUnreadct() {
        return unreadct;
    }

    public void setUnreadct(int unreadct) {
        this.unreadct = unreadct;
    }
}

/*
 * Read-only fan entry except is_follow, whose setter lets the follow state change in place. The
 * id, name, picture and signature keep their loaded values.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星的粉丝
 */
public class Fan {
    private int wpuser_id;
    private String username;
    private String head_pic;
    private String signature;
    private int is_follow;

    public int getWpuser_id() {
        return wpuser_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getSignature() {
        return signature;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}

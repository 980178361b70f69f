/*
 * A user search result. is_follow is the only field with a setter, so the follow state can change
 * on the held object while the other fields stay read-only.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 搜索到的用户
 */
public class SearchUserList {
    private int wpuser_id;
    private String username;
    private String head_pic;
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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}

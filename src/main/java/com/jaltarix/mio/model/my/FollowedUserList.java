/*
 * Public-field record of two int ids, name, picture, signature and an int is_follow.
 */
package com.jaltarix.mio.model.my;

/**
 * 我关注的用户
 */
public class FollowedUserList {
    public int followed_id;
    public int wpuser_id;
    public String username;
    public String head_pic;
    public String signature;
    public int is_follow;
}

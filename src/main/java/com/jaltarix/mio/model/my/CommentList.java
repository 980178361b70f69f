/*
 * Public-field record of one comment. The re_username, re_content and rere_username fields stay
 * null unless assigned, so readers must allow for them being absent.
 */
package com.jaltarix.mio.model.my;

/**
 * 我的评论
 */
public class CommentList {
    public String type;
    public int pmvn_id;
    public String title;
    public int wpuser_id;
    public String head_pic;
    public String username;
    public String content;
    public String datetime;
    public String re_username;
    public String re_content;
    public String rere_username;
}

/*
 * A Serializable comment record, so it can be put in a Bundle or an Intent extra, and so can its
 * subclass. Every value is read-only except the agree count and the agree flag. These two have
 * setters, so a like can be shown on the held object.
 */
package com.jaltarix.mio.model.homepage.news;

import java.io.Serializable;

/**
 * 评论的回复
 */
public class CommentReplyList implements Serializable {
    private int comment_id;
    private int wpuser_id;
    private String username;
    private String head_pic;
    private String content;
    private String datetime;
    private int agree_num;
    private int is_agree;

    public int getComment_id() {
        return comment_id;
    }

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

    public int getAgree_num() {
        return agree_num;
    }

    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }
}

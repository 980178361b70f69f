/*
 * Public-field record with an int id, a type string, title, content, cover and three int counters.
 */
package com.jaltarix.mio.model.my;

/**
 * 用户的话题和视频
 */
public class FocusUsersHuati {
    public int id;
    public String type;
    public String title;
    public String content;
    public String cover;
    public int agree_num;
    public int comment_num;
    public int view_num;
}

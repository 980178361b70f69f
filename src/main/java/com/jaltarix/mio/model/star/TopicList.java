/*
 * Read-only post list entry: id, text, an image list, username, time text and two counters, all
 * through getters with no setters.
 */
package com.jaltarix.mio.model.star;

import java.util.List;

/**
 * 圈子话题列表
 */
public class TopicList {
    private int post_id;
    private String title;
    private String content;
    private List<String> image_list;
    private String username;
    private String time_comment;
    private int agree_num;
    private int comment_num;

    public int getPost_id() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, null unless filled, so callers check it before iterating.
     */
    public List<String> getImage_list() {
        return image_list;
    }

    public String getUsername() {
        return username;
    }

    public String getTime_comment() {
        return time_comment;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}

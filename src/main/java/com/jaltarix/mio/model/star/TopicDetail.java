/*
 * Read-only post detail except agree_num and is_agree, whose setters let the agree state and its
 * count change in place; is_collect has no setter.
 */
package com.jaltarix.mio.model.star;

import java.util.List;

/**
 * 话题详情
 */
public class TopicDetail {
    private String title;
    private String content;
    private List<String> image_list;
    private int wpuser_id;
    private String username;
    private String head_pic;
    private String time_create;
    private int view_num;
    private int agree_num;
    private int is_agree;
    private int is_collect;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, null unless filled.
     */
    public List<String> getImage_list() {
        return image_list;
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

    public String getTime_create() {
        return time_create;
    }

    public int getView_num() {
        return view_num;
    }

    public int getAgree_num() {
        return agree_num;
    }

    /**
     * Independent of setIs_agree: moving is_agree to 1 does not lift agree_num from 9 to 10, so
     * keeping them in step is up to the caller.
     */
    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public int getIs_collect() {
        return is_collect;
    }
}

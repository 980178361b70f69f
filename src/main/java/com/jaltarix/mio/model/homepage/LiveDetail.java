/*
 * A live-stream detail record with getters only, so every value, including the follow and collect
 * flags, stays as it was filled.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 直播详情
 */
public class LiveDetail {
    private int video_id;
    private String title;
    private String location;
    private String adminname;
    private String head_pic;
    private String intro;
    /**
     * The follower count is a String, unlike the int flags next to it, so arithmetic on it needs
     * parsing first.
     */
    private String follow_num;
    private int is_follow;
    private int is_collect;

    public int getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getAdminname() {
        return adminname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getIntro() {
        return intro;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_collect() {
        return is_collect;
    }
}

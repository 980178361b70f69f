/*
 * Read-only holder for one video entry with eight fields and getters. There are no setters or
 * constructors, so within this class the values can only be set by reflection. Otherwise they stay
 * at their defaults, 0 or null.
 */
package com.jaltarix.mio.model.homepage.videos;

/**
 * 视频列表
 */
public class VideoList {
    private int video_id;
    private String title;
    private String cover;
    private String username;
    private int duration;
    private int view_num;
    private int agree_num;
    private int comment_num;

    public int getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUsername() {
        return username;
    }

    public int getDuration() {
        return duration;
    }

    public int getView_num() {
        return view_num;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}

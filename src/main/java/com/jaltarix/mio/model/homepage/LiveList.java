/*
 * A read-only row of the live list: id, title, cover, time string and admin name, with getters and
 * no setters.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 直播列表
 */
public class LiveList {
    private int video_id;
    private String title;
    private String cover;
    private String datetime;
    private String adminname;

    public int getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAdminname() {
        return adminname;
    }
}

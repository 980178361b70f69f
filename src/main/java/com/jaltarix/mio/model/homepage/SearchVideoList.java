/*
 * A read-only video search result that holds id, title, cover and a time string.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 搜索到的视频
 */
public class SearchVideoList {
    private int video_id;
    private String title;
    private String cover;
    private String datetime;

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
}

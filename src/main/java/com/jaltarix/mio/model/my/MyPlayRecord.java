/*
 * Public-field record of a video's id, three strings and three int counters.
 */
package com.jaltarix.mio.model.my;

/**
 * 播放记录
 */
public class MyPlayRecord {
    public int video_id;
    public String title;
    public String cover;
    public String username;
    public int view_num;
    public int agree_num;
    public int comment_num;
}

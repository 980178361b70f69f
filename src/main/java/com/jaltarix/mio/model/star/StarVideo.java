/*
 * Read-only video entry with the same fields as VideoList minus username and agree_num; all six
 * have getters and none has a setter.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星视频
 */
public class StarVideo {
    private int video_id;
    private String title;
    private String cover;
    private int duration;
    private int view_num;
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

    public int getDuration() {
        return duration;
    }

    public int getView_num() {
        return view_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}

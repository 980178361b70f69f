/*
 * Public mutable fields: an int video_id and four strings, with datetime kept as text.
 */
package com.jaltarix.mio.model.my;

/**
 * 我收藏的直播
 */
public class CollectLiveVedio {
    public int video_id;
    public String title;
    public String cover;
    public String datetime;
    public String adminname;
}

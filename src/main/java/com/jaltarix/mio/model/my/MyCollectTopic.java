/*
 * Public-field record of a post with text, counters and image_list, which is null unless assigned.
 */
package com.jaltarix.mio.model.my;

import java.util.List;

/**
 * 我收藏的话题
 */
public class MyCollectTopic {
    public int post_id;
    public String title;
    public String content;
    public List<String> image_list;
    public int agree_num;
    public int comment_num;
    public String time_comment;
}

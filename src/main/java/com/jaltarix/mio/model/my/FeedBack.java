/*
 * Four public strings; unlike most records here, wpuser_id is text, not an int.
 */
package com.jaltarix.mio.model.my;

/**
 * 意见反馈
 */
public class FeedBack {
    public String wpuser_id;
    public String content;
    public String contact;
    public String type;
}

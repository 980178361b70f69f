/*
 * Public-field message record with two booleans, isShow and isSelect, both false until set.
 */
package com.jaltarix.mio.model.my;

/**
 * 系统消息
 */
public class PushMessageList {
    public int message_id;
    public String title;
    public String content;
    public String datetime;
    public boolean isShow;
    public boolean isSelect;
}

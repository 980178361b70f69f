/*
 * Serializable listing record with getters for all thirteen fields; is_collect is the only one
 * with a setter.
 */
package com.jaltarix.mio.model.meetstar;

import java.io.Serializable;
import java.util.List;

/**
 * 约星活动
 */
public class MeetingBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field makes copies serialized earlier fail to read back with
     * InvalidClassException.
     */
    private int meeting_id;
    private String title;
    private String address;
    private String time_hold;
    private double min;
    private int day_rest;
    private int ticket_all;
    private int ticket_rest;
    /**
     * Serializing this object also writes this list, which works only if the runtime List
     * implementation is itself Serializable.
     */
    private List<String> detail_pic;
    private String notice;
    private String content;
    private String sell_type;
    private int is_collect;

    public int getMeeting_id() {
        return meeting_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getTime_hold() {
        return time_hold;
    }

    public double getMin() {
        return min;
    }

    public int getDay_rest() {
        return day_rest;
    }

    public int getTicket_all() {
        return ticket_all;
    }

    public int getTicket_rest() {
        return ticket_rest;
    }

    public List<String> getDetail_pic() {
        return detail_pic;
    }

    public String getNotice() {
        return notice;
    }

    public String getContent() {
        return content;
    }

    public String getSell_type() {
        return sell_type;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Only mutator: the collect flag can be changed in place while every other field keeps its
     * loaded value.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}

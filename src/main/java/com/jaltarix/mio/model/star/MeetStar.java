/*
 * Read-only listing entry: id, text fields, a double min, day and ticket counts, a picture list
 * and is_index, all through getters with no setters.
 */
package com.jaltarix.mio.model.star;

import java.util.List;

/**
 * 约星活动列表
 */
public class MeetStar {
    private int meeting_id;
    private String title;
    private String address;
    private String time_hold;
    private double min;
    private int day_rest;
    private int ticket_all;
    /**
     * Stored independently of ticket_all; nothing here keeps it at or below the total.
     */
    private int ticket_rest;
    private List<String> index_pic;
    private int is_index;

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

    /**
     * Returns the stored list itself, so changes made through it alter this object; null unless
     * filled.
     */
    public List<String> getIndex_pic() {
        return index_pic;
    }

    public int getIs_index() {
        return is_index;
    }
}

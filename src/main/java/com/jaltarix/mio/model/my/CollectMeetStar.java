/*
 * Has the same fields as MeetStar except is_index, but as public mutable fields rather than
 * private ones behind getters.
 */
package com.jaltarix.mio.model.my;

import java.util.List;

/**
 * 我收藏的约星
 */
public class CollectMeetStar {
    public int meeting_id;
    public String title;
    public String address;
    public String time_hold;
    public double min;
    public int day_rest;
    public int ticket_all;
    public int ticket_rest;
    public List<String> index_pic;
}

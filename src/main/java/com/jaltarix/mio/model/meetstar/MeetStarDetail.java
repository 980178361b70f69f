/*
 * Read-only pairing of one MeetingBean with a list of MeetStarCommentList entries; each getter
 * returns null while its field is unset.
 */
package com.jaltarix.mio.model.meetstar;

import java.util.List;

/**
 * 约星详情
 */
public class MeetStarDetail {
    private MeetingBean meeting;
    private List<MeetStarCommentList> comment;

    public MeetingBean getMeeting() {
        return meeting;
    }

    public List<MeetStarCommentList> getComment() {
        return comment;
    }
}

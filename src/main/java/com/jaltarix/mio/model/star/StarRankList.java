/*
 * Read-only rank entry: id, name and picture plus a long score, so scores above 2147483647 fit
 * without overflow.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星排行
 */
public class StarRankList {
    private int star_id;
    private String starname;
    private String head_pic;
    private long score;

    public int getStar_id() {
        return star_id;
    }

    public String getStarname() {
        return starname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public long getScore() {
        return score;
    }
}

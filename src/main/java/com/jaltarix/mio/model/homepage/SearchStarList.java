/*
 * A star search result. is_follow is the only field with a setter, so the follow state can change
 * on the held object while the other fields stay read-only.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 搜索到的明星
 */
public class SearchStarList {
    private int star_id;
    private String starname;
    private String head_pic;
    private int is_follow;

    public int getStar_id() {
        return star_id;
    }

    public String getStarname() {
        return starname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}

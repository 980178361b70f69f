/*
 * Read-only star entry except is_follow. Setting it leaves follow_num unchanged, since the count
 * has no setter.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星列表
 */
public class StarList {
    private int star_id;
    private String starname;
    private String head_pic;
    private int follow_num;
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

    public int getFollow_num() {
        return follow_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}

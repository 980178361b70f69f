/*
 * Serializable star entry with getters and setters for id, name and picture. follow_num has a
 * setter but no getter, so no method here reads it back.
 */
package com.jaltarix.mio.model.star;

import java.io.Serializable;

/**
 * 关注的明星
 */
public class CareStar implements Serializable {
    /**
     * Must stay Serializable because CaoGaoEntity holds a list of these and is serialized whole;
     * any added field needs a Serializable type too.
     */
    private int star_id;
    private String starname;
    private String head_pic;
    private int follow_num;

    public int getStar_id() {
        return star_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public String getStarname() {
        return starname;
    }

    public void setStarname(String starname) {
        this.starname = starname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }
}

/*
 * Serializable, fully mutable record of a video's title, profile, two path strings, a long
 * video_time and a list of CareStar, each with a getter and a setter.
 */
package com.jaltarix.mio.model.star;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 草稿箱里的视频
 */
public class CaoGaoEntity implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the fields changes the derived one, and copies
     * written earlier no longer read back.
     */
    private String video_title;
    private String video_profile;
    private String video_path;
    private String img_path;
    private long video_time;
    /**
     * ArrayList is Serializable and CareStar implements Serializable, so the whole object can go
     * through ObjectOutputStream, for example via ACache.put(String, Serializable). A null list
     * also serializes.
     */
    private ArrayList<CareStar> starList;

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_profile() {
        return video_profile;
    }

    public void setVideo_profile(String video_profile) {
        this.video_profile = video_profile;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public long getVideo_time() {
        return video_time;
    }

    public void setVideo_time(long video_time) {
        this.video_time = video_time;
    }

    public ArrayList<CareStar> getStarList() {
        return starList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here too, and the
     * getter hands out the same reference.
     */
    public void setStarList(ArrayList<CareStar> starList) {
        this.starList = starList;
    }
}

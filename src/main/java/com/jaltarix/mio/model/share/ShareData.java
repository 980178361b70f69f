/*
 * Read-only trio of intro, location and picture strings; each getter returns null if its field was
 * never filled.
 */
package com.jaltarix.mio.model.share;

/**
 * 分享内容
 */
public class ShareData {
    private String intro;
    private String location;
    private String picture;

    public String getIntro() {
        return intro;
    }

    public String getLocation() {
        return location;
    }

    public String getPicture() {
        return picture;
    }
}

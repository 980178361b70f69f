/*
 * An event that pairs a selection flag with an image path; both are fixed in the constructor and
 * only read afterwards.
 */
package com.jaltarix.mio.activity.star;

/**
 * 图片预览中勾选（1）或取消勾选（0）一张图片
 */
public class ImageEvent {
    private int type;
    private String path;

    public ImageEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}

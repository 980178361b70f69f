/*
 * A home-page banner entry with a type, a jump id, extra text and an md5 string. It has getters
 * only, so code holding an instance can read it but not change it.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 首页轮播图
 */
public class BannerList {
    private String type;
    private int jump_id;
    private String extra;
    private String md5;

    public String getType() {
        return type;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getExtra() {
        return extra;
    }

    public String getMd5() {
        return md5;
    }
}

/*
 * Read-only wrapper of one md5 string, null unless filled.
 */
package com.jaltarix.mio.model.star;

/**
 * 相册里的图片
 */
public class PhotoList {
    private String md5;

    public String getMd5() {
        return md5;
    }
}

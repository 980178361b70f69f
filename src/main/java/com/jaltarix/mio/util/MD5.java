/*
 * Computes lowercase hex digests and builds image addresses from an md5 name. toHex is
 * package-visible and is also used by SHA. geturl passes its address through HttpUtil.toServer, so
 * the image host follows the mio.server override.
 */
package com.jaltarix.mio.util;

import java.security.MessageDigest;

public class MD5 {
    //图片服务器（上传到 OSS 的图片以 md5 为名）
    private static final String IMAGE_HOST = "http://image.app.example/";

    public static String getMessageDigest(byte[] buffer) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(buffer));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 由图片的 md5 得到图片地址
     */
    public static String geturl(String md5) {
        return HttpUtil.toServer(IMAGE_HOST + md5);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first. Masking with 0xf after the shift
            // drops the sign bits, so the byte -1 gives ff.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

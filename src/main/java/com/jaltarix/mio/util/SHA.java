/*
 * Hashes the string form of any value with SHA-1 over its UTF-8 bytes and returns lowercase hex
 * through MD5.toHex.
 */
package com.jaltarix.mio.util;

import java.security.MessageDigest;

public class SHA {
    /**
     * SHA1，返回小写十六进制字符串
     */
    public static String getSHA1(Object text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // String.valueOf turns null into the text null, so a null argument is hashed rather
            // than rejected.
            return MD5.toHex(digest.digest(String.valueOf(text).getBytes("UTF-8")));
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so the method either returns a digest or
            // throws.
            throw new RuntimeException(e);
        }
    }
}

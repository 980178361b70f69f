/*
 * Encrypts text to a single-line Base64 AES string and decrypts such strings back to text, with a
 * fixed key and IV taken as UTF-8 bytes.
 */
package com.jaltarix.mio.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 私信和弹幕 socket 报文的 AES 加解密（AES/CBC/PKCS5Padding，密文为 Base64 单行）
 */
public class AesUtil {
    private static final String KEY = "MiuIvhiboBgzYkt9";
    private static final String IV = "MioSocketAesIv01";

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built on every call, so encrypt and desEncrypt share no state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    public static String encrypt(String data) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String desEncrypt(String data) throws Exception {
        // DEFAULT decoding also accepts line-wrapped Base64; malformed input or a bad padding
        // block throws to the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}

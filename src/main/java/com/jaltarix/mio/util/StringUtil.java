/*
 * Validates phone numbers, passwords and ID card numbers with whole-string regular expressions. It
 * also formats amounts and percentages and generates random lowercase alphanumeric strings.
 */
package com.jaltarix.mio.util;

import java.text.DecimalFormat;
import java.util.Random;

public class StringUtil {

    /**
     * 手机号：1[3-9] 开头的 11 位数字
     */
    public static boolean checkPhoneNum(String phone) {
        // String.matches requires the whole string to match, so 13812345678 passes, while a null
        // value, embedded spaces or a +86 prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isMobileNO(String phone) {
        return checkPhoneNum(phone);
    }

    /**
     * 密码为6-16位字母或者数字
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加数字/X
     */
    public static boolean isIDCardNum(String id) {
        // Only length and characters are checked: 15 digits pass, as do 17 digits followed by a
        // digit, X or x.
        return id != null && id.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    //金额去掉多余的 0
    public static String doubleToString(double d) {
        // Keeps up to two decimals and drops trailing zeros, so 12.50 gives 12.5 and 3.0 gives 3.
        return new DecimalFormat("0.##").format(d);
    }

    //已售百分比
    public static String getPercent(int part, int all) {
        // Appends a percent sign to whatever CaculateUtil.getPercentResult returns for the two
        // counts.
        return CaculateUtil.getPercentResult(part, all) + "%";
    }

    /**
     * Each character is drawn uniformly from 26 lowercase letters and 10 digits. A length of 0 or
     * less gives an empty string.
     */
    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}

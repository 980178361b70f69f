/*
 * Helpers for message text: getAES_data passes a payload through AesUtil.desEncrypt and parses the
 * result as a JSON object, returning null on any failure.
 */
package com.jaltarix.mio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SiXinUtil {
    public static JSONObject getAES_data(String data){
        JSONObject myJsonObject = null;
        try {
            String result= AesUtil.desEncrypt(data);
            myJsonObject = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myJsonObject;
    }
    public static String get_img(String str)
    {
        String regex = "\\[img:([a-f0-9]{32})\\]";
        String url = null;
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        // keeps the last match
        while (m.find())
        {
            // group() returns the whole token, including the brackets and "img:", not only the 32
            // hex characters; the result is null when nothing matches.
            url =m.group();
        }
        return url;
    }
}

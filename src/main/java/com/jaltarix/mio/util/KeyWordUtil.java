/*
 * Builds a SpannableString in which every case-insensitive occurrence of a search keyword gets a
 * foreground color, for highlighting search results.
 */
package com.jaltarix.mio.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyWordUtil {
    /**
     * 搜索结果中关键字变色
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        // Null text becomes an empty string, and a null or empty keyword returns the text with no
        // spans.
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (keyword != null && keyword.length() > 0) {
            // Pattern.quote makes regex characters in the keyword match literally, so the keyword
            // a+b finds the text a+b.
            Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
            while (m.find()) {
                s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}

/*
 * Splits the query part of a URL into a key-value map without decoding.
 */
package com.jaltarix.mio.util;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {
    /**
     * 取出 url 中 ? 之后的参数（值不解码）
     */
    public static Map<String, String> getRequestParamMap(String url) {
        Map<String, String> map = new HashMap<>();
        int index = url.indexOf('?');
        // A url without a question mark yields an empty map.
        if (index < 0) {
            return map;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without = or with an empty key are skipped, and a repeated key keeps its last
            // value, so a?x=1&y&x=2 gives {x=2}.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}

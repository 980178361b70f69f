/*
 * Parses a JSON string into an instance of the given class, using a new Gson on each call.
 */
package com.jaltarix.mio.util;

import com.google.gson.Gson;

public class GsonUtil {
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}

package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

// Server stand-in for tests and the start, not the real backend: one request's fields (query, form-urlencoded or
// multipart/form-data, whose file parts go to files) and, on Auth.wp paths, the checked user.
public class Req {
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public JsonObject user;

    Req(Exchange ex) throws IOException {
        form(ex.uri.getRawQuery());
        String type = String.valueOf(ex.headers.get("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(new String(ex.body, ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
        } else {
            form(new String(ex.body, UTF_8));
        }
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // xUtils sends a list (Gson JsonArray) as one field per element: they are kept as a comma list
            if (eq > 0) fields.merge(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (x, y) -> x + "," + y);
        }
    }

    // the body is read as ISO-8859-1 so that each char is one byte of it
    private void multipart(String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) files.put(name.group(1), value);
            else fields.put(name.group(1), new String(value, UTF_8));
        }
    }

    public String s(String key) {
        String v = fields.get(key);
        return v == null ? "" : v.trim();
    }

    public String need(String key) {
        if (s(key).isEmpty()) throw new MioServer.Fail("缺少参数" + key);
        return s(key);
    }

    public int i(String key, int def) {
        try {
            return (int) Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The checked user's id (Auth.wp paths). */
    public String me() {
        return Store.str(user, "wpuser_id");
    }

    /** A field sent as a JSON array or as a comma list (of plain or JSON-quoted items, as a sent JsonArray gives). */
    public JsonArray array(String key) {
        String v = s(key);
        if (v.startsWith("[")) return JsonParser.parseString(v).getAsJsonArray();
        JsonArray a = new JsonArray();
        for (String x : v.split(",")) if (!x.trim().isEmpty()) a.add(x.trim().startsWith("\"") ? JsonParser.parseString(x.trim()) : new JsonPrimitive(x.trim()));
        return a;
    }

    /** The page the page field asks for (from 1), of the size field's size or else the caller's. */
    public <T> List<T> page(List<T> list, int size) {
        size = i("size", size);
        int from = Math.min(list.size(), (Math.max(1, i("page", 1)) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}

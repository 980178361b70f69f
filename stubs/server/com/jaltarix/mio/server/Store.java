package com.jaltarix.mio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Server stand-in for tests and the start, not the real backend: the in-memory data, one list of JSON objects per
 * collection, seeded from stubs/server/data/<collection>.json. An item's id is "<collection>_id" (users are the
 * collection "wpuser"). A relation (follow_user, black_user, follow_star...) is a collection of
 * {wpuser_id, target_id, time} items; seeded ones without a time count as made at the start.
 */
public class Store {
    private final Map<String, List<JsonObject>> data = new HashMap<>();

    Store(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no data in " + dir.getAbsolutePath());
        for (File f : files) {
            List<JsonObject> items = all(f.getName().replace(".json", ""));
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) items.add(e.getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (JsonObject o : items) if (o.has("target_id") && !o.has("time")) o.addProperty("time", now());
        }
    }

    public List<JsonObject> all(String coll) {
        return data.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String coll, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) if (str(o, key).equals(value)) out.add(o);
        return out;
    }

    public JsonObject find(String coll, String key, String value) {
        List<JsonObject> found = where(coll, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject get(String coll, String id) {
        return find(coll, coll + "_id", id);
    }

    public JsonObject must(String coll, String id) {
        JsonObject o = get(coll, id);
        if (o == null) throw new MioServer.Fail("数据不存在");
        return o;
    }

    /** The item if it belongs to this user (its wpuser_id). */
    public JsonObject own(String coll, String id, String user) {
        JsonObject o = must(coll, id);
        if (!str(o, "wpuser_id").equals(user)) throw new MioServer.Fail("数据不存在");
        return o;
    }

    /** Adds the item under the next free id. */
    public JsonObject add(String coll, JsonObject item) {
        long max = 0;
        for (JsonObject o : all(coll)) max = Math.max(max, Long.parseLong(str(o, coll + "_id")));
        item.addProperty(coll + "_id", max + 1);
        all(coll).add(item);
        return item;
    }

    public boolean linked(String rel, String user, String target) {
        for (JsonObject o : where(rel, "wpuser_id", user)) if (str(o, "target_id").equals(target)) return true;
        return false;
    }

    /** Sets (on) or clears the relation; false when it already was so. */
    public boolean link(String rel, String user, String target, boolean on) {
        if (linked(rel, user, target) == on) return false;
        if (on) {
            JsonObject l = new JsonObject();
            l.addProperty("wpuser_id", user);
            l.addProperty("target_id", target);
            l.addProperty("time", now());
            all(rel).add(l);
        } else {
            all(rel).removeIf(o -> str(o, "wpuser_id").equals(user) && str(o, "target_id").equals(target));
        }
        return true;
    }

    /** The relation's items whose key (wpuser_id or target_id) is id, newest first. */
    public List<JsonObject> links(String rel, String key, String id) {
        return newest(where(rel, key, id), "time");
    }

    /** Sorted by key, greatest first; among equals the last added first. */
    public static List<JsonObject> newest(List<JsonObject> list, String key) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        return out;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }
}

package com.jaltarix.mio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

// Server stand-in for tests and the start, not the real backend: Common.wp/System and Auth.wp/System (the user's
// push messages, collection message; the company's phone and ticket address; feedback; what a share shows of a stored item).
class SystemApi {
    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/System/getPushMessageList", r -> r.page(Store.newest(s.where("message", "wpuser_id", r.s("wpuser_id")), "datetime"), 5));
        // the user's messages among the ids; ids already deleted are passed over (the app sends them again)
        m.on("Auth.wp/System/uncreatePushMessageList", r -> {
            for (JsonElement id : r.array("message_list")) {
                if (s.get("message", id.getAsString()) != null) s.all("message").remove(s.own("message", id.getAsString(), r.me()));
            }
            return null;
        });
        m.on("Common.wp/System/getCompanyInfo", r -> Store.pick(s.all("company").get(0), "phone", "address"));
        m.on("Auth.wp/System/feedBack", r -> {
            JsonObject f = new JsonObject();
            f.add("wpuser_id", r.user.get("wpuser_id"));
            f.addProperty("type", r.s("type"));
            f.addProperty("content", r.need("content"));
            f.addProperty("contact_way", r.s("contact_way"));
            f.addProperty("time", Store.now());
            return s.add("feedback", f).get("feedback_id");
        });
        // type names the collection (news, video, meeting, post, star...), <type>_id the item
        m.on("Common.wp/System/getShareData", r -> {
            String type = r.need("type"), id = r.need(type + "_id");
            JsonObject item = s.must(type, id), share = new JsonObject();
            share.addProperty("intro", first(item, "intro", "content", "title", "starname"));
            share.addProperty("picture", first(item, "index_pic", "cover", "image_list", "head_pic"));
            share.addProperty("location", m.url() + "/share/" + type + "/" + id);
            return share;
        });
    }

    // the first of these fields that is set (of a list, its first element)
    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) e = e.getAsJsonArray().get(0);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return "";
    }
}

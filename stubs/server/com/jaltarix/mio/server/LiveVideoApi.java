package com.jaltarix.mio.server;

import com.google.gson.JsonObject;

import com.jaltarix.mio.server.MioServer.Fail;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/LiveVideo and Auth.wp/LiveVideo, the live
// shows (collection live_video: title, cover, location, adminname and head_pic of the anchor, intro, datetime,
// status 1 live, 2 coming, 3 past), shown to the app as video_id. Relations collect_live_video and follow_admin
// (the anchor, by adminname).
class LiveVideoApi {
    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/LiveVideo/getVideoList", r -> cards(r.page(Store.newest(s.all("live_video"), "datetime"), 10)));
        m.on("Common.wp/LiveVideo/getStatusVideoList", r -> cards(r.page(Store.newest(s.where("live_video", "status", r.need("status")), "datetime"), 10)));
        m.on("Common.wp/LiveVideo/getVideoDetail", r -> {
            JsonObject v = s.must("live_video", r.need("video_id")), o = card(v);
            String me = r.s("wpuser_id"), admin = str(v, "adminname");
            for (String k : new String[]{"location", "head_pic", "intro"}) o.add(k, v.get(k));
            o.addProperty("follow_num", String.valueOf(s.links("follow_admin", "target_id", admin).size()));
            o.addProperty("is_follow", s.linked("follow_admin", me, admin) ? 1 : 0);
            o.addProperty("is_collect", s.linked("collect_live_video", me, str(v, "live_video_id")) ? 1 : 0);
            return o;
        });
        m.on("Common.wp/LiveVideo/getCollectVideoList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.links("collect_live_video", "wpuser_id", r.need("wpuser_id"))) {
                JsonObject v = s.get("live_video", str(l, "target_id"));
                if (v != null) found.add(v);
            }
            return cards(r.page(found, 5));
        });
        m.on("Auth.wp/LiveVideo/collectVideo", r -> link(s, r, "collect_live_video", "live_video_id", true, "已经收藏过了"));
        m.on("Auth.wp/LiveVideo/uncollectVideo", r -> link(s, r, "collect_live_video", "live_video_id", false, "还没有收藏"));
        m.on("Auth.wp/LiveVideo/followVideo", r -> link(s, r, "follow_admin", "adminname", true, "已经关注过了"));
    }

    private static Object link(Store s, Req r, String rel, String key, boolean on, String refused) {
        if (!s.link(rel, r.me(), str(s.must("live_video", r.need("video_id")), key), on)) throw new Fail(refused);
        return null;
    }

    // LiveList, CollectLiveVedio
    private static JsonObject card(JsonObject v) {
        JsonObject o = pick(v, "title", "cover", "datetime", "adminname");
        o.add("video_id", v.get("live_video_id"));
        return o;
    }

    private static List<JsonObject> cards(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(card(v));
        return out;
    }
}

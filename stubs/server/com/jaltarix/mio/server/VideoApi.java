package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jaltarix.mio.server.MioServer.Fail;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/Video and Auth.wp/Video, the users'
// videos (collection video: wpuser_id, star_list of star ids, title, intro, cover, location, duration, status,
// counters, time_create). A new video is 上传中 until its upload fails (上传失败); the lists show 审核通过 ones.
class VideoApi {
    private static final String OPEN = "审核通过";

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Video/getVideoList", r -> cards(s, r.page(open(s), 10)));
        // 热门 by plays, else the videos of stars of that type (演员, 歌手...)
        m.on("Common.wp/Video/getTypeVideoList", r -> {
            String type = r.need("type");
            List<JsonObject> found = open(s);
            if (type.equals("热门")) found.sort((a, b) -> PmvnApi.num(b, "view_num") - PmvnApi.num(a, "view_num"));
            else found.removeIf(v -> !ofType(s, v, type));
            return cards(s, r.page(found, 10));
        });
        m.on("Common.wp/Video/searchVideoList", r -> {
            String keyword = r.need("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : open(s)) if (str(v, "title").contains(keyword) || str(v, "intro").contains(keyword)) found.add(v);
            return cards(s, r.page(found, 10));
        });
        // watching: the detail counts a play and puts the video in the viewer's play record
        m.on("Common.wp/Video/getVideoDetail", r -> {
            JsonObject v = s.must("video", r.need("video_id")), d = new JsonObject(), video = card(s, v);
            String me = r.s("wpuser_id");
            PmvnApi.view(s, "video", v, me);
            video.add("view_num", v.get("view_num"));
            video.add("intro", v.get("intro"));
            video.add("location", v.get("location"));
            video.addProperty("head_pic", str(s.get("wpuser", str(v, "wpuser_id")), "head_pic"));
            video.addProperty("is_collect", s.linked("collect_video", me, str(v, "video_id")) ? 1 : 0);
            JsonArray star = new JsonArray();
            for (JsonElement id : stars(v)) {
                JsonObject o = s.get("star", id.getAsString());
                if (o != null) star.add(pick(o, "star_id", "starname", "head_pic"));
            }
            d.add("video", video);
            d.add("star", star);
            d.add("comment", PmvnApi.rows(s, me, PmvnApi.hot(PmvnApi.top(s, "video", str(v, "video_id")))));
            return d;
        });
        // the other open videos of its stars
        m.on("Common.wp/Video/getRelateVideoList", r -> {
            JsonObject v = s.must("video", r.need("video_id"));
            List<JsonObject> found = open(s);
            found.removeIf(o -> o == v || !shares(stars(o), stars(v)));
            return cards(s, found.subList(0, Math.min(10, found.size())));
        });
        PmvnApi.commentLists(m, "Video", "Video");
        // valid 1: sent for review (审核中, 审核通过, 审核未通过); 0: not yet (上传中, 转码中, 上传失败). A video whose file
        // came through OSS (key <video_id>/<md5>) goes from 上传中 to review.
        m.on("Common.wp/Video/getUserVideoList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : s.where("video", "wpuser_id", r.need("wpuser_id"))) {
                String id = str(v, "video_id");
                if (str(v, "status").equals("上传中") && m.files.keySet().stream().anyMatch(k -> k.startsWith(id + "/"))) v.addProperty("status", "审核中");
                if (str(v, "status").startsWith("审核") == (r.i("valid", 1) == 1)) found.add(v);
            }
            return cards(s, r.page(Store.newest(found, "time_create"), 5));
        });
        m.on("Common.wp/Video/getCollectVideoList", r -> cards(s, r.page(linked(s, "collect_video", r.need("wpuser_id")), 5)));
        m.on("Common.wp/Video/getViewVideoList", r -> cards(s, r.page(linked(s, "view_video", r.need("wpuser_id")), 10)));

        m.on("Auth.wp/Video/createVideo", r -> {
            JsonObject v = new JsonObject();
            v.add("wpuser_id", r.user.get("wpuser_id"));
            v.add("star_list", r.array("star_list"));
            v.addProperty("title", r.need("title"));
            for (String k : new String[]{"intro", "cover", "location"}) v.addProperty(k, r.s(k));
            v.addProperty("duration", r.i("duration", 0));
            v.addProperty("status", "上传中");
            for (String k : new String[]{"agree_num", "comment_num", "view_num"}) v.addProperty(k, 0);
            v.addProperty("time_create", Store.now());
            return pick(s.add("video", v), "video_id", "status");
        });
        m.on("Auth.wp/Video/alterVideoStatus", r -> {
            s.own("video", r.need("video_id"), r.me()).addProperty("status", "上传失败");
            return null;
        });
        m.on("Auth.wp/Video/uncreateVideo", r -> {
            JsonObject v = s.own("video", r.need("video_id"), r.me());
            s.all("video").remove(v);
            s.all("comment").removeIf(c -> str(c, "type").equals("video") && str(c, "pmvn_id").equals(str(v, "video_id")));
            return null;
        });
        m.on("Auth.wp/Video/uncreateViewVideo", r -> {
            if (!s.link("view_video", r.me(), r.need("video_id"), false)) throw new Fail("没有这条播放记录");
            return null;
        });
    }

    private static List<JsonObject> open(Store s) {
        return Store.newest(s.where("video", "status", OPEN), "time_create");
    }

    private static JsonArray stars(JsonObject v) {
        return v.has("star_list") ? v.getAsJsonArray("star_list") : new JsonArray();
    }

    private static boolean ofType(Store s, JsonObject v, String type) {
        for (JsonElement id : stars(v)) if (str(s.get("star", id.getAsString()), "type").equals(type)) return true;
        return false;
    }

    private static boolean shares(JsonArray a, JsonArray b) {
        for (JsonElement id : a) if (b.contains(id)) return true;
        return false;
    }

    private static List<JsonObject> linked(Store s, String rel, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.links(rel, "wpuser_id", user)) {
            JsonObject v = s.get("video", str(l, "target_id"));
            if (v != null) out.add(v);
        }
        return out;
    }

    // one card for every list's model (VideoList, SearchVideoList, MyVedio, MyCollectVedio, MyPlayRecord)
    private static JsonObject card(Store s, JsonObject v) {
        JsonObject o = PmvnApi.user(s, pick(v, "video_id", "wpuser_id", "title", "cover", "duration", "status", "view_num", "agree_num", "comment_num"));
        o.add("datetime", v.get("time_create"));
        return o;
    }

    private static List<JsonObject> cards(Store s, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list) out.add(card(s, v));
        return out;
    }
}

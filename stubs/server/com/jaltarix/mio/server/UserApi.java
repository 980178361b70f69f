package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.jaltarix.mio.server.MioServer.Fail;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/User, Auth.wp/User and the user's own
// Auth.wp/UCenter paths (profile, password, phone). Fans are the follow_user relation's other end.
class UserApi {
    private static final long NEW_FAN_DAYS = 7;

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/User/getMyDetail", r -> detail(s, s.must("wpuser", r.s("wpuser_id"))));
        m.on("Common.wp/User/getUserDetail", r -> {
            JsonObject o = detail(s, s.must("wpuser", r.s("wpuser_id2")));
            String me = r.s("wpuser_id"), id = str(o, "wpuser_id");
            o.addProperty("is_follow", s.linked("follow_user", me, id) ? 1 : 0);
            o.addProperty("is_black", s.linked("black_user", me, id) ? 1 : 0);
            return o;
        });
        m.on("Common.wp/User/getFollowUserList", r -> cards(s, r, s.links("follow_user", "target_id", r.s("wpuser_id")), "wpuser_id", false, 10));
        m.on("Common.wp/User/getNewFollowUserList", r -> cards(s, r, newFans(s, r), "wpuser_id", false, 5));
        m.on("Common.wp/User/getNewFollowUserNum", r -> newFans(s, r).size());
        m.on("Common.wp/User/getFollowedUserList", r -> cards(s, r, s.links("follow_user", "wpuser_id", r.s("wpuser_id")), "target_id", true, 5));
        m.on("Common.wp/User/getBlackedUserList", r -> cards(s, r, s.links("black_user", "wpuser_id", r.s("wpuser_id")), "target_id", false, 5));
        m.on("Common.wp/User/searchUserList", r -> {
            String keyword = r.need("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : s.all("wpuser")) if (str(u, "username").contains(keyword)) found.add(u);
            return cards(s, r, found, "wpuser_id", false, 10);
        });
        m.on("Common.wp/User/getLabelList", r -> {
            JsonArray labels = new JsonArray();
            for (JsonObject o : s.all("label")) labels.add(o.get("label"));
            return labels;
        });
        m.on("Common.wp/User/getUserFollowStarList", r -> {
            List<JsonObject> stars = new ArrayList<>();
            for (JsonObject l : s.links("follow_star", "wpuser_id", r.s("wpuser_id"))) {
                JsonObject star = s.get("star", str(l, "target_id"));
                if (star != null) stars.add(pick(star, "star_id", "head_pic"));
            }
            return stars;
        });
        // the user's posts (话题) and videos (视频), newest first
        m.on("Common.wp/User/getUserReleaseList", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (String[] kind : new String[][]{{"post", "话题"}, {"video", "视频"}}) {
                for (JsonObject p : s.where(kind[0], "wpuser_id", r.s("wpuser_id"))) {
                    JsonObject o = pick(p, "title", "content", "cover", "agree_num", "comment_num", "view_num", "time_create");
                    o.add("id", p.get(kind[0] + "_id"));
                    o.addProperty("type", kind[1]);
                    all.add(o);
                }
            }
            return r.page(Store.newest(all, "time_create"), 10);
        });

        toggle(m, "followUser", "follow_user", "followed_id", true, "已经关注过了");
        toggle(m, "unfollowUser", "follow_user", "followed_id", false, "还没有关注");
        toggle(m, "blackUser", "black_user", "blacked_id", true, "已经屏蔽过了");
        toggle(m, "unblackUser", "black_user", "blacked_id", false, "还没有屏蔽");
        m.on("Auth.wp/User/reportUser", r -> PmvnApi.report(s, r, "user", str(s.must("wpuser", r.need("reported_id")), "wpuser_id")));

        m.on("Auth.wp/UCenter/completeUserInfo", r -> set(r, "username", "gender", "birthdate", "head_pic"));
        m.on("Auth.wp/UCenter/alterUserInfo", r -> {
            for (String k : new String[]{"location", "label"}) if (r.fields.containsKey(k)) r.user.add(k, r.array(k));
            return set(r, "username", "gender", "birthdate", "signature", "head_pic");
        });
        m.on("Auth.wp/UCenter/passAlterPass", r -> {
            if (!str(r.user, "password").equals(r.s("password"))) throw new Fail("原密码错误");
            r.user.addProperty("password", r.need("newpass"));
            return null;
        });
        m.on("Auth.wp/UCenter/sendSmsToOldPhone", r -> {
            if (!str(r.user, "phone").equals(r.need("phone"))) throw new Fail("不是当前账号的手机号");
            m.sendSms(r.s("phone"));
            return null;
        });
        m.on("Auth.wp/UCenter/checkSmsCode", r -> {
            m.checkSms(r.need("phone"), r.s("code"));
            return null;
        });
        m.on("Auth.wp/UCenter/sendSmsToNewPhone", r -> {
            LoginApi.free(s, r.need("phone"));
            m.sendSms(r.s("phone"));
            return null;
        });
        m.on("Auth.wp/UCenter/alterUserPhone", r -> {
            if (!str(r.user, "phone").equals(r.s("phone_old"))) throw new Fail("不是当前账号的手机号");
            LoginApi.free(s, r.need("phone_new"));
            m.checkSms(r.s("phone_old"), r.s("code_old"));
            m.useSms(r.s("phone_new"), r.s("code_new"));
            m.useSms(r.s("phone_old"), r.s("code_old"));
            r.user.addProperty("phone", r.s("phone_new"));
            return null;
        });
    }

    /** MySimpleDetail: the profile with its follow counts. */
    private static JsonObject detail(Store s, JsonObject u) {
        String id = str(u, "wpuser_id");
        JsonObject o = pick(u, "wpuser_id", "username", "head_pic", "gender", "birthdate", "location", "signature", "label");
        o.addProperty("followed_num", s.links("follow_user", "target_id", id).size());
        o.addProperty("follow_user_num", s.links("follow_user", "wpuser_id", id).size());
        o.addProperty("follow_star_num", s.links("follow_star", "wpuser_id", id).size());
        return o;
    }

    /** One page of the users named by each item's key, as list cards; is_follow: I follow them (or back: they me). */
    private static List<JsonObject> cards(Store s, Req r, List<JsonObject> items, String key, boolean back, int size) {
        String me = r.s("wpuser_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : r.page(items, size)) {
            JsonObject u = s.get("wpuser", str(item, key));
            if (u == null) continue;
            String id = str(u, "wpuser_id");
            JsonObject o = pick(u, "wpuser_id", "username", "head_pic", "signature");
            o.add("followed_id", u.get("wpuser_id"));
            o.addProperty("followed_num", s.links("follow_user", "target_id", id).size());
            o.addProperty("is_follow", (back ? s.linked("follow_user", id, me) : s.linked("follow_user", me, id)) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> newFans(Store s, Req r) {
        String since = Store.time(System.currentTimeMillis() - NEW_FAN_DAYS * 24 * 3600 * 1000);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.links("follow_user", "target_id", r.s("wpuser_id"))) {
            if (str(l, "time").compareTo(since) >= 0) out.add(l);
        }
        return out;
    }

    private static void toggle(MioServer m, String name, String rel, String key, boolean on, String refused) {
        m.on("Auth.wp/User/" + name, r -> {
            String id = str(m.store.must("wpuser", r.need(key)), "wpuser_id");
            if (!m.store.link(rel, r.me(), id, on)) throw new Fail(refused);
            return null;
        });
    }

    private static Object set(Req r, String... keys) {
        for (String k : keys) if (r.fields.containsKey(k)) r.user.addProperty(k, r.s(k));
        return null;
    }
}

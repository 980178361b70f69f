package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.jaltarix.mio.server.MioServer.Fail;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: the Pmvn paths, the same for each item type (post,
// meeting, video, news): collect, agree, view, comment and report of an item and of its comments, and the user's
// comment lists. Comments of every type are in the collection comment {type, pmvn_id, wpuser_id, content, datetime,
// agree_num, and for a reply re_comment_id, re_wpuser_id and bl_comment_id, the top comment}; relations are
// collect_<type>, agree_<type>, agree_comment and view_video (the play record).
class PmvnApi {
    static void register(MioServer m) {
        Store s = m.store;
        for (String t : new String[]{"post", "meeting", "video", "news"}) {
            String T = Character.toUpperCase(t.charAt(0)) + t.substring(1), key = t + "_id", p = "Auth.wp/Pmvn/";
            m.on(p + "collect" + T, r -> mark(s, r, "collect_" + t, s.must(t, r.need(key)), key, null, true, "已经收藏过了"));
            m.on(p + "uncollect" + T, r -> mark(s, r, "collect_" + t, s.must(t, r.need(key)), key, null, false, "还没有收藏"));
            m.on(p + "agree" + T, r -> mark(s, r, "agree_" + t, s.must(t, r.need(key)), key, "agree_num", true, "已经赞过了"));
            m.on(p + "unagree" + T, r -> mark(s, r, "agree_" + t, s.must(t, r.need(key)), key, "agree_num", false, "还没有赞过"));
            m.on(p + "view" + T, r -> view(s, t, s.must(t, r.need(key)), r.me()));
            m.on(p + "comment" + T, r -> create(s, r, t, s.must(t, r.need(key))));
            m.on(p + "uncomment" + T, r -> {
                JsonObject c = comment(s, t, r), item = s.get(t, str(c, "pmvn_id"));
                // its author, or the author of the item it is on (TopicDetailActivity deletes comments on one's own post)
                if (!str(c, "wpuser_id").equals(r.me()) && !str(item, "wpuser_id").equals(r.me())) throw new Fail("只能删除自己的评论");
                List<JsonObject> gone = s.where("comment", "bl_comment_id", str(c, "comment_id"));
                gone.add(c);
                s.all("comment").removeAll(gone);
                if (item != null) add(item, "comment_num", -gone.size());
                return null;
            });
            m.on(p + "report" + T, r -> report(s, r, t, str(s.must(t, r.need(key)), key)));
            m.on(p + "agree" + T + "Comment", r -> mark(s, r, "agree_comment", comment(s, t, r), "comment_id", "agree_num", true, "已经赞过了"));
            m.on(p + "unagree" + T + "Comment", r -> mark(s, r, "agree_comment", comment(s, t, r), "comment_id", "agree_num", false, "还没有赞过"));
            m.on(p + "report" + T + "Comment", r -> report(s, r, t + "_comment", str(comment(s, t, r), "comment_id")));
        }
        m.on("Common.wp/Pmvn/getMyCommentList", r -> mine(s, r.page(Store.newest(s.where("comment", "wpuser_id", r.need("wpuser_id")), "datetime"), 5)));
        // to me: others' replies to my comments and their comments on my posts and videos
        m.on("Common.wp/Pmvn/getMyCommentReplyList", r -> {
            String me = r.need("wpuser_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : s.all("comment")) {
                if (str(c, "wpuser_id").equals(me)) continue;
                String to = c.has("re_comment_id") ? str(c, "re_wpuser_id") : str(s.get(str(c, "type"), str(c, "pmvn_id")), "wpuser_id");
                if (to.equals(me)) found.add(c);
            }
            return mine(s, r.page(Store.newest(found, "datetime"), 5));
        });
    }

    /** Common.wp/<module>/get<T>CommentList (top comments of <t>_id), get<T>CommentHotReply and get<T>CommentReplyList (of comment_id). */
    static void commentLists(MioServer m, String module, String T) {
        Store s = m.store;
        String t = T.toLowerCase(), p = "Common.wp/" + module + "/get" + T + "Comment";
        m.on(p + "List", r -> rows(s, r.s("wpuser_id"), r.page(top(s, t, str(s.must(t, r.need(t + "_id")), t + "_id")), 10)));
        m.on(p + "HotReply", r -> rows(s, r.s("wpuser_id"), hot(s.where("comment", "bl_comment_id", r.need("comment_id")))));
        m.on(p + "ReplyList", r -> rows(s, r.s("wpuser_id"), r.page(Store.newest(s.where("comment", "bl_comment_id", r.need("comment_id")), "datetime"), 10)));
    }

    /** The item's top comments (not replies), newest first. */
    static List<JsonObject> top(Store s, String t, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("comment", "pmvn_id", id)) if (str(c, "type").equals(t) && !c.has("bl_comment_id")) out.add(c);
        return Store.newest(out, "datetime");
    }

    /** The three most agreed of these comments that have agrees. */
    static List<JsonObject> hot(List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (num(c, "agree_num") > 0) out.add(c);
        out.sort((a, b) -> num(b, "agree_num") - num(a, "agree_num"));
        return out.subList(0, Math.min(3, out.size()));
    }

    /** Comments as the comment lists show them (CommentBean, CommentReplyList), is_agree for this user. */
    static JsonArray rows(Store s, String me, List<JsonObject> comments) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments) {
            String id = str(c, "comment_id");
            JsonObject o = user(s, pick(c, "comment_id", "wpuser_id", "content", "datetime", "agree_num"));
            o.addProperty("is_agree", s.linked("agree_comment", me, id) ? 1 : 0);
            o.addProperty("reply_num", s.where("comment", "bl_comment_id", id).size());
            out.add(o);
        }
        return out;
    }

    /** Counts a view (view_num); a video viewed by a user goes to the top of that user's play record. */
    static Object view(Store s, String t, JsonObject item, String user) {
        add(item, "view_num", 1);
        if (t.equals("video") && !user.isEmpty()) {
            s.link("view_video", user, str(item, "video_id"), false);
            s.link("view_video", user, str(item, "video_id"), true);
        }
        return null;
    }

    static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static void add(JsonObject o, String key, int d) {
        o.addProperty(key, num(o, key) + d);
    }

    private static Object mark(Store s, Req r, String rel, JsonObject item, String key, String counter, boolean on, String refused) {
        if (!s.link(rel, r.me(), str(item, key), on)) throw new Fail(refused);
        if (counter != null) add(item, counter, on ? 1 : -1);
        return null;
    }

    private static Object create(Store s, Req r, String t, JsonObject item) {
        JsonObject c = new JsonObject();
        c.addProperty("type", t);
        c.add("pmvn_id", item.get(t + "_id"));
        c.add("wpuser_id", r.user.get("wpuser_id"));
        c.addProperty("content", r.need("content"));
        c.addProperty("datetime", Store.now());
        c.addProperty("agree_num", 0);
        if (!r.s("re_comment_id").isEmpty()) {
            JsonObject to = comment(s, t, r.s("re_comment_id"));
            if (!str(to, "pmvn_id").equals(str(c, "pmvn_id"))) throw new Fail("数据不存在");
            c.add("re_comment_id", to.get("comment_id"));
            c.add("re_wpuser_id", to.get("wpuser_id"));
            c.add("bl_comment_id", to.has("bl_comment_id") ? to.get("bl_comment_id") : to.get("comment_id"));
        }
        add(item, "comment_num", 1);
        if (item.has("time_comment")) item.addProperty("time_comment", Store.now());
        return s.add("comment", c).get("comment_id");
    }

    // the comment_id's comment, if it is one on an item of this type
    private static JsonObject comment(Store s, String t, Req r) {
        return comment(s, t, r.need("comment_id"));
    }

    private static JsonObject comment(Store s, String t, String id) {
        JsonObject c = s.must("comment", id);
        if (!str(c, "type").equals(t)) throw new Fail("数据不存在");
        return c;
    }

    static Object report(Store s, Req r, String type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("target_id", id);
        o.add("wpuser_id", r.user.get("wpuser_id"));
        o.addProperty("reason", r.s("reason"));
        o.addProperty("time", Store.now());
        s.add("report", o);
        return null;
    }

    // CommentList / ReplyList: the comment, its item's title, the comment it answers (re_) and whom that one answered (rere_)
    private static List<JsonObject> mine(Store s, List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject o = user(s, pick(c, "type", "pmvn_id", "comment_id", "wpuser_id", "content", "datetime", "bl_comment_id", "re_comment_id", "re_wpuser_id"));
            o.addProperty("title", str(s.get(str(c, "type"), str(c, "pmvn_id")), "title"));
            JsonObject re = s.get("comment", str(c, "re_comment_id"));
            if (re != null) {
                o.addProperty("re_username", str(s.get("wpuser", str(re, "wpuser_id")), "username"));
                o.add("re_content", re.get("content"));
                JsonObject rere = s.get("comment", str(re, "re_comment_id"));
                if (rere != null) {
                    o.add("rere_wpuser_id", rere.get("wpuser_id"));
                    o.addProperty("rere_username", str(s.get("wpuser", str(rere, "wpuser_id")), "username"));
                }
            }
            out.add(o);
        }
        return out;
    }

    // adds the username and head_pic of the item's wpuser_id
    static JsonObject user(Store s, JsonObject o) {
        JsonObject u = s.get("wpuser", str(o, "wpuser_id"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("head_pic", str(u, "head_pic"));
        return o;
    }
}

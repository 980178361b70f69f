package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/Circle and Auth.wp/Circle, a star's circle
// of posts (collection post). Their comments are the Pmvn module's collection comment (type "post", pmvn_id the post):
// a reply has bl_comment_id (the comment on top of its thread) or re_comment_id; agrees and collects are the relations
// agree_post, collect_post and agree_comment.
class CircleApi {
    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Circle/getCircleDetail", r -> {
            JsonObject star = s.must("star", r.need("star_id")), detail = new JsonObject();
            List<JsonObject> posts = s.where("post", "star_id", str(star, "star_id"));
            JsonObject circle = StarApi.card(s, star, r.s("wpuser_id"));
            circle.addProperty("post_num", posts.size());
            detail.add("circle", circle);
            JsonArray top = new JsonArray();
            for (JsonObject p : StarApi.byNumber(posts, "agree_num").subList(0, Math.min(3, posts.size()))) top.add(pick(p, "post_id", "title"));
            detail.add("post", top);
            return detail;
        });
        m.on("Common.wp/Circle/getPostList", r -> r.page(Store.newest(topics(s, s.where("post", "star_id", r.need("star_id"))), "time_comment"), 10));
        m.on("Common.wp/Circle/getUserPostList", r -> r.page(Store.newest(topics(s, s.where("post", "wpuser_id", r.need("wpuser_id"))), "time_create"), 5));
        m.on("Common.wp/Circle/getCollectPostList", r -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject l : s.links("collect_post", "wpuser_id", r.need("wpuser_id"))) {
                JsonObject p = s.get("post", str(l, "target_id"));
                if (p != null) posts.add(p);
            }
            return topics(s, r.page(posts, 5));
        });
        m.on("Common.wp/Circle/getPostDetail", r -> {
            JsonObject p = s.must("post", r.need("post_id"));
            String me = r.s("wpuser_id"), id = str(p, "post_id");
            p.addProperty("view_num", p.get("view_num").getAsInt() + 1);
            JsonObject o = user(s, p, "title", "content", "image_list", "wpuser_id", "time_create", "view_num", "agree_num");
            o.addProperty("is_agree", s.linked("agree_post", me, id) ? 1 : 0);
            o.addProperty("is_collect", s.linked("collect_post", me, id) ? 1 : 0);
            return o;
        });
        m.on("Common.wp/Circle/getPostCommentList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : comments(s, r.need("post_id"))) if (thread(c).isEmpty()) out.add(c);
            out = r.page(Store.newest(out, "datetime"), 10);
            for (int i = 0; i < out.size(); i++) {
                JsonObject c = comment(s, r, out.get(i));
                c.addProperty("reply_num", replies(s, out.get(i)).size());
                out.set(i, c);
            }
            return out;
        });
        m.on("Common.wp/Circle/getPostCommentReplyList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.page(replies(s, s.must("comment", r.need("comment_id"))), 10)) out.add(comment(s, r, c));
            return out;
        });

        m.on("Auth.wp/Circle/createPost", r -> {
            JsonObject p = new JsonObject();
            p.add("wpuser_id", r.user.get("wpuser_id"));
            p.add("star_id", s.must("star", r.need("star_id")).get("star_id"));
            p.addProperty("title", r.need("title"));
            p.addProperty("content", r.need("content"));
            p.add("image_list", r.array("image_list"));
            for (String k : new String[]{"agree_num", "comment_num", "view_num"}) p.addProperty(k, 0);
            p.addProperty("time_create", Store.now());
            p.addProperty("time_comment", Store.now());
            return s.add("post", p).get("post_id");
        });
        m.on("Auth.wp/Circle/uncreatePost", r -> {
            s.all("post").remove(s.own("post", r.need("post_id"), r.me()));
            s.all("comment").removeAll(comments(s, r.s("post_id")));
            return null;
        });
    }

    /** All comments of the post, replies too. */
    static List<JsonObject> comments(Store s, String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("comment", "pmvn_id", postId)) if (str(c, "type").equalsIgnoreCase("post")) out.add(c);
        return out;
    }

    // the comment on top of a reply's thread; "" for a comment on the post
    private static String thread(JsonObject c) {
        for (String k : new String[]{"bl_comment_id", "re_comment_id"}) if (!str(c, k).isEmpty() && !str(c, k).equals("0")) return str(c, k);
        return "";
    }

    // oldest first
    private static List<JsonObject> replies(Store s, JsonObject top) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments(s, str(top, "pmvn_id"))) if (thread(c).equals(str(top, "comment_id"))) out.add(c);
        return out;
    }

    // CommonList / CommentReplyList, is_agree for the wpuser_id sent
    private static JsonObject comment(Store s, Req r, JsonObject c) {
        JsonObject o = user(s, c, "comment_id", "wpuser_id", "content", "datetime", "agree_num");
        o.addProperty("is_agree", s.linked("agree_comment", r.s("wpuser_id"), str(c, "comment_id")) ? 1 : 0);
        return o;
    }

    // the item's fields with its author's username and head_pic
    private static JsonObject user(Store s, JsonObject item, String... keys) {
        JsonObject o = pick(item, keys), u = s.get("wpuser", str(item, "wpuser_id"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("head_pic", str(u, "head_pic"));
        return o;
    }

    // TopicList / MyTopic / MyCollectTopic; time_comment is the last comment's time
    private static List<JsonObject> topics(Store s, List<JsonObject> posts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            JsonObject o = user(s, p, "post_id", "title", "content", "image_list", "agree_num", "time_create", "time_comment");
            List<JsonObject> comments = comments(s, str(p, "post_id"));
            o.addProperty("comment_num", comments.size());
            for (JsonObject c : comments) if (str(c, "datetime").compareTo(str(o, "time_comment")) > 0) o.add("time_comment", c.get("datetime"));
            out.add(o);
        }
        return out;
    }
}

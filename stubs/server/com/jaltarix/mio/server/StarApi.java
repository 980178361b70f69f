package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jaltarix.mio.server.MioServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/Star and Auth.wp/Star. A star (collection
// star) has its type, light_num, vote_num, is_selling, location and a seeded base score; the users' part lives in the
// relations follow_star, followed_star (ever followed), light_star, vote_star and sign_star (one item a day, with the
// day of its run). A star is lit at LIGHT_FULL lights; a lit star that sells no tickets yet is voted for.
class StarApi {
    private static final int LIGHT_FULL = 100000;
    private static final int SIGN_MAX_DAYS = 7;

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Star/getStarList", r -> cards(s, r, s.all("star"), 10));
        m.on("Common.wp/Star/getHotStarList", r -> {
            List<JsonObject> stars = new ArrayList<>();
            for (JsonObject star : s.all("star")) stars.add(card(s, star, r.s("wpuser_id")));
            return r.page(byNumber(stars, "follow_num"), 10);
        });
        m.on("Common.wp/Star/getTypeStarList", r -> cards(s, r, s.where("star", "type", r.need("type")), 10));
        m.on("Common.wp/Star/searchStarList", r -> cards(s, r, search(s, r), 10));
        m.on("Common.wp/Star/getStarListForVideo", r -> cards(s, r, s.all("star"), 10));
        m.on("Common.wp/Star/searchStarListForVideo", r -> cards(s, r, search(s, r), 10));
        // paged (5) in the user centre, all of them when no page is sent (MainActivity caches them)
        m.on("Common.wp/Star/getFollowStarList", r -> {
            List<JsonObject> stars = new ArrayList<>();
            for (JsonObject l : s.links("follow_star", "wpuser_id", r.s("wpuser_id"))) {
                JsonObject star = s.get("star", str(l, "target_id"));
                if (star != null) stars.add(star);
            }
            return cards(s, r, stars, r.fields.containsKey("page") ? 5 : stars.size());
        });
        m.on("Common.wp/Star/getStarDetail", r -> {
            JsonObject star = s.must("star", r.need("star_id"));
            String me = r.s("wpuser_id"), id = str(star, "star_id");
            JsonObject o = card(s, star, me);
            for (String k : new String[]{"location", "light_num", "vote_num", "is_selling"}) o.add(k, star.get(k));
            o.addProperty("is_sign", signed(s, me, id, Store.now()) != null ? 1 : 0);
            o.addProperty("is_lighting", lit(star) ? 1 : 0);
            o.addProperty("is_light", s.linked("light_star", me, id) ? 1 : 0);
            o.addProperty("is_vote", s.linked("vote_star", me, id) ? 1 : 0);
            o.add("banner", banners(s, id));
            return o;
        });
        m.on("Common.wp/Star/getStarNewsList", r -> {
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject n : about(s, "news", r.need("star_id"))) {
                news.add(pick(n, "news_id", "title", "intro", "cover", "source", "datetime", "agree_num", "comment_num"));
            }
            return r.page(Store.newest(news, "datetime"), 10);
        });
        m.on("Common.wp/Star/getStarVideoList", r -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject v : about(s, "video", r.need("star_id"))) {
                // only the published ones, as VideoApi's lists
                if (str(v, "status").equals("审核通过")) videos.add(pick(v, "video_id", "title", "cover", "duration", "view_num", "comment_num", "time_create"));
            }
            return r.page(Store.newest(videos, "time_create"), 10);
        });
        // TravelActivity: the star's trips (collection travel), soonest first
        m.on("Common.wp/Star/getStarTravelList", r -> {
            List<JsonObject> trips = new ArrayList<>();
            for (JsonObject t : s.where("travel", "star_id", r.need("star_id"))) trips.add(pick(t, "title", "address", "datetime"));
            trips.sort((a, b) -> str(a, "datetime").compareTo(str(b, "datetime")));
            return r.page(trips, 10);
        });
        m.on("Common.wp/Star/getFollowUserList", r -> {
            List<JsonObject> fans = new ArrayList<>();
            for (JsonObject l : r.page(s.links("follow_star", "target_id", r.need("star_id")), 10)) {
                JsonObject u = s.get("wpuser", str(l, "wpuser_id"));
                if (u == null) continue;
                JsonObject o = pick(u, "wpuser_id", "username", "head_pic", "signature");
                o.addProperty("is_follow", s.linked("follow_user", r.s("wpuser_id"), str(u, "wpuser_id")) ? 1 : 0);
                fans.add(o);
            }
            return fans;
        });
        m.on("Common.wp/Star/getRankStarList", r -> {
            List<JsonObject> rank = new ArrayList<>();
            for (JsonObject star : s.all("star")) {
                JsonObject o = pick(star, "star_id", "starname", "head_pic");
                o.addProperty("score", score(s, star));
                rank.add(o);
            }
            return r.page(byNumber(rank, "score"), 10);
        });
        m.on("Common.wp/Star/getVoteStarList", r -> {
            List<JsonObject> stars = new ArrayList<>();
            for (JsonObject star : s.all("star")) {
                if (!voting(star)) continue;
                JsonObject o = card(s, star, r.s("wpuser_id"));
                o.add("vote_num", star.get("vote_num"));
                o.addProperty("is_vote", s.linked("vote_star", r.s("wpuser_id"), str(star, "star_id")) ? 1 : 0);
                stars.add(o);
            }
            return byNumber(stars, "vote_num");
        });

        m.on("Auth.wp/Star/followStar", r -> {
            String id = str(s.must("star", r.need("star_id")), "star_id");
            if (!s.link("follow_star", r.me(), id, true)) throw new Fail("已经关注过了");
            s.link("followed_star", r.me(), id, true);
            return null;
        });
        m.on("Auth.wp/Star/unfollowStar", r -> {
            if (!s.link("follow_star", r.me(), r.need("star_id"), false)) throw new Fail("还没有关注");
            return null;
        });
        m.on("Auth.wp/Star/signStar", r -> {
            String id = followed(s, r, "关注明星后，才能签到").get("star_id").getAsString(), now = Store.now();
            if (signed(s, r.me(), id, now) != null) throw new Fail("今天已经签到过了");
            JsonObject yesterday = signed(s, r.me(), id, Store.time(System.currentTimeMillis() - 24 * 3600 * 1000));
            JsonObject sign = new JsonObject();
            sign.addProperty("wpuser_id", r.me());
            sign.addProperty("target_id", id);
            sign.addProperty("time", now);
            sign.addProperty("day", yesterday == null ? 1 : yesterday.get("day").getAsInt() + 1);
            s.all("sign_star").add(sign);
            return pick(sign, "day");
        });
        m.on("Auth.wp/Star/lightStar", r -> {
            JsonObject star = followed(s, r, "关注明星后，才能点亮明星!");
            if (!s.link("light_star", r.me(), str(star, "star_id"), true)) throw new Fail("已经点亮过了");
            star.addProperty("light_num", star.get("light_num").getAsInt() + 1);
            return null;
        });
        m.on("Auth.wp/Star/voteStar", r -> {
            JsonObject star = followed(s, r, "请先关注该明星再投票！");
            if (!voting(star)) throw new Fail("该明星暂未开放投票");
            if (!s.link("vote_star", r.me(), str(star, "star_id"), true)) throw new Fail("已经投过票了");
            JsonObject vote = s.links("vote_star", "wpuser_id", r.me()).get(0);
            vote.addProperty("province", r.s("province"));
            vote.addProperty("city", r.s("city"));
            star.addProperty("vote_num", star.get("vote_num").getAsInt() + 1);
            return null;
        });
    }

    /** A star in the lists: StarList, CareStar, SearchStarList, MyFocusStar. */
    static JsonObject card(Store s, JsonObject star, String me) {
        String id = str(star, "star_id");
        JsonObject o = pick(star, "star_id", "starname", "head_pic");
        o.addProperty("follow_num", s.where("follow_star", "target_id", id).size());
        o.addProperty("is_follow", s.linked("follow_star", me, id) ? 1 : 0);
        return o;
    }

    private static List<JsonObject> cards(Store s, Req r, List<JsonObject> stars, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject star : r.page(stars, size)) out.add(card(s, star, r.s("wpuser_id")));
        return out;
    }

    private static List<JsonObject> search(Store s, Req r) {
        String keyword = r.need("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject star : s.all("star")) if (str(star, "starname").contains(keyword)) found.add(star);
        return found;
    }

    /** Banners of a star ("" for the index page's). */
    static JsonArray banners(Store s, String starId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : s.where("banner", "star_id", starId)) out.add(pick(b, "type", "jump_id", "extra", "md5"));
        return out;
    }

    /** Items of a collection about the star: its star_id or one of its star_list. */
    private static List<JsonObject> about(Store s, String coll, String starId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.all(coll)) {
            boolean listed = false;
            if (o.has("star_list") && o.get("star_list").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("star_list")) listed |= e.getAsString().equals(starId);
            }
            if (listed || str(o, "star_id").equals(starId)) out.add(o);
        }
        return out;
    }

    /** Greatest number first. */
    static List<JsonObject> byNumber(List<JsonObject> list, String key) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort((a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble()));
        return out;
    }

    private static boolean lit(JsonObject star) {
        return star.get("light_num").getAsInt() >= LIGHT_FULL;
    }

    private static boolean voting(JsonObject star) {
        return lit(star) && star.get("is_selling").getAsInt() == 0;
    }

    private static JsonObject followed(Store s, Req r, String refused) {
        JsonObject star = s.must("star", r.need("star_id"));
        if (!s.linked("follow_star", r.me(), str(star, "star_id"))) throw new Fail(refused);
        return star;
    }

    /** The user's sign for the star on that time's day. */
    private static JsonObject signed(Store s, String user, String starId, String time) {
        for (JsonObject o : s.where("sign_star", "wpuser_id", user)) {
            if (str(o, "target_id").equals(starId) && day(str(o, "time")).equals(day(time))) return o;
        }
        return null;
    }

    private static String day(String time) {
        return time.length() < 10 ? time : time.substring(0, 10);
    }

    // RankRuleActivity's rules: a sign 2 points, 1 more each day of a run (up to SIGN_MAX_DAYS); a user's first follow 10;
    // a user's first post of a day 3; a comment in its posts 0.5 (one per post and user, at most 3 points a user a day)
    private static long score(Store s, JsonObject star) {
        String id = str(star, "star_id");
        double score = star.get("score").getAsDouble();
        Set<String> fans = new HashSet<>(), postDays = new HashSet<>(), commented = new HashSet<>();
        for (String rel : new String[]{"follow_star", "followed_star"}) {
            for (JsonObject l : s.where(rel, "target_id", id)) fans.add(str(l, "wpuser_id"));
        }
        score += 10 * fans.size();
        for (JsonObject l : s.where("sign_star", "target_id", id)) score += 1 + Math.min(l.get("day").getAsInt(), SIGN_MAX_DAYS);
        Map<String, Integer> perDay = new HashMap<>();
        for (JsonObject p : s.where("post", "star_id", id)) {
            postDays.add(str(p, "wpuser_id") + " " + day(str(p, "time_create")));
            for (JsonObject c : CircleApi.comments(s, str(p, "post_id"))) {
                String user = str(c, "wpuser_id");
                if (commented.add(user + " " + str(p, "post_id")) && perDay.merge(user + " " + day(str(c, "datetime")), 1, Integer::sum) <= 6) {
                    score += 0.5;
                }
            }
        }
        return (long) (score + 3 * postDays.size());
    }
}

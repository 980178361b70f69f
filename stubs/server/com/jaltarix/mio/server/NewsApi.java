package com.jaltarix.mio.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/News, the news (collection news: star_id,
// title, intro, cover, source, content, datetime and counters), their comment lists and the user's collected news
// (relation collect_news).
class NewsApi {
    private static final String[] CARD = {"news_id", "title", "intro", "cover", "source", "datetime", "agree_num", "comment_num"};

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/News/getNewsList", r -> cards(r.page(Store.newest(s.all("news"), "datetime"), 10)));
        m.on("Common.wp/News/searchNewsList", r -> {
            String keyword = r.need("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : s.all("news")) if (str(n, "title").contains(keyword) || str(n, "intro").contains(keyword)) found.add(n);
            return cards(r.page(Store.newest(found, "datetime"), 10));
        });
        m.on("Common.wp/News/getNewsDetail", r -> {
            JsonObject n = s.must("news", r.need("news_id")), o = pick(n, CARD);
            String me = r.s("wpuser_id"), id = str(n, "news_id");
            o.add("content", n.get("content"));
            o.add("view_num", n.get("view_num"));
            o.addProperty("is_agree", s.linked("agree_news", me, id) ? 1 : 0);
            o.addProperty("is_collect", s.linked("collect_news", me, id) ? 1 : 0);
            return o;
        });
        m.on("Common.wp/News/getCollectNewsList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.links("collect_news", "wpuser_id", r.need("wpuser_id"))) {
                JsonObject n = s.get("news", str(l, "target_id"));
                if (n != null) found.add(n);
            }
            return cards(r.page(found, 5));
        });
        PmvnApi.commentLists(m, "News", "News");
    }

    private static List<JsonObject> cards(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list) out.add(pick(n, CARD));
        return out;
    }
}

package com.jaltarix.mio.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.jaltarix.mio.server.Store.pick;

// Server stand-in for tests and the start, not the real backend: Common.wp/Album, a star's albums (collection album,
// newest first) and their pictures (collection picture, by album_id).
class AlbumApi {
    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Album/getAlbumList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : r.page(Store.newest(s.where("album", "star_id", r.need("star_id")), "time"), 10)) {
                out.add(pick(a, "album_id", "title", "cover"));
            }
            return out;
        });
        m.on("Common.wp/Album/getPictureList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.page(s.where("picture", "album_id", r.need("album_id")), 10)) out.add(pick(p, "md5"));
            return out;
        });
    }
}

package com.jaltarix.mio.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

// Server stand-in for tests and the start, not the real backend: Common.wp/Shop, a star's goods (collection goods)
// of one type (同款 or 签名), each with the shop page it links to.
class ShopApi {
    static void register(MioServer m) {
        m.on("Common.wp/Shop/getGoodsList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : m.store.where("goods", "star_id", r.need("star_id"))) {
                if (Store.str(g, "type").equals(r.s("type"))) list.add(Store.pick(g, "goods_id", "title", "cover", "price", "location"));
            }
            return r.page(list, 4);
        });
    }
}

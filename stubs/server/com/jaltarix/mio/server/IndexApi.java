package com.jaltarix.mio.server;

// Server stand-in for tests and the start, not the real backend: Common.wp/Index, the home page's banners (the items
// of collection banner that belong to no star).
class IndexApi {
    static void register(MioServer m) {
        m.on("Common.wp/Index/getIndexBanner", r -> StarApi.banners(m.store, ""));
    }
}

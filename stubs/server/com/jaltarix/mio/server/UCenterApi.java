package com.jaltarix.mio.server;

import com.google.gson.JsonObject;

// Server stand-in for tests and the start, not the real backend: the Auth.wp/UCenter paths over the user's
// delivery addresses (collection express) and orders (collection order; an order item holds its order fields
// and the detail's ticket, express_info, er_code, message, ticket_address, company_address).
class UCenterApi {
    private static final String[] DETAIL = {"ticket", "express_info", "er_code", "message", "ticket_address", "company_address"};

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Auth.wp/UCenter/getExpressInfoList", r -> r.page(Store.newest(s.where("express", "wpuser_id", r.me()), "is_default"), 5));
        m.on("Auth.wp/UCenter/createExpressInfo", r -> {
            JsonObject e = new JsonObject();
            e.add("wpuser_id", r.user.get("wpuser_id"));
            fill(s, r, e);
            return s.add("express", e).get("express_id");
        });
        m.on("Auth.wp/UCenter/alterExpressInfo", r -> {
            fill(s, r, s.own("express", r.need("express_id"), r.me()));
            return null;
        });
        m.on("Auth.wp/UCenter/uncreateExpressInfo", r -> {
            s.all("express").remove(s.own("express", r.need("express_id"), r.me()));
            return null;
        });

        m.on("Auth.wp/UCenter/getOrderList", r -> r.page(Store.newest(s.where("order", "wpuser_id", r.me()), "time_start"), 5));
        m.on("Auth.wp/UCenter/getOrderDetail", r -> {
            JsonObject order = s.own("order", r.need("order_id"), r.me()), detail = new JsonObject();
            detail.add("order", order);
            for (String k : DETAIL) if (order.has(k)) detail.add(k, order.get(k));
            return detail;
        });
        m.on("Auth.wp/UCenter/uncreateOrder", r -> {
            s.all("order").remove(s.own("order", r.need("order_id"), r.me()));
            return null;
        });
    }

    // a new default address takes the default from the user's others
    private static void fill(Store s, Req r, JsonObject e) {
        for (String k : new String[]{"name", "phone", "region", "address"}) e.addProperty(k, r.need(k));
        e.addProperty("is_default", r.i("is_default", 0));
        if (r.i("is_default", 0) != 1) return;
        for (JsonObject o : s.where("express", "wpuser_id", r.me())) if (o != e) o.addProperty("is_default", 0);
    }
}

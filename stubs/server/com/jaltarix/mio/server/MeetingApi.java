package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.jaltarix.mio.server.MioServer.Fail;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.jaltarix.mio.server.Store.pick;
import static com.jaltarix.mio.server.Store.str;

/*
 * Server stand-in for tests and the start, not the real backend: Common.wp/Meeting and Auth.wp/Meeting. A meeting
 * sells until its time_hold; its "ticket" levels are price levels (预售购票: num tickets, sold before the stand-in
 * started) or seat areas (全景选座: rows x seats; seat id = area number, row and seat in two digits each, 10508 =
 * area 1 row 5 seat 8). Sold counts are read from the orders that hold them (paid, or unpaid and not expired).
 * Orders are created unpaid: createOrder (seats, status 1 正在下单), createPreOrder and completeOrder (buyer and
 * delivery filled in, status 2 等待付款) hand back what the app passes to WeChat Pay / Alipay; no route marks an
 * order paid (that is the payment service's notice, which no stand-in sends). Comments, agrees and collects are
 * PmvnApi's (collection comment, relations agree_comment and collect_meeting).
 */
class MeetingApi {
    private static final String COLLECT = "collect_meeting";
    private static final long PAY_MINUTES = 15;

    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Meeting/getMeetingList", r -> {
            boolean selling = r.i("is_selling", 1) == 1;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : Store.newest(s.all("meeting"), "time_hold")) if (selling(o) == selling) list.add(card(s, o));
            if (selling) Collections.reverse(list);
            return r.page(list, 5);
        });
        m.on("Common.wp/Meeting/getCollectMeetingList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : r.page(s.links(COLLECT, "wpuser_id", r.s("wpuser_id")), 5)) {
                JsonObject o = s.get("meeting", str(l, "target_id"));
                if (o != null) list.add(card(s, o));
            }
            return list;
        });
        m.on("Common.wp/Meeting/getMeetingDetail", r -> {
            JsonObject o = s.must("meeting", r.need("meeting_id")), detail = new JsonObject(), meeting = card(s, o);
            for (String k : new String[]{"detail_pic", "notice", "content", "sell_type"}) meeting.add(k, o.get(k));
            meeting.addProperty("is_collect", s.linked(COLLECT, r.s("wpuser_id"), str(o, "meeting_id")) ? 1 : 0);
            detail.add("meeting", meeting);
            detail.add("comment", PmvnApi.rows(s, r.s("wpuser_id"), PmvnApi.hot(PmvnApi.top(s, "meeting", str(o, "meeting_id")))));
            return detail;
        });
        PmvnApi.commentLists(m, "Meeting", "Meeting");
        m.on("Common.wp/Meeting/getMeetingPreTicket", r -> {
            JsonObject mt = s.must("meeting", r.need("meeting_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : levels(mt)) {
                JsonObject o = pick(t, "code", "price");
                o.addProperty("ticket_rest", Math.max(0, num(t) - sold(s, mt, t, null)));
                list.add(o);
            }
            return list;
        });

        m.on("Auth.wp/Meeting/createPreOrder", r -> {
            JsonObject mt = open(s, r), want = JsonParser.parseString(r.need("ticket_list")).getAsJsonObject();
            JsonArray tickets = new JsonArray();
            for (JsonObject t : levels(mt)) {
                int n = want.has(str(t, "code")) ? want.get(str(t, "code")).getAsInt() : 0;
                if (n <= 0) continue;
                if (n > num(t) - sold(s, mt, t, null)) throw new Fail("余票不足");
                tickets.add(ticket(str(t, "desc"), t, n));
            }
            if (tickets.size() == 0) throw new Fail("你还没有选票");
            JsonObject o = order(s, r, mt, tickets);
            fill(s, r, o);
            return pay(o);
        });
        m.on("Auth.wp/Meeting/createOrder", r -> {
            JsonObject mt = open(s, r);
            JsonArray tickets = new JsonArray();
            for (JsonElement id : r.array("ticket_list")) {
                JsonObject t = area(mt, id.getAsInt());
                String desc = seat(t, id.getAsInt());
                if (sold(s, mt, t, desc) > 0) throw new Fail("座位已被选");
                tickets.add(ticket(desc, t, 1));
            }
            if (tickets.size() == 0) throw new Fail("你还没有选座");
            return pick(order(s, r, mt, tickets), "order_id", "total_money");
        });
        m.on("Auth.wp/Meeting/completeOrder", r -> {
            JsonObject o = unpaid(s, r);
            fill(s, r, o);
            return pay(o);
        });
        m.on("Auth.wp/Meeting/continuePayOrder", r -> {
            JsonObject o = unpaid(s, r);
            if (o.get("status").getAsInt() < 2) throw new Fail("请先完善订单信息");
            return pay(o);
        });

        // the pages FullTicketSelectActivity's web view loads: the app names no meeting, so they show the plan of the
        // venue the 全景选座 meetings share; a seat is handed to the app as a callback://...?data&id=&desc=&money=&imagesrc=
        // link, and the page asks for the chosen ones with callback://getlist/1.html (0: no seats), answered by selectTicket
        m.on("Static/webview/HTML/1/area.html", r -> new MioServer.Page(seatPage(s.find("meeting", "sell_type", "全景选座"))));
        m.on("Static/webview/VR/VR.html", r -> {
            int id = r.i("seatid", 0);
            return new MioServer.Page(html("全景看台", "<p>" + seat(area(s.find("meeting", "sell_type", "全景选座"), id), id).replace('^', ' ') + " 的舞台视角</p>"));
        });
        m.on("Static/webview/clause.html", r -> new MioServer.Page(html("服务条款", "<p>1. 每个账号每场限购4张，门票售出后不退不换。</p>"
                + "<p>2. 订单需在下单后15分钟内付款，逾期自动取消。</p><p>3. 身份证取票需本人携带下单时填写的身份证。</p>")));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String seatPage(JsonObject mt) {
        StringBuilder b = new StringBuilder("<style>a{display:inline-block;width:2em;border:1px solid #ccc}a.on{background:#ffe119}</style>");
        List<JsonObject> areas = levels(mt);
        for (int a = 1; a <= areas.size(); a++) {
            JsonObject t = areas.get(a - 1);
            b.append("<h3>").append(str(t, "desc")).append(" ￥").append(str(t, "price")).append("</h3>");
            for (int row = 1; row <= t.get("rows").getAsInt(); row++) {
                b.append("<p>").append(row).append("排");
                for (int no = 1, id = a * 10000 + row * 100 + 1; no <= t.get("seats").getAsInt(); no++, id++) {
                    StringBuilder desc = new StringBuilder();
                    for (byte x : seat(t, id).getBytes(StandardCharsets.UTF_8)) desc.append(x < 0 || x == '^' ? String.format("%%%02X", x & 0xff) : (char) x);
                    b.append(String.format("<a id=\"s%d\" href=\"callback://seat?data&amp;id=%d&amp;desc=%s&amp;money=%s&amp;imagesrc=http://image.app.example/seat-view-%d\">%d</a>",
                            id, id, desc, str(t, "price"), a, no));
                }
            }
        }
        b.append("<script>function mark(id,on){var a=document.getElementById('s'+id);if(a)a.className=on?'on':''}")
                .append("function selectTicket(ids){ids.split(',').forEach(function(id){mark(id,true)})}function deleteSeat(id){mark(id,false)}")
                .append("document.addEventListener('click',function(e){if(e.target.id)mark(e.target.id.substring(1),e.target.className!='on')});")
                .append("location.href='callback://getlist/").append(areas.isEmpty() ? 0 : 1).append(".html'</script>");
        return html("全景选座", b.toString());
    }

    /** The seat area of a seat id (area number, row and seat in two digits each: 10508 = area 1 row 5 seat 8). */
    private static JsonObject area(JsonObject meeting, int seat) {
        List<JsonObject> areas = levels(meeting);
        int area = seat / 10000, row = seat / 100 % 100, no = seat % 100;
        JsonObject t = area >= 1 && area <= areas.size() ? areas.get(area - 1) : new JsonObject();
        if (!t.has("rows") || row < 1 || no < 1 || row > t.get("rows").getAsInt() || no > t.get("seats").getAsInt()) {
            throw new Fail("没有这个座位");
        }
        return t;
    }

    /** The seat's ticket desc: area^row排seat座. */
    private static String seat(JsonObject area, int seat) {
        return str(area, "desc") + "^" + seat / 100 % 100 + "排" + seat % 100 + "座";
    }

    private static boolean selling(JsonObject meeting) {
        return str(meeting, "time_hold").compareTo(Store.now()) > 0;
    }

    private static List<JsonObject> levels(JsonObject meeting) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : meeting.getAsJsonArray("ticket")) list.add(e.getAsJsonObject());
        return list;
    }

    private static int num(JsonObject level) {
        return level.has("rows") ? level.get("rows").getAsInt() * level.get("seats").getAsInt() : level.get("num").getAsInt();
    }

    /** Tickets of this level (or of this one seat) sold: seeded, or held by a paid or unexpired order. */
    private static int sold(Store s, JsonObject meeting, JsonObject level, String seat) {
        int n = seat == null && level.has("sold") ? level.get("sold").getAsInt() : 0;
        String desc = str(level, "desc");
        for (JsonObject o : s.where("order", "meeting_id", str(meeting, "meeting_id"))) {
            if (o.get("status").getAsInt() < 3 && str(o, "time_expire").compareTo(Store.now()) < 0) continue;
            for (JsonElement e : o.getAsJsonArray("ticket")) {
                String d = str(e.getAsJsonObject(), "desc");
                if (seat == null ? d.equals(desc) || d.startsWith(desc + "^") : d.equals(seat)) n += e.getAsJsonObject().get("ticket_num").getAsInt();
            }
        }
        return n;
    }

    /** The list card (MeetStar, CollectMeetStar) with the lowest price, days left and tickets left. */
    private static JsonObject card(Store s, JsonObject meeting) {
        JsonObject o = pick(meeting, "meeting_id", "title", "address", "time_hold", "index_pic", "is_index");
        double min = Double.MAX_VALUE;
        int all = 0, rest = 0;
        for (JsonObject t : levels(meeting)) {
            min = Math.min(min, t.get("price").getAsDouble());
            all += num(t);
            rest += Math.max(0, num(t) - sold(s, meeting, t, null));
        }
        o.addProperty("min", levels(meeting).isEmpty() ? 0 : min);
        o.addProperty("ticket_all", all);
        o.addProperty("ticket_rest", rest);
        o.addProperty("day_rest", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(meeting, "time_hold").substring(0, 10)))));
        return o;
    }

    private static JsonObject open(Store s, Req r) {
        JsonObject mt = s.must("meeting", r.need("meeting_id"));
        if (!selling(mt)) throw new Fail("活动已结束");
        return mt;
    }

    private static JsonObject ticket(String desc, JsonObject level, int n) {
        JsonObject t = new JsonObject();
        t.addProperty("desc", desc);
        t.add("price", level.get("price"));
        t.addProperty("ticket_num", n);
        return t;
    }

    /** A new unpaid order (Order's fields and the detail's ticket list) with OrderBuyActivity's first choices. */
    private static JsonObject order(Store s, Req r, JsonObject mt, JsonArray tickets) {
        JsonObject o = pick(mt, "meeting_id", "title", "sell_type", "time_hold", "address");
        o.add("wpuser_id", r.user.get("wpuser_id"));
        o.add("index_pic", mt.getAsJsonArray("index_pic").get(0));
        for (String k : new String[]{"name", "phone", "identity_card"}) o.addProperty(k, "");
        o.addProperty("deliver_way", "身份证");
        o.addProperty("pay_way", "支付宝");
        int count = 0;
        double total = 0;
        for (JsonElement e : tickets) {
            count += e.getAsJsonObject().get("ticket_num").getAsInt();
            total += e.getAsJsonObject().get("ticket_num").getAsInt() * e.getAsJsonObject().get("price").getAsDouble();
        }
        o.addProperty("ticket_count", count);
        o.addProperty("total_money", total);
        long now = System.currentTimeMillis();
        o.addProperty("time_start", Store.time(now));
        o.addProperty("time_expire", Store.time(now + PAY_MINUTES * 60 * 1000));
        o.addProperty("status", 1);
        o.add("ticket", tickets);
        return s.add("order", o);
    }

    private static JsonObject unpaid(Store s, Req r) {
        JsonObject o = s.own("order", r.need("order_id"), r.me());
        if (o.get("status").getAsInt() >= 3) throw new Fail("订单已支付");
        if (str(o, "time_expire").compareTo(Store.now()) < 0) throw new Fail("该订单已经过期");
        return o;
    }

    /** The buyer and the delivery (身份证: ticket office, 快递: the user's address, 自取: company and pickup code). */
    private static void fill(Store s, Req r, JsonObject o) {
        for (String k : new String[]{"name", "phone", "identity_card", "deliver_way", "pay_way", "receipt"}) {
            if (r.fields.containsKey(k)) o.addProperty(k, r.s(k));
        }
        for (String k : new String[]{"express_info", "message", "ticket_address", "company_address", "er_code"}) o.remove(k);
        switch (str(o, "deliver_way")) {
            case "快递":
                o.add("express_info", pick(s.own("express", r.need("express_id"), r.me()), "region", "address"));
                break;
            case "自取":
                o.addProperty("company_address", "示例市示例路100号");
                o.addProperty("er_code", "MIO-ORDER-" + str(o, "order_id"));
                break;
            default:
                o.addProperty("message", "请携带下单时填写的身份证入场");
                o.addProperty("ticket_address", str(o, "address") + "东门售票处");
        }
        o.addProperty("status", 2);
    }

    /** What the app hands to WeChat Pay (WXPayData: orderinfo + order_id) or Alipay (orderinfo, a string). */
    private static JsonObject pay(JsonObject order) {
        JsonObject info = new JsonObject(), data = new JsonObject();
        String nonce = UUID.randomUUID().toString().replace("-", ""), time = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + time + str(order, "order_id");
        info.addProperty("appid", "YOUR_WX_APP_ID");
        info.addProperty("partnerid", "1900000109");
        info.addProperty("prepayid", prepay);
        info.addProperty("newPackage", "Sign=WXPay");
        info.addProperty("noncestr", nonce);
        info.addProperty("timestamp", time);
        info.addProperty("sign", MioServer.sha1(prepay + nonce + time + str(order, "total_money")).toUpperCase());
        // Alipay takes the signed order as one string
        String ali = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&out_trade_no=" + str(order, "order_id")
                + "&total_amount=" + str(order, "total_money") + "&timestamp=" + time;
        if (str(order, "pay_way").equals("支付宝")) data.addProperty("orderinfo", ali + "&sign=" + MioServer.sha1(ali));
        else data.add("orderinfo", info);
        data.add("order_id", order.get("order_id"));
        return data;
    }
}

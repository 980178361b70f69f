package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jaltarix.mio.util.AesUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.jaltarix.mio.server.Store.str;
import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Server stand-in for tests and the start, not the real backend: the private letters of SocketService (port 5200).
 * Each line is an AES-encrypted (AesUtil) command {"cmd":..,"data":..}; the first must be the authentication
 * {auth_id, secret = pass10}. heartBeat is answered "ok", everything else {"type":..,"data":..} encrypted:
 * getchatlist -> chatlist (one UserList per partner, newest first, with the unread count), gethistorymsg {to_uid,
 * msg_id} -> historymsg (20 letters older than msg_id, 0 the newest, newest first), readmsg {to_uid} -> readmsg 1,
 * sendmsg {to_uid, msg} -> sendmsg 1 (0 when refused) and newmsg to the receiver's open connections. A letter row
 * is [letter_id, sender, msg, time in seconds]; collection "letter" {wpuser_id (sender), to_uid, msg, time, is_read}.
 */
class LetterSocket extends SocketStandIn {
    private final Store s;

    LetterSocket(Store s) {
        this.s = s;
    }

    @Override
    void serve(Conn c) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(c.so.getInputStream(), UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            JsonObject cmd = JsonParser.parseString(AesUtil.desEncrypt(line.trim())).getAsJsonObject();
            JsonObject d = cmd.get("data") != null && cmd.get("data").isJsonObject() ? cmd.getAsJsonObject("data") : new JsonObject();
            String me = c.group, to = str(d, "to_uid");
            if (me == null) {
                JsonObject u = s.get("wpuser", str(d, "auth_id"));
                if (!str(cmd, "cmd").equals("authentication") || u == null
                        || !MioServer.sha1(str(u, "password")).substring(0, 10).equals(str(d, "secret"))) return;
                join(c, str(u, "wpuser_id"));
                continue;
            }
            synchronized (s) {
                switch (str(cmd, "cmd")) {
                    case "heartBeat":
                        c.send("ok");
                        break;
                    case "getchatlist":
                        reply(c, "chatlist", chatList(me));
                        break;
                    case "gethistorymsg":
                        long before = d.get("msg_id").getAsLong();
                        JsonArray rows = new JsonArray();
                        for (JsonObject l : between(me, to)) {
                            if ((before == 0 || id(l) < before) && rows.size() < 20) rows.add(row(l));
                        }
                        reply(c, "historymsg", rows);
                        break;
                    case "readmsg":
                        for (JsonObject l : between(me, to)) if (str(l, "to_uid").equals(me)) l.addProperty("is_read", 1);
                        reply(c, "readmsg", new JsonPrimitive(1));
                        break;
                    case "sendmsg":
                        if (s.get("wpuser", to) == null || s.linked("black_user", to, me) || str(d, "msg").isEmpty()) {
                            reply(c, "sendmsg", new JsonPrimitive(0));
                            break;
                        }
                        JsonObject l = new JsonObject();
                        l.addProperty("wpuser_id", me);
                        l.addProperty("to_uid", to);
                        l.addProperty("msg", str(d, "msg"));
                        l.addProperty("time", System.currentTimeMillis() / 1000);
                        l.addProperty("is_read", 0);
                        s.add("letter", l);
                        reply(c, "sendmsg", new JsonPrimitive(1));
                        JsonObject o = new JsonObject();
                        o.addProperty("type", "newmsg");
                        o.add("data", row(l));
                        sendTo(to, AesUtil.encrypt(o.toString()));
                        break;
                }
            }
        }
    }

    private static void reply(Conn c, String type, JsonElement data) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        c.send(AesUtil.encrypt(o.toString()));
    }

    private static long id(JsonObject l) {
        return l.get("letter_id").getAsLong();
    }

    private static JsonArray row(JsonObject l) {
        JsonArray a = new JsonArray();
        for (String k : new String[]{"letter_id", "wpuser_id", "msg", "time"}) a.add(str(l, k));
        return a;
    }

    // the letters between the two users, newest first (to null: all of the user's letters)
    private List<JsonObject> between(String me, String other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.all("letter")) {
            String from = str(l, "wpuser_id"), to = str(l, "to_uid");
            if (from.equals(me) && (other == null || to.equals(other)) || to.equals(me) && (other == null || from.equals(other))) out.add(l);
        }
        out.sort((a, b) -> Long.compare(id(b), id(a)));
        return out;
    }

    private JsonArray chatList(String me) {
        JsonArray list = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject l : between(me, null)) {
            String other = str(l, str(l, "wpuser_id").equals(me) ? "to_uid" : "wpuser_id");
            if (!seen.add(other)) continue;
            JsonObject u = s.get("wpuser", other), o = Store.pick(u, "wpuser_id", "username", "head_pic");
            o.addProperty("content", str(l, "msg"));
            o.addProperty("datetime", str(l, "time"));
            int unread = 0;
            for (JsonObject x : between(me, other)) if (str(x, "to_uid").equals(me) && str(x, "is_read").equals("0")) unread++;
            o.addProperty("unreadct", unread);
            list.add(o);
        }
        return list;
    }
}

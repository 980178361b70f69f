package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jaltarix.mio.util.AesUtil;

import java.io.InputStream;

import static com.jaltarix.mio.server.Store.str;
import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Server stand-in for tests and the start, not the real backend: the live comments of LiveChatService (port 23333).
 * The app writes without line ends, so each read is one message: first the AES-encrypted (AesUtil) join
 * {wpuser_id, username, live_video_id}, then each comment as plain text. Rooms are per live_video_id; every member
 * gets plain JSON lines: {"type":"count","data":<members>} on each join and leave, and each comment as
 * {"type":"danmu","data":"[[username,comment]]"} (the JSON array as a string, as LiveChatService parses it).
 */
class DanmuSocket extends SocketStandIn {
    @Override
    void serve(Conn c) throws Exception {
        InputStream in = c.so.getInputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            String text = new String(b, 0, n, UTF_8).trim();
            if (text.isEmpty()) continue;
            if (c.group == null) {
                JsonObject j = JsonParser.parseString(AesUtil.desEncrypt(text)).getAsJsonObject();
                c.name = str(j, "username");
                join(c, str(j, "live_video_id"));
                count(c.group);
            } else {
                JsonArray row = new JsonArray(), rows = new JsonArray();
                row.add(c.name);
                row.add(text);
                rows.add(row);
                send(c.group, "danmu", new JsonPrimitive(rows.toString()));
            }
        }
    }

    @Override
    void gone(Conn c) {
        super.gone(c);
        if (c.group != null) count(c.group);
    }

    private void count(String room) {
        send(room, "count", new JsonPrimitive(groups.get(room).size()));
    }

    private void send(String room, String type, JsonPrimitive data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        sendTo(room, o.toString());
    }
}

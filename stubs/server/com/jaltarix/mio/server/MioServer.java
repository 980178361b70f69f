package com.jaltarix.mio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Server stand-in for tests and the start, not the real backend. One HTTP server on 127.0.0.1 answers every
 * placeholder host by path (HttpUtil swaps each URL's scheme and host for the mio.server property), from the
 * in-memory Store seeded from stubs/server/data. Each module registers its paths in its own *Api class; replies
 * use the envelope HttpEntity reads: {"result":..,"message":..,"data":..}.
 */
public class MioServer {
    public interface Handler {
        Object handle(Req r);
    }

    /** A refused request: the reply is result false with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** A reply sent as it is, outside the envelope (the pages the app's WebViews load, WeChat's sign-in API). */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    public final Store store = new Store(new File("stubs/server/data"));
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    /** WeChat's sign-in API (an outside service): a test's user info (JSON with openid) by the sign-in code it answers. */
    public final Map<String, String> weChatUsers = new ConcurrentHashMap<>();
    /** Uploaded files by object key (OSS putObject), served back at /<key> (MD5.geturl). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private SocketStandIn http, letters, danmu;

    public static MioServer start() {
        return start(0);
    }

    public static MioServer start(int port) {
        MioServer m = new MioServer();
        LoginApi.register(m);
        UserApi.register(m);
        UCenterApi.register(m);
        SystemApi.register(m);
        StarApi.register(m);
        CircleApi.register(m);
        AlbumApi.register(m);
        IndexApi.register(m);
        NewsApi.register(m);
        VideoApi.register(m);
        LiveVideoApi.register(m);
        PmvnApi.register(m);
        MeetingApi.register(m);
        ShopApi.register(m);
        m.letters = new LetterSocket(m.store).start(5200);
        m.danmu = new DanmuSocket().start(23333);
        m.http = new SocketStandIn() {
            @Override
            void serve(Conn c) throws IOException {
                Exchange ex = new Exchange(c.so);
                synchronized (m.store) {    // one request at a time, as the letter socket: a test reads the store too
                    m.serve(ex);
                }
            }
        }.start(port);
        return m;
    }

    public String url() {
        return "http://127.0.0.1:" + http.port();
    }

    public void stop() {
        http.stop();
        letters.stop();
        danmu.stop();
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The last SMS code sent to this phone: SMS is an outside service, so tests and the launcher read it here. */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    void sendSms(String phone) {
        sms.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) throw new Fail("验证码错误");
    }

    void useSms(String phone, String code) {
        checkSms(phone, code);
        sms.remove(phone);
    }

    private void serve(Exchange ex) throws IOException {
        String path = ex.uri.getPath().replaceFirst("^/+", "");
        Handler handler = routes.get(path);
        String query = String.valueOf(ex.uri.getQuery());
        if (handler == null && ("PUT".equals(ex.method) || "GET".equals(ex.method) || query.contains("upload"))) {
            file(ex, path);
            return;
        }
        JsonObject reply = new JsonObject();
        int status = handler == null ? 404 : 200;
        Object data = null;
        try {
            if (handler == null) throw new Fail("没有这个接口: " + path);
            Req r = new Req(ex);
            if (path.startsWith("Auth.wp/")) auth(r);
            data = handler.handle(r);
            reply.addProperty("result", true);
            reply.addProperty("message", "成功");
        } catch (Fail f) {
            reply.addProperty("result", false);
            reply.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.addProperty("result", false);
            reply.addProperty("message", String.valueOf(e));
        }
        reply.add("data", GSON.toJsonTree(data));
        boolean page = data instanceof Page;
        byte[] out = (page ? ((Page) data).html : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.reply.put("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.send(status, out);
    }

    // OSS's PUT /<bucket>/<object> stores the body under the object key; GET /<key> gives it back (the seed data's
    // pictures, whose art is missing, as a blank placeholder). A multipart upload
    // (resumable upload): POST ?uploads starts it, PUT ?partNumber=N&uploadId= sends part N, POST ?uploadId= joins them.
    private void file(Exchange ex, String path) throws IOException {
        byte[] out = new byte[0];
        String key = path.substring(path.indexOf('/') + 1), query = String.valueOf(ex.uri.getQuery());
        String xml = "<Bucket>" + path.substring(0, Math.max(0, path.indexOf('/'))) + "</Bucket><Key>" + key + "</Key>";
        if ("PUT".equals(ex.method) && query.contains("partNumber=")) {
            parts.computeIfAbsent(key, k -> new TreeMap<>()).put(Integer.valueOf(query.replaceAll(".*partNumber=(\\d+).*", "$1")), ex.body);
            ex.reply.put("ETag", "\"" + key + "\"");
        } else if ("PUT".equals(ex.method)) {
            files.put(key, ex.body);
            ex.reply.put("ETag", "\"" + key + "\"");
        } else if (query.equals("uploads")) {
            parts.put(key, new TreeMap<>());
            out = ("<InitiateMultipartUploadResult>" + xml + "<UploadId>" + key + "</UploadId></InitiateMultipartUploadResult>").getBytes(StandardCharsets.UTF_8);
        } else if (query.contains("uploadId=")) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (byte[] part : parts.remove(key).values()) joined.write(part);
            files.put(key, joined.toByteArray());
            out = ("<CompleteMultipartUploadResult><Location>" + key + "</Location>" + xml + "<ETag>\"" + key + "\"</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8);
        } else {
            out = files.containsKey(path) ? files.get(path) : Files.readAllBytes(new File("stubs/server/data/blank.png").toPath());
        }
        if (query.contains("upload")) ex.reply.put("Content-Type", "application/xml");
        ex.send(200, out);
    }

    // every Auth.wp path: a registered wpuser_id, and pass10 = the first ten hex digits of SHA-1 of its password
    private void auth(Req r) {
        JsonObject u = store.get("wpuser", r.s("wpuser_id"));
        if (u == null || !sha1(Store.str(u, "password")).substring(0, 10).equals(r.s("pass10"))) {
            throw new Fail("登录已失效，请重新登录");
        }
        r.user = u;
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.jaltarix.mio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.jaltarix.mio.server.MioServer.Fail;
import com.jaltarix.mio.server.MioServer.Page;

import static com.jaltarix.mio.server.Store.str;

// Server stand-in for tests and the start, not the real backend: Common.wp/Lg and Common.wp/Rg (login, register,
// forgotten password, third-party login). The SMS codes go to MioServer.smsCode. Also WeChat's sign-in API (sns/...),
// an outside service answering only the users a test gave in MioServer.weChatUsers.
class LoginApi {
    static void register(MioServer m) {
        Store s = m.store;
        m.on("Common.wp/Lg/phoneLogin", r -> {
            JsonObject u = registered(s, r.need("phone"));
            if (!str(u, "password").equals(r.s("password"))) throw new Fail("密码错误");
            return str(u, "wpuser_id");
        });
        m.on("Common.wp/Rg/sendSmsToNewPhone", r -> {
            free(s, r.need("phone"));
            m.sendSms(r.s("phone"));
            return null;
        });
        m.on("Common.wp/Rg/phoneRegister", r -> {
            free(s, r.need("phone"));
            JsonObject u = user(r.s("phone"), "", "", r.need("password"));
            m.useSms(r.s("phone"), r.s("code"));
            u.addProperty("phone", r.s("phone"));
            return str(s.add("wpuser", u), "wpuser_id");
        });
        m.on("Common.wp/Lg/sendSmsToOldPhone", r -> {
            registered(s, r.need("phone"));
            m.sendSms(r.s("phone"));
            return null;
        });
        m.on("Common.wp/Lg/alterPassword", r -> {
            JsonObject u = registered(s, r.need("phone"));
            String password = r.need("password");
            m.useSms(r.s("phone"), r.s("code"));
            u.addProperty("password", password);
            return null;
        });
        // the app keeps the openid as the password of a third-party account
        m.on("Common.wp/Lg/thirdPartyLogin", r -> {
            String type = r.need("type"), openid = r.need("openid");
            for (JsonObject u : s.where("wpuser", "openid", openid)) {
                if (str(u, "openid_type").equals(type)) return str(u, "wpuser_id");
            }
            JsonObject u = user(r.s("username"), r.s("gender"), r.s("head_pic"), openid);
            u.addProperty("openid_type", type);
            u.addProperty("openid", openid);
            return str(s.add("wpuser", u), "wpuser_id");
        });
        // WeChat's replies come as WeChat sends them, outside the envelope; the sign-in code serves as the access token
        m.on("sns/oauth2/access_token", r -> {
            String user = m.weChatUsers.get(r.s("code"));
            if (user == null) return new Page("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            return new Page("{\"access_token\":\"" + r.s("code") + "\",\"openid\":" + JsonParser.parseString(user).getAsJsonObject().get("openid") + "}");
        });
        m.on("sns/userinfo", r -> new Page(m.weChatUsers.getOrDefault(r.s("access_token"), "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}")));
    }

    static JsonObject registered(Store s, String phone) {
        JsonObject u = s.find("wpuser", "phone", phone);
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    static void free(Store s, String phone) {
        if (s.find("wpuser", "phone", phone) != null) throw new Fail("该手机号已注册");
    }

    private static JsonObject user(String username, String gender, String headPic, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        u.addProperty("gender", gender);
        u.addProperty("head_pic", headPic);
        u.addProperty("birthdate", "");
        u.addProperty("signature", "");
        u.add("location", new JsonArray());
        u.add("label", new JsonArray());
        u.addProperty("password", password);
        return u;
    }
}

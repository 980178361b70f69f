/*
 * Exercises the login screen end to end: phone and password login, the register form on the same
 * screen, and the QQ, Weibo and WeChat sign-ins, each checked against the server's store and the
 * CacheUtil session. Results that depend on server replies are awaited through toasts or the
 * screen finishing. Third-party answers are primed through static setTestAnswer calls and reset in
 * finally blocks, so one test's answer cannot carry into the next. Each successful sign-in ends
 * with MainActivity started and the login screen finishing.
 */
package com.jaltarix.mio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.homepage.MainActivity;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.SHA;
import com.jaltarix.mio.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh login screen built
     * through the full create, start and resume setup.
     */
    private final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a matching toast that was followed by another one does
     * not count.
     */
    private boolean toast(String text) throws InterruptedException {
        return ServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneAndPasswordLogInAndOpenMain() throws Exception {
        type(R.id.phone_et, "13800138000");
        type(R.id.pass_et, "123456");
        Screens.click(login.findViewById(R.id.sure_btn));
        assertTrue(ServerRule.waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CacheUtil.isLogin(login));
        assertEquals("1", CacheUtil.getUserId(login));
        assertEquals(SHA.getSHA1("123456"), CacheUtil.getPassword(login));   // no password in clear in the cache
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        type(R.id.phone_et, "13800138000");
        type(R.id.pass_et, "654321");
        Screens.click(login.findViewById(R.id.sure_btn));
        assertTrue(toast("密码错误"));
        assertFalse(login.isFinishing());
        // getNextStartedActivity gives null when nothing was started, showing that the refused
        // login did not open the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aBadPhoneIsRefusedBeforeAnythingIsSent() throws Exception {
        // 12800138000 has eleven digits but starts with 12; it is refused on the spot, so the
        // toast is read at once without waiting.
        type(R.id.phone_et, "12800138000");
        type(R.id.pass_et, "123456");
        Screens.click(login.findViewById(R.id.sure_btn));
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no "正在登录"

        Screens.click(login.findViewById(R.id.register_tv));
        type(R.id.rg_phone_et, "1390000111");
        Screens.click(login.findViewById(R.id.rg_send_tv));
        // 1390000111 has only ten digits. Idling the main looper runs anything the click posted
        // before the toast and the button label are read; no wait on the server is needed because
        // nothing should be sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号格式错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("发送验证码", ((TextView) login.findViewById(R.id.rg_send_tv)).getText().toString());
        assertNull(rule.server.smsCode("1390000111"));
    }

    @Test
    public void registerRefusals() throws Exception {
        Screens.click(login.findViewById(R.id.register_tv));
        type(R.id.rg_phone_et, "13800138000");
        Screens.click(login.findViewById(R.id.rg_send_tv));
        // 13800138000 is the account already registered, so asking for a register code is refused
        // and the button is relabelled for a retry.
        assertTrue(toast("该手机号已注册"));
        assertEquals("重新发送", ((TextView) login.findViewById(R.id.rg_send_tv)).getText().toString());

        type(R.id.rg_phone_et, "13900001111");
        Screens.click(login.findViewById(R.id.rg_send_tv));
        assertTrue(toast("已发送！"));
        // A code the server did not issue: registration is refused and no user row with this phone
        // is created.
        type(R.id.rg_code_et, "0000000");
        type(R.id.rg_pass_et, "abc123");
        Screens.click(login.findViewById(R.id.sure_btn));
        assertTrue(toast("验证码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(rule.server.store.find("wpuser", "phone", "13900001111"));
    }

    @Test
    public void cancelledThirdPartySignInsStayOnTheLoginScreen() throws Exception {
        // With no answer primed, QQ and Weibo sign-in report a cancel, while WeChat stops earlier
        // at the install prompt; none of them may log the user in.
        Screens.click(login.findViewById(R.id.qq_iv));
        assertTrue(toast("取消登录！"));
        Screens.click(login.findViewById(R.id.wx_iv));
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        Screens.click(login.findViewById(R.id.xl_iv));
        assertTrue(toast("取消登录！"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(CacheUtil.isLogin(login));
    }

    @Test
    public void qqSignInMakesTheAccountAndOpensMain() throws Exception {
        // The first JSON primes the auth reply with the openid and token, the second the profile
        // reply; its nickname becomes the new account's username.
        Tencent.setTestAnswer("{\"openid\":\"QQ9001\",\"access_token\":\"t\",\"expires_in\":7776000}",
                "{\"nickname\":\"小企鹅\",\"gender\":\"男\",\"figureurl\":\"http://qzapp.qlogo.cn/9001\"}");
        try {
            Screens.click(login.findViewById(R.id.qq_iv));
            assertTrue(ServerRule.waitFor(login::isFinishing));
        } finally {
            Tencent.setTestAnswer(null, null);
        }
        assertSignedInAsANewUser("QQ9001", "小企鹅");
    }

    /** Main opened after the login screen, for the account the server made with this openid and name. */
    private void assertSignedInAsANewUser(String openid, String name) {
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The account is looked up by openid, so the check holds whatever id the server assigned,
        // and the cached user id must equal that id.
        JsonObject user = rule.server.store.find("wpuser", "openid", openid);
        assertEquals(name, user.get("username").getAsString());
        assertEquals(user.get("wpuser_id").getAsString(), CacheUtil.getUserId(login));
    }

    @Test
    public void weiboSignInMakesTheAccountAndOpensMain() throws Exception {
        // The token bundle primes the SSO step, its uid becoming the openid the server stores;
        // UsersAPI primes the profile, whose screen_name becomes the username.
        Bundle token = new Bundle();
        token.putString("access_token", "t");
        token.putString("uid", "5009001");
        SsoHandler.setTestAnswer(token);
        UsersAPI.setTestAnswer("{\"screen_name\":\"小微博\",\"gender\":\"f\",\"avatar_large\":\"http://tvax1.sinaimg.cn/9001\"}");
        try {
            Screens.click(login.findViewById(R.id.xl_iv));
            assertTrue(ServerRule.waitFor(login::isFinishing));
        } finally {
            SsoHandler.setTestAnswer(null);
            UsersAPI.setTestAnswer(null);
        }
        assertSignedInAsANewUser("5009001", "小微博");
    }

    @Test
    public void weChatSignInMakesTheAccountAndOpensMain() throws Exception {
        // The server is told which user info belongs to code WXCODE1, and the primed WeChat answer
        // hands that code back to the app.
        rule.server.weChatUsers.put("WXCODE1", "{\"openid\":\"WX9001\",\"nickname\":\"小微信\",\"sex\":2,\"headimgurl\":\"http://wx.qlogo.cn/9001\"}");
        WXAPIFactory.setTestAnswer(0, "WXCODE1");
        try {
            Screens.click(login.findViewById(R.id.wx_iv));
            // The WeChat reply arrives through a started activity, so the test waits for that
            // intent and then builds WXEntryActivity from it to deliver the answer.
            assertTrue(ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
            WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            assertTrue(ServerRule.waitFor(login::isFinishing));
            assertTrue(answer.isFinishing());
        } finally {
            WXAPIFactory.setTestAnswer(null, null);
        }
        assertSignedInAsANewUser("WX9001", "小微信");
    }

    @Test
    public void theAgreementOpensWithItsText() throws Exception {
        Screens.click(login.findViewById(R.id.register_tv));
        Screens.click(login.findViewById(R.id.agreen_tv));
        UserAgreeActivity agree = Robolectric.buildActivity(UserAgreeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) agree.findViewById(R.id.showTv)).getText().toString().contains("注册即表示您已阅读并同意本协议"));
    }
}

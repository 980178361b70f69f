/*
 * Drives the password-recovery screen under Robolectric against the server that ServerRule runs
 * for each test. Each test reaches the screen the way a user does, through the login screen's
 * forgot-password link, then types into its fields and clicks. One test reads back the code the
 * server recorded for the phone and checks that the stored password becomes the new one. The other
 * checks that an unknown phone gets no code and that the send button is relabelled for another
 * try.
 */
package com.jaltarix.mio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private ForgetPassWordActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login.findViewById(R.id.forgetpass_tv));
        // The login screen only starts an intent, so ForgetPassWordActivity is built from that
        // exact intent to receive whatever extras the link puts in.
        return Robolectric.buildActivity(ForgetPassWordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static void type(ForgetPassWordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theCodeSentToThePhoneSetsANewPassword() throws Exception {
        ForgetPassWordActivity forget = open();
        type(forget, R.id.rg_phone_et, "13800138000");
        Screens.click(forget.findViewById(R.id.rg_send_tv));
        assertTrue(ServerRule.waitFor(() -> "已发送！".equals(ShadowToast.getTextOfLatestToast())));
        // The code is read from the server rather than typed as a fixed value, so the test holds
        // whatever code the server generated for this phone.
        type(forget, R.id.rg_code_et, rule.server.smsCode("13800138000"));
        type(forget, R.id.rg_pass_et, "newpw88");
        Screens.click(forget.findViewById(R.id.sure_btn));
        assertTrue(ServerRule.waitFor(forget::isFinishing));
        assertEquals("找回成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpw88", rule.server.store.get("wpuser", "1").get("password").getAsString());
    }

    @Test
    public void anUnregisteredPhoneGetsNoCodeAndTheButtonComesBack() throws Exception {
        ForgetPassWordActivity forget = open();
        type(forget, R.id.rg_phone_et, "13811112222");
        Screens.click(forget.findViewById(R.id.rg_send_tv));
        assertTrue(ServerRule.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("重新发送", ((TextView) forget.findViewById(R.id.rg_send_tv)).getText().toString());
    }
}

/*
 * Checks the two-step phone change reached from settings. The old phone's SMS code opens the
 * new-phone section, and that section's own code completes the change. After that, the server
 * record, the cached account and the next screen all show the new number. The code helper reads
 * the change field that open sets, so open must run first. The last test checks that a phone which
 * is not the account's gets no code and the send button is restored.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.util.ACache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Set by open and read by code and the tests, so each test calls open before anything else.
     */
    private ChangePhoneActivity change;

    private void open() {
        Screens.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_change_phone).performClick();
        change = Robolectric.buildActivity(ChangePhoneActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    /** Types the phone, asks for its code and, as a user would, waits for the SMS and the reply; returns the code. */
    private String code(int phoneEt, int sendTv, String phone) throws InterruptedException {
        ((EditText) change.findViewById(phoneEt)).setText(phone);
        change.findViewById(sendTv).performClick();
        // The server records each code it sends, so a non-null smsCode shows that the send request
        // arrived.
        assertTrue(ServerRule.waitFor(() -> rule.server.smsCode(phone) != null));
        // A further second passes before the code is returned, giving the app time to handle the
        // server's reply to the send; this wait's result is not asserted because only the delay
        // matters.
        long replied = System.currentTimeMillis() + 1000;
        ServerRule.waitFor(() -> System.currentTimeMillis() > replied);
        return rule.server.smsCode(phone);
    }

    @Test
    public void theOldPhonesCodeThenTheNewPhonesCodeChangeThePhone() throws Exception {
        open();
        ((EditText) change.findViewById(R.id.et_yanzheng_old)).setText(code(R.id.et_old_phone, R.id.tv_send_yanzheng_old, "13800138000"));
        change.findViewById(R.id.btn_sure).performClick();
        // The new-phone section turns visible only once the old code is accepted, so the second
        // code is requested only after this wait.
        assertTrue(ServerRule.waitFor(() -> change.findViewById(R.id.rel_newPhone).getVisibility() == View.VISIBLE));
        ((EditText) change.findViewById(R.id.et_yanzheng)).setText(code(R.id.et_new_phone, R.id.tv_send_yanzheng, "13912345678"));
        // The same confirm button now submits the new-phone step.
        change.findViewById(R.id.btn_sure).performClick();

        assertTrue(ServerRule.waitFor(change::isFinishing));
        assertEquals("13912345678", rule.server.store.get("wpuser", "1").get("phone").getAsString());
        // The locally cached account must follow the server record to the new number.
        assertEquals("13912345678", ACache.get(change).getAsString("accout"));
        assertEquals(SettingActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherAccountsPhoneGetsNoCodeAndTheButtonComesBack() throws Exception {
        open();
        ((EditText) change.findViewById(R.id.et_old_phone)).setText("13800138001");
        change.findViewById(R.id.tv_send_yanzheng_old).performClick();
        assertTrue(ServerRule.waitFor(() -> "不是当前账号的手机号".equals(ShadowToast.getTextOfLatestToast())));
        // The send button shows its resend label again, so the user can try once more.
        assertEquals("重新发送", ((TextView) change.findViewById(R.id.tv_send_yanzheng_old)).getText().toString());
        // No code was stored for the refused phone.
        assertEquals(null, rule.server.smsCode("13800138001"));
    }
}

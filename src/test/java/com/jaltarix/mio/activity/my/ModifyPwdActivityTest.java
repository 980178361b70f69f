/*
 * Tests changing the password from settings. open logs in, reaches the screen through the settings
 * row, types the old and new passwords, presses confirm and returns the screen. password reads the
 * stored password of the wpuser record 1. On success the screen must close, settings must open,
 * the server must hold the new password and the cache its SHA-1. A wrong old password or a
 * too-short new one is refused by toast, and the stored password stays the same.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.SHA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private ModifyPwdActivity open(String old, String now) {
        Screens.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_modify_pwd).performClick();
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText(now);
        modify.findViewById(R.id.btn_sure).performClick();
        return modify;
    }

    private String password() {
        return rule.server.store.get("wpuser", "1").get("password").getAsString();
    }

    @Test
    public void theNewPasswordIsSavedThenSettingsOpen() throws Exception {
        // 123456 is taken as the account's current password; the refusal test asserts it is
        // stored.
        ModifyPwdActivity modify = open("123456", "abc1234");
        assertTrue(ServerRule.waitFor(modify::isFinishing));
        assertEquals(SettingActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc1234", password());
        assertEquals(SHA.getSHA1("abc1234"), CacheUtil.getPassword(modify));   // no password in clear in the cache
    }

    @Test
    public void aWrongOldPasswordOrABadNewOneIsRefused() {
        ModifyPwdActivity modify = open("654321", "abc1234");
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong old password also clears the old-password field so it can be typed again.
        assertEquals("", ((EditText) modify.findViewById(R.id.et_old_pwd)).getText().toString());
        // A second open in the same test logs in again and builds a fresh screen; abc has 3
        // characters, below the range of 6 to 16.
        modify = open("123456", "abc");
        assertEquals("密码为6-16位字母或者数字", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the stored password.
        assertEquals("123456", password());
    }
}

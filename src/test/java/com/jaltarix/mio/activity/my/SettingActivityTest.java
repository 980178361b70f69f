/*
 * Tests that logging out of SettingActivity starts LoginActivity, clears the login flag and
 * empties the cached user id.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.activity.login.LoginActivity;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void logOutLeadsToLoginWithTheLoginStateCleared() {
        Screens.login();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_logout).performClick();

        // getNextStartedActivity returns the intent the click started; the activity itself is not
        // launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Context context = activity.getApplicationContext();
        assertFalse(CacheUtil.isLogin(context));
        // The cleared user id reads back as an empty string, not null.
        assertEquals("", CacheUtil.getUserId(context));
    }
}

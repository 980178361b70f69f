/*
 * Tests LauchActivity's choice of next screen, made from the cached login state, and tests
 * MainActivity's tabs, each against a fresh MioServer.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauchActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Idles 2 s of main-looper time so the delayed start runs, then requires the activity to be
     * finishing and returns the intent it started.
     */
    private Intent launch() {
        LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lauch.isFinishing());
        return shadowOf(lauch).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensTheLoginScreen() {
        // There is no Screens.login call here, so the cache holds no login and the launch goes to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInOpensTheMainScreenOnItsHomeTab() throws Exception {
        Screens.login();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the launch intent so any extras LauchActivity set reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("韩一诺直播预告")));
    }

    @Test
    public void theTabsOpenTheStarMeetAndMyPages() throws Exception {
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Each tab is confirmed by a text its content shows from the server's data.
        Screens.click(main.findViewById(R.id.my_bt));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("我的粉丝:11")));
        Screens.click(main.findViewById(R.id.meet_bt));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰2031粉丝见面会·上海")));
        Screens.click(main.findViewById(R.id.star_rb));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("见面会门票热卖中")));
    }
}

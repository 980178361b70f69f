/*
 * Drives the black-list screen against the in-process server held by ServerRule. The first test
 * reaches the screen as a user does, from the settings row, removes one blocked user and checks
 * both the server's black_user link and the list. The second test replaces the server's answer for
 * the list path, first with an empty body and then with a failure, and checks the empty text and
 * the retry text.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void deletingAUserFromTheBlackListUnblacksThem() throws Exception {
        Screens.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_black_list).performClick();
        // The intent that the settings click started is passed to the new activity, so the screen
        // gets the same extras it would get on a device.
        View root = Robolectric.buildActivity(BlackListActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        // Rows load asynchronously and Rows.row gives null while no row shows the text, so the row
        // is awaited before it is clicked.
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_black_list, "路人甲") != null));
        Rows.row(root, R.id.recy_black_list, "路人甲").findViewById(R.id.tv_focus).performClick();
        // The server link is checked first, then the list; the second row must still be there, so
        // only the clicked row is removed.
        assertTrue(ServerRule.waitFor(() -> !rule.server.store.linked("black_user", "1", "13")));
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_black_list, "路人甲") == null));
        assertNotNull(Rows.row(root, R.id.recy_black_list, "路人乙"));
    }

    @Test
    public void anEmptyAnswerSaysNoOneIsBlackedAndARefusedRefreshEndsInARetry() throws Exception {
        Screens.login();
        rule.server.on("Common.wp/User/getBlackedUserList", r -> "");
        View root = Robolectric.buildActivity(BlackListActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        // The handler is replaced after the first load has finished, so only the refresh started
        // below sees the failure.
        rule.server.on("Common.wp/User/getBlackedUserList", r -> { throw new MioServer.Fail("失败"); });
        ((LRecyclerView) root.findViewById(R.id.recy_black_list)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        // The refreshing text must be gone, so the failure ends the refresh instead of leaving it
        // running.
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }
}

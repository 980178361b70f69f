/*
 * Tests the vote-for-a-star tab, hosted in a bare FragmentActivity. One test refuses a star the
 * user does not follow, votes for a followed one after a city is picked in a dialog, and opens the
 * rules screen. The other starts with the server stopped to check the failure view and its retry.
 */
package com.jaltarix.mio.activity.meetstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.view.LoadingView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MeetWhoItemFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void votesForAFollowedStarWithTheCityPickedAndRefusesAnUnfollowedOne() throws Exception {
        Screens.login();
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetWhoItemFragment()).commitNow();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        // Rows read rank, name, vote count and button text, in list order.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("01\n韩一诺\n512票\n投票\n02\n陈星辰\n326票\n投票")));

        // Child 1 is the first star, whom user 1 does not follow: the refusal toast shows and no
        // city dialog opens.
        list.getChildAt(1).findViewById(R.id.rb_focus).performClick();
        assertEquals("请先关注该明星再投票！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        list.getChildAt(2).findViewById(R.id.rb_focus).performClick();
        // The dialog is confirmed as it opens, keeping its first city; the stored vote gives the
        // province and city as Beijing and Dongcheng.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_sure_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "投票成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The count goes from 326 to 327 and the button text changes once the server accepts the
        // vote.
        assertTrue(Screens.texts(list).contains("陈星辰\n327票\n已投票"));
        JsonObject vote = rule.server.store.links("vote_star", "wpuser_id", "1").get(0);
        assertEquals("2", vote.get("target_id").getAsString());
        assertEquals("北京市东城区", vote.get("province").getAsString() + vote.get("city").getAsString());

        Screens.click(tab.findViewById(R.id.voting_role_tv));
        assertEquals(MeetWhoRulesActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndItsRetryLoads() throws Exception {
        Screens.login();
        // The port is saved before stopping, so the restarted server listens where the app already
        // sends its requests.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetWhoItemFragment()).commitNow();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        LoadingView loading = (LoadingView) tab.findViewById(R.id.meet_who_loading);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));
        // The refresh indicator must be gone once the load has failed.
        assertFalse(Screens.texts(list).contains("正在刷新..."));

        // The new server is stored in the rule so that later lookups through rule.server reach it.
        rule.server = MioServer.start(port);
        loading.performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("01\n韩一诺\n512票")));
    }
}

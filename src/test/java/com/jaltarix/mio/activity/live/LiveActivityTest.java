/*
 * Checks that LiveActivity shows three tabs, that the coming tab lists only lives not yet on air,
 * and that a failed load of getVideoList always clears the refresh header. The failure is tried
 * two ways: once as a MioServer.Fail, which is expected to toast its message, and once as a plain
 * exception, after which the loading view is expected to offer a retry.
 */
package com.jaltarix.mio.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pagesAllLivesTheComingOnesAndThePastOnes() throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.live_tabs)).getTabCount());

        // The fragment at index 1 is the coming tab; a live that is already on air must not appear
        // there.
        Fragment coming = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(coming.getView()).contains("陈星辰新歌首唱")));
        assertFalse(Screens.texts(coming.getView()).contains("林小雨生日直播"));       // on air, not coming
    }

    @Test
    public void aFailedLoadEndsItsRefreshWhetherTheServerRefusesOrIsDown() throws Exception {
        // Registered before the activity is built, so its very first load already fails.
        rule.server.on("Common.wp/LiveVideo/getVideoList", r -> {
            throw new MioServer.Fail("失败");
        });
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        View all = activity.getSupportFragmentManager().getFragments().get(0).getView();
        View loading = all.findViewById(R.id.live_loading);
        assertTrue(ServerRule.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Screens.texts(all).contains("正在刷新..."));

        // This handler throws a plain exception instead of a Fail; the test expects the retry text
        // on the loading view rather than a toast.
        rule.server.on("Common.wp/LiveVideo/getVideoList", r -> {
            throw new RuntimeException("down");
        });
        // Clicking the loading view starts a new refresh, whose header shows at once.
        loading.performClick();
        assertTrue(Screens.texts(all).contains("正在刷新..."));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(all).contains("正在刷新..."));
    }
}

/*
 * Checks VideoActivity's tabbed video lists against the rule's server: nine tabs, a tab whose list
 * holds only some stars' videos, a tab with no videos, and a row tap that opens the detail screen
 * with the video's id. A second test makes every list request throw on the server and expects the
 * first tab's loading view to offer a retry, with no refresh text left showing. Tab fragments are
 * reached through the static VideoActivity.mFragmentPagerAdapter.
 */
package com.jaltarix.mio.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void eachTabListsItsTypeOfVideosAndAVideoOpensItsDetail() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Nine tabs are expected, one for each video type the pager serves.
        assertEquals(9, ((TabLayout) activity.findViewById(R.id.video_tabs)).getTabCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.video_viewpager);

        pager.setCurrentItem(3);                      // 歌手: videos of 林小雨, 韩一诺, 顾北
        View singers = VideoActivity.mFragmentPagerAdapter.getItem(3).getView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(singers).contains("直播回放剪辑")));
        assertTrue(Screens.texts(singers).contains("排练花絮"));
        assertFalse(Screens.texts(singers).contains("舞蹈翻跳"));   // 陈星辰's, an actor

        pager.setCurrentItem(4);                      // 游戏: none
        View games = VideoActivity.mFragmentPagerAdapter.getItem(4).getView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(games).contains("暂无数据")));

        ViewGroup list = (ViewGroup) singers.findViewById(R.id.video_fragment_recycle);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping child 1 in the singers tab is expected to open video 12.
        assertEquals(12, detail.getIntExtra("video_id", 0));
    }

    @Test
    public void aFailedLoadEndsItsRefresh() throws Exception {
        // Makes the server throw on every list request, so each tab's first load ends in an error.
        rule.server.on("Common.wp/Video/getVideoList", r -> {
            throw new RuntimeException("down");
        });
        Robolectric.buildActivity(VideoActivity.class).setup();
        View all = VideoActivity.mFragmentPagerAdapter.getItem(0).getView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(all.findViewById(R.id.video_loading)).contains("加载失败，点击重试")));
        // The refresh text must be gone as well, not just the error shown.
        assertFalse(Screens.texts(all).contains("正在刷新..."));
    }
}

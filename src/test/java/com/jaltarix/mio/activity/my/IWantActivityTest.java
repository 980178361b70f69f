/*
 * Exercises the collections screen: a ViewPager of fragments switched by tab rows, each fragment
 * holding a recy_uploaded list. The tests rely on the fragment manager's list matching the pager's
 * pages: index 0 holds news, 1 to 3 videos, lives and posts, and 4 the meeting tickets. One test
 * opens a ticket and checks the extra it carries. Another walks three tabs and checks the detail
 * screen and extra each row opens. The third runs the shared failed-refresh check on all five
 * lists.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.live.LiveDetailActivity;
import com.jaltarix.mio.activity.meetstar.MeetedStarDetailActivity;
import com.jaltarix.mio.activity.my.fragment.MaiPiaoFragment;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IWantActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theTicketPageListsTheCollectedMeetingsAndOpensOne() throws Exception {
        Screens.login();
        IWantActivity want = Robolectric.buildActivity(IWantActivity.class).setup().get();
        Screens.click(want.findViewById(R.id.ll_maipiao));
        RecyclerView list = null;
        // The ticket fragment is found by its class rather than by position; if none matched, list
        // would stay null.
        for (Fragment f : want.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaiPiaoFragment) list = (RecyclerView) f.getView().findViewById(R.id.recy_uploaded);
        }
        // Copied into an effectively final local so the lambdas below can read it.
        RecyclerView tickets = list;
        // A row's title and address are joined into one text by a newline.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(tickets).contains("苏沐「遇见」见面会·广州\n地址: 广州体育馆")));
        assertFalse(Screens.texts(tickets).contains("陈星辰2031粉丝见面会·上海"));
        // The row at child index 1 is expected to be the meeting whose id 8 travels in the intent.
        tickets.getChildAt(1).findViewById(R.id.ll_maipiao).performClick();
        Intent next = shadowOf(want).getNextStartedActivity();
        assertEquals(MeetedStarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("meetStar_id", 0));
    }

    @Test
    public void theVideoLiveAndPostPagesListWhatICollectedAndOpenIt() throws Exception {
        Screens.login();
        IWantActivity activity = Robolectric.buildActivity(IWantActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_frags);
        int[] tabs = {R.id.ll_vedio, R.id.ll_zhibo, R.id.ll_huati};
        String[] rows = {"粉丝见面会全程", "林小雨综艺录制", "打卡新歌MV"};
        int[] items = {R.id.rel_item, R.id.ll_live, R.id.ll_topic};
        // Each entry gives the expected activity, the extra's key and its value; videos and lives
        // both use video_id.
        Object[][] opens = {{VideoDetailActivity.class, "video_id", 8}, {LiveDetailActivity.class, "video_id", 5}, {TopicDetailActivity.class, "post_id", 9}};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Tab i sits on pager page i + 1, because page 0 holds the news list.
            assertEquals(i + 1, pager.getCurrentItem());
            // The fragment at i + 1 in the manager is taken as the page just selected.
            View page = activity.getSupportFragmentManager().getFragments().get(i + 1).getView();
            String row = rows[i];
            assertTrue(row, ServerRule.waitFor(() -> Rows.row(page, R.id.recy_uploaded, row) != null));
            Rows.row(page, R.id.recy_uploaded, row).findViewById(items[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) opens[i][0]).getName(), next.getComponent().getClassName());
            assertEquals(opens[i][2], next.getIntExtra((String) opens[i][1], 0));
        }
    }

    @Test
    public void aFailedRefreshEndsOnEveryPageAndItsRetryMayFindNothing() throws Exception {
        Screens.login();
        IWantActivity activity = Robolectric.buildActivity(IWantActivity.class).setup().get();
        String[] paths = {"Common.wp/News/getCollectNewsList", "Common.wp/Video/getCollectVideoList",
                "Common.wp/LiveVideo/getCollectVideoList", "Common.wp/Circle/getCollectPostList", "Common.wp/Meeting/getCollectMeetingList"};
        String[] rows = {"苏沐新电影路演", "粉丝见面会全程", "林小雨综艺录制", "打卡新歌MV", "苏沐「遇见」见面会·广州"};
        for (int i = 0; i < paths.length; i++) {
            // Each call gets the fragment's root view, the list id, the path to fail and a row
            // text the list shows from its normal answer.
            Rows.aFailedRefreshEndsAndItsRetryMayFindNothing(rule, activity.getSupportFragmentManager().getFragments().get(i).getView(), R.id.recy_uploaded, paths[i], rows[i]);
        }
    }
}

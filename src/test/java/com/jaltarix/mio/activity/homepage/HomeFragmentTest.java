/*
 * Tests MainActivity's home tab against a fresh MioServer for each test: the paged news list, its
 * pull-to-refresh, load failures and their retry, the banner and the entry icons. Each test starts
 * from openHomeTab, which signs a user in through the cache and waits for the first news page. The
 * list is driven by laying the screen out at phone size and sending it scrolls or touches.
 * Failures are made in two ways: by stopping the server, or by registering a route that throws
 * MioServer.Fail.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.live.LiveActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.rank.RankActivity;
import com.jaltarix.mio.activity.video.VideoActivity;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.view.LoadingView;
import com.youth.banner.Banner;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private MainActivity main;
    private View root;
    private LRecyclerView list;

    @Before
    public void openHomeTab() throws Exception {
        Screens.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = main.getWindow().getDecorView();
        list = (LRecyclerView) main.findViewById(R.id.home_recycleview);
        // Waits on a headline from the first page, so every test starts with page one shown.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("苏沐出席时装周")));
    }

    private void layoutScreen() {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private void scrollToEnd() {
        Screens.scrollToEnd(root, list);
    }

    /**
     * Builds a single event at x 100, with its down time and event time both set to now, and hands
     * it straight to the list rather than through the window.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void theNewsListPagesOnToItsEndAndAPullRefreshesItFromTheFirstPage() throws Exception {
        scrollToEnd();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨新剧定档")));    // the second page
        scrollToEnd();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("没有更多了")));

        // Back at the top, a drag from y 100 to 500, 400 px down and released there, pulls the
        // refresh header down.
        list.scrollToPosition(0);
        layoutScreen();
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 500);
        touch(MotionEvent.ACTION_UP, 500);
        // Passes only once the list holds first-page news again and no second-page row, which
        // shows the refresh replaced the list instead of adding to it.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("韩一诺直播预告") && !Screens.texts(list).contains("林小雨新剧定档")));

        list.getChildAt(2).performClick();          // the refresh header, the banner header, the newest news
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(12, news.getIntExtra("news_id", 0));
    }

    @Test
    public void aFailedLoadOffersARetryThatReloadsTheFirstPage() throws Exception {
        // The port is kept so the restarted server answers at the URL the app still holds in
        // mio.server.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();
        scrollToEnd();
        LoadingView loading = (LoadingView) main.findViewById(R.id.home_loading);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));

        // Stored back into the rule so that after() stops this new server.
        rule.server = MioServer.start(port);
        loading.performClick();
        assertTrue(ServerRule.waitFor(() -> loading.getVisibility() == View.GONE && Screens.texts(list).contains("苏沐出席时装周")));
    }

    @Test
    public void aRefusedPageAndARefusedRetryLeaveNoFooterOrHeaderLoading() throws Exception {
        // A route that throws gives a refused answer while the server stays reachable, unlike the
        // stopped server in the test above.
        rule.server.on("Common.wp/News/getNewsList", r -> {
            throw new MioServer.Fail("失败");
        });
        MeetStarFragmentTest.aPageAndItsRetryFail(this::scrollToEnd, list, (LoadingView) main.findViewById(R.id.home_loading));
    }

    @Test
    public void aBannerOpensWhatItPointsToUnlessItHasNoJumpId() throws Exception {
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Waits until the banner's pager has an adapter, then expects three pages from the
        // server's data.
        assertTrue(ServerRule.waitFor(() -> pager.getAdapter() != null));
        assertEquals(3, pager.getAdapter().getCount());
        page(pager, 0).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("news_id", 0));

        page(pager, 2).performClick();           // the url banner has jump_id 0
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * setCurrentItem without animation, followed by a layout, puts the chosen page at the pager's
     * scroll offset. Child order need not match page order, so the page is found by its left edge
     * being equal to getScrollX.
     */
    private View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        layoutScreen();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void theEntriesOpenLiveVideoRankSearchAndTheScanShowsItsResult() throws Exception {
        Class<?>[] opened = {LiveActivity.class, VideoActivity.class, RankActivity.class, SearchActivity.class};
        int[] entries = {R.id.home_zhibo, R.id.home_video, R.id.home_rank, R.id.title_right_iv};
        // entries[i] must start opened[i]. Each started intent is taken off the queue, so the next
        // check sees only its own start.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.title_left_iv).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result goes in as the result extra. The intent CaptureActivity starts is then
        // built as a ZbarResultActivity to check the text it shows.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.putExtra("result", "MIO-2017")).setup().get();
        Intent result = shadowOf(capture).getNextStartedActivity();
        ZbarResultActivity shown = Robolectric.buildActivity(ZbarResultActivity.class, result).setup().get();
        assertEquals("MIO-2017", ((TextView) shown.findViewById(R.id.zbar_result_text)).getText().toString());

        // With isLogin set to false in the cache, the search entry starts nothing and only shows a
        // toast.
        ACache.get(main).put("isLogin", "false");
        main.findViewById(R.id.title_right_iv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("搜索前请先登录!", ShadowToast.getTextOfLatestToast());
    }
}

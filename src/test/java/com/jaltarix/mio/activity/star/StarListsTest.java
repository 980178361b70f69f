/*
 * Tests the lists a star's page opens: fans, videos, goods by tab, and trips. It also holds two
 * helpers that other test classes in this package call. scrollToEnd forces a layout and a resting
 * scroll so a list loads its next page. pagesOnThroughFailures drives a paged list through a
 * refused first load, a failed page and recovery to its end. Whenever a test needs the server
 * back, it is restarted on the port the app already calls.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonParser;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** The star's lists its page opens: fans, videos, goods, trips. */
@RunWith(RobolectricTestRunner.class)
public class StarListsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Logs in, opens the screen for the star id and waits for shown. An empty shown matches any
     * text, since every string contains "", which is how the paging tests skip the wait.
     */
    private static <T extends Activity> T open(Class<T> screen, int star, int list, String shown) throws Exception {
        Screens.login();
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("star_id", star)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(a.findViewById(list)).contains(shown)));
        return a;
    }

    @Test
    public void unfollowsAndFollowsAFanButNotOneself() throws Exception {
        StarFanActivity fans = open(StarFanActivity.class, 2, R.id.recyclerView, "橘子汽水");
        View list = fans.findViewById(R.id.recyclerView);
        row(list, "橘子汽水").findViewById(R.id.care_tv).performClick();
        // The first tap on a followed fan unfollows; the button then reads 关注 and the store link
        // from user 1 to user 7 is gone.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("橘子汽水\n\n关注\n")));
        assertFalse(rule.server.store.linked("follow_user", "1", "7"));
        row(list, "橘子汽水").findViewById(R.id.care_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("橘子汽水\n\n已关注\n")));
        assertTrue(rule.server.store.linked("follow_user", "1", "7"));
        // 米粒儿 is the name the logged-in user's own comments show under, so that row must hide its
        // follow button.
        assertFalse(row(list, "米粒儿").findViewById(R.id.care_tv).isShown());
    }

    @Test
    public void showsThePublishedVideosOfTheStar() throws Exception {
        StarVideoActivity videos = open(StarVideoActivity.class, 1, R.id.recyclerView, "排练花絮");
        String shown = Screens.texts(videos.findViewById(R.id.recyclerView));
        // The shown text is passed as the failure message, so a miss prints what was actually on
        // screen.
        assertTrue(shown, shown.contains("机场饭拍") && shown.contains("后台vlog") && shown.contains("采访片段"));
        // These two seeded videos must stay hidden while the others show.
        assertFalse(shown, shown.contains("练习室日常") || shown.contains("上传失败的饭拍"));
        row(videos.findViewById(R.id.recyclerView), "机场饭拍").performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), play.getComponent().getClassName());
        // The row's tap must start VideoDetailActivity with the id of the tapped video, 9.
        assertEquals(9, play.getIntExtra("video_id", 0));
    }

    @Test
    public void showsTheStarsGoodsByTabAndOpensOne() throws Exception {
        NoisyActivity goods = open(NoisyActivity.class, 1, R.id.content_layout, "林小雨同款白色卫衣");
        ViewGroup tabs = (ViewGroup) goods.findViewById(R.id.tabView);
        // Each tab has its own list inside content_layout. Choosing the second tab must show its
        // goods and hide those of the first.
        tabs.getChildAt(1).performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(goods.findViewById(R.id.content_layout)).contains("林小雨亲笔签名海报\n￥99.0")));
        assertFalse(Screens.texts(goods.findViewById(R.id.content_layout)).contains("林小雨同款白色卫衣"));
        row(visibleList(goods), "林小雨签名专辑").performClick();
        Intent page = shadowOf(goods).getNextStartedActivity();
        assertEquals(HtmlShowActivity.class.getName(), page.getComponent().getClassName());
        // The goods row opens HtmlShowActivity with the goods page URL taken from the store
        // record.
        assertEquals("http://shop.example/goods/7", page.getStringExtra("url"));
    }

    /**
     * Tab lists stay in the layout while hidden, so the one that counts is the first child that is
     * VISIBLE. Returns null when none is visible.
     */
    private static View visibleList(Activity a) {
        ViewGroup content = (ViewGroup) a.findViewById(R.id.content_layout);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i).findViewById(R.id.recyclerView);
        }
        return null;
    }

    @Test
    public void showsTheStarsTripsSoonestFirstAndTheRestFurtherDown() throws Exception {
        TravelActivity trips = open(TravelActivity.class, 1, R.id.travel_recycleview, "林小雨巡回演唱会·北京");
        RecyclerView list = (RecyclerView) trips.findViewById(R.id.travel_recycleview);
        // The nearest trip is the first row, with its start time, title, venue and then the next
        // row's date. 天津 must only arrive with a later page.
        assertTrue(Screens.texts(list).contains("2017-07-01 19:30:00\n林小雨巡回演唱会·北京\n北京市工人体育馆\n2017-07-08"));
        assertFalse(Screens.texts(list).contains("天津"));
        scrollToEnd(list);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨巡回演唱会·天津")));
    }

    @Test
    public void aFailedPageOfTripsLeavesTheListShownAndIsAskedForAgain() throws Exception {
        TravelActivity trips = open(TravelActivity.class, 1, R.id.travel_recycleview, "林小雨巡回演唱会·北京");
        RecyclerView list = (RecyclerView) trips.findViewById(R.id.travel_recycleview);
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();
        // The toast record is cleared so that the next toast can only come from the failed page.
        ShadowToast.reset();
        scrollToEnd(list);
        assertTrue(ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // After the failure the loading view must be hidden again, not left spinning.
        assertEquals(View.GONE, trips.findViewById(R.id.travel_loading).getVisibility());

        rule.server = MioServer.start(port);
        scrollToEnd(list);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨巡回演唱会·天津")));
        // The successful retry must also clear the loading footer text.
        assertFalse(Screens.texts(list).contains("正在加载..."));
    }

    @Test
    public void theStarsVideosPageOnThroughFailuresToTheirEnd() throws Exception {
        pagesOnThroughFailures(rule, () -> open(StarVideoActivity.class, 1, R.id.recyclerView, ""), R.id.recyclerView,
                "Common.wp/Star/getStarVideoList", "往期视频1", store -> {
                    for (int i = 1; i <= 7; i++) {
                        // The date is "2000-01-0" + i, which is valid only for i up to 9. For
                        // example, i = 7 gives 2000-01-07.
                        store.add("video", JsonParser.parseString("{wpuser_id:2,star_list:[1],title:'往期视频" + i + "',intro:'',cover:'video01',"
                                + "location:'',duration:60,status:'审核通过',agree_num:0,comment_num:0,view_num:0,time_create:'2000-01-0" + i + " 10:00:00'}").getAsJsonObject());
                    }
                });
    }

    @Test
    public void theStarsFansPageOnThroughFailuresToTheirEnd() throws Exception {
        pagesOnThroughFailures(rule, () -> open(StarFanActivity.class, 1, R.id.recyclerView, ""), R.id.recyclerView,
                "Common.wp/Star/getFollowUserList", "追星少女阿紫", store -> { });
    }

    @Test
    public void theStarsGoodsPageOnThroughFailuresToTheirEnd() throws Exception {
        pagesOnThroughFailures(rule, () -> open(NoisyActivity.class, 1, R.id.content_layout, ""), R.id.recyclerView,
                "Common.wp/Shop/getGoodsList", "往期同款6", store -> {
                    for (int i = 1; i <= 6; i++) {
                        store.add("goods", JsonParser.parseString("{star_id:1,type:'同款',title:'往期同款" + i + "',cover:'goods01',price:9.0,location:''}").getAsJsonObject());
                    }
                });
    }

    /** Lays the list out 300 px high, scrolled to its last row, where it comes to rest (a load-more). */
    static void scrollToEnd(RecyclerView list) {
        // scrollToPosition takes effect on the next layout, so the second pass lays the list out
        // at its end and requests the last item again.
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        // The call is made directly because nothing really scrolls under Robolectric. Coming to
        // rest at the last row is what makes the list ask for more.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * A paged list (listId on the screen open starts) whose first page path refuses ends its refresh; on a second
     * screen, a page that fails while the stand-in is down stops loading and is asked for again once it is back (seed
     * puts back there what the test added), the pages go on to the end (lastRow, 没有更多了), and past it nothing
     * loads. Returns the second screen's list.
     */
    static RecyclerView pagesOnThroughFailures(ServerRule rule, Callable<Activity> open, int listId, String path, String lastRow,
                                               Consumer<Store> seed) throws Exception {
        // The port is read while the first server still runs, so each restart listens where the
        // app sends its requests.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.on(path, r -> {
            throw new MioServer.Fail("失败");
        });
        RecyclerView refused = (RecyclerView) open.call().findViewById(listId);
        // The refused load must still end its refresh, so the header text 正在刷新... has to go away.
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(refused).contains("正在刷新...")));
        rule.server.stop();
        // The new server starts without the failing handler. seed puts back what the caller added,
        // because the fresh store holds only its own seed data.
        rule.server = MioServer.start(port);
        seed.accept(rule.server.store);
        RecyclerView list = (RecyclerView) open.call().findViewById(listId);
        // The inner adapter excludes the wrapper's header and footer, so any count above 0 means
        // real rows have loaded.
        assertTrue(ServerRule.waitFor(() -> ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() > 0));

        rule.server.stop();
        scrollToEnd(list);
        // The loading footer appears as soon as the scroll comes to rest, before the request
        // fails.
        assertTrue(Screens.texts(list).contains("正在加载..."));
        // With the server down the page fails, and the footer must clear rather than stay.
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(list).contains("正在加载...")));
        rule.server = MioServer.start(port);
        seed.accept(rule.server.store);
        // At most four more pages are loaded, stopping early once 没有更多了 shows. A list that never
        // ends then fails on the assertion below instead of looping.
        for (int i = 0; i < 4 && !Screens.texts(list).contains("没有更多了"); i++) {
            scrollToEnd(list);
            // This wait's result is ignored; only the final assertion decides.
            ServerRule.waitFor(() -> !Screens.texts(list).contains("正在加载..."));
        }
        // lastRow is matched with its newline, so 往期相册1 cannot match inside 往期相册10.
        assertTrue(Screens.texts(list).contains(lastRow + "\n") && Screens.texts(list).contains("没有更多了"));
        scrollToEnd(list);
        // Past the end, another resting scroll must not start a load.
        assertFalse(Screens.texts(list).contains("正在加载..."));
        return list;
    }
}

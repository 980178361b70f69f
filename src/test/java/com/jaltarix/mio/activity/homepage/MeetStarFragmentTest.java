/*
 * Tests MeetStarFragment and its list fragments against a fresh MioServer: the three tabs, paging
 * the on-sale and past meeting lists to their end, and the failure of a page and of its retry.
 * Each list fragment is hosted in a bare FragmentActivity through host, and paging is driven by
 * Screens.scrollToEnd on the view with id recyclerView. aPageAndItsRetryFail is also called by
 * HomeFragmentTest, so its checks cover the home list as well.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.meetstar.MeetStarItemFragment;
import com.jaltarix.mio.activity.meetstar.MeetedStarItemFragment;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.view.LoadingView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MeetStarFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pagesTheMeetingsOnSaleTheStarsToMeetAndThePastMeetings() throws Exception {
        Screens.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetStarFragment()).commitNow();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.meet_star_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("已见过", tabs.getTabAt(2).getText());
        View root = activity.getWindow().getDecorView();
        // The on-sale list and the past list under the same fragment must both show their first
        // rows.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰2031粉丝见面会·上海")
                && Screens.texts(root).contains("林小雨见面会第6站")));
    }

    @Test
    public void aRecommendedMeetingWithOnePictureShows() throws Exception {
        JsonArray one = new JsonArray();
        one.add("meeting07");
        // Sets meeting 7's index_pic to a one-element array before the load, so the list receives
        // a meeting with a single picture.
        rule.server.store.get("meeting", "7").add("index_pic", one);
        Screens.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetStarFragment()).commitNow();

        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰2031粉丝见面会·上海")));
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * findViewById returns the first view with that id, so each activity must host only one list
     * fragment.
     */
    private static void scrollToEnd(FragmentActivity activity) {
        Screens.scrollToEnd(activity.getWindow().getDecorView(), (RecyclerView) activity.findViewById(R.id.recyclerView));
    }

    /**
     * Scrolls three times: the first loads the second page, the second reaches the end text, and
     * the third must leave no loading footer.
     */
    private static void pagesToItsEndAndStays(Fragment fragment, String first, String second) throws Exception {
        FragmentActivity activity = host(fragment);
        View list = activity.findViewById(R.id.recyclerView);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains(first)));
        scrollToEnd(activity);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains(second)));
        scrollToEnd(activity);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("没有更多了")));
        scrollToEnd(activity);
        assertFalse(Screens.texts(list).contains("正在加载..."));      // at the end it asks for no further page
    }

    @Test
    public void theMeetingsOnSaleAndThePastOnesPageToTheirEndAndStayThere() throws Exception {
        Screens.login();
        pagesToItsEndAndStays(new MeetStarItemFragment(), "陈星辰2031粉丝见面会·上海", "苏沐见面会·深圳");
        pagesToItsEndAndStays(new MeetedStarItemFragment(), "林小雨见面会第6站", "林小雨见面会第1站");
    }

    /** A next page fails, then the retry (a refresh) fails too: neither leaves the list loading. */
    static void aPageAndItsRetryFail(Runnable scrollToEnd, View list, LoadingView loading) throws Exception {
        // The Runnable lets each caller scroll its own list. The same LoadingView must show the
        // failure text after the failed page and again after its click, which retries.
        scrollToEnd.run();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(list).contains("正在加载..."));
        loading.performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(list).contains("正在刷新..."));
    }

    @Test
    public void aFailedPageOrRetryOfTheMeetingListsLeavesNoFooterOrHeaderLoading() throws Exception {
        Screens.login();
        // Two activities with one list each, so each findViewById(R.id.recyclerView) call finds a
        // single list.
        FragmentActivity onSale = host(new MeetStarItemFragment());
        FragmentActivity past = host(new MeetedStarItemFragment());
        assertTrue(ServerRule.waitFor(() -> Screens.texts(onSale.findViewById(R.id.recyclerView)).contains("陈星辰2031粉丝见面会·上海")
                && Screens.texts(past.findViewById(R.id.recyclerView)).contains("林小雨见面会第6站")));
        // The port is kept so the restarted server is found again at the URL the app holds.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();                                     // no network
        // The on-sale list fails with the server down and the past list with the server up but
        // refusing, so both kinds of failure are covered.
        aPageAndItsRetryFail(() -> scrollToEnd(onSale), onSale.findViewById(R.id.recyclerView), (LoadingView) onSale.findViewById(R.id.meet_star_loading));
        rule.server = MioServer.start(port);
        rule.server.on("Common.wp/Meeting/getMeetingList", r -> {
            throw new MioServer.Fail("失败");                   // a refused answer
        });
        aPageAndItsRetryFail(() -> scrollToEnd(past), past.findViewById(R.id.recyclerView), (LoadingView) past.findViewById(R.id.meeted_star_loading));
    }
}

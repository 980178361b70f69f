/*
 * Tests a star's home page. A star can be lit only after it is followed, and only once. Voting
 * raises the shown count. A news row opens NewsActivity with that news item's id, and the news
 * list pages through failures via StarListsTest.pagesOnThroughFailures. open logs in and waits for
 * text anywhere in the window, because the counts sit outside the list.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.news.NewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarMainSecondActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private StarMainSecondActivity open(int starId, String shown) throws Exception {
        Screens.login();
        StarMainSecondActivity page = Robolectric.buildActivity(StarMainSecondActivity.class, new Intent().putExtra("star_id", starId)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(page.getWindow().getDecorView()).contains(shown)));
        return page;
    }

    @Test
    public void lightsAFollowedStarOnceAndOnlyAFollowedOne() throws Exception {
        StarMainSecondActivity page = open(3, "当前已有99998人开启");
        page.findViewById(R.id.dl_tv).performClick();
        // One light adds one to the shown count (99998 becomes 99999) and stores a link from user
        // 1 to star 3.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(page.getWindow().getDecorView()).contains("当前已有99999人开启")));
        assertEquals("点亮成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server.store.linked("light_star", "1", "3"));
        // The light button is disabled afterwards, so the star cannot be lit twice.
        assertFalse(page.findViewById(R.id.dl_tv).isEnabled());

        StarMainSecondActivity other = open(5, "当前已有64000人开启");
        other.findViewById(R.id.dl_tv).performClick();
        // Star 5 is refused before any request, with the follow-first toast shown right away.
        assertEquals("关注明星后，才能点亮明星!", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only gives any stray request time to reach the store
        // before it is checked.
        ServerRule.waitFor(() -> false);
        assertFalse(rule.server.store.linked("light_star", "1", "5"));
    }

    @Test
    public void votesForALitStarAndOpensItsNews() throws Exception {
        StarMainSecondActivity page = open(2, "已投326票");
        assertTrue(ServerRule.waitFor(() -> Screens.texts(page.getWindow().getDecorView()).contains("陈星辰巡演加场")));
        page.findViewById(R.id.agree_tv).performClick();
        // The vote count rises by one (326 becomes 327), and the button label changes to 已投票.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(page.getWindow().getDecorView()).contains("已投327票\n已投票")));
        assertTrue(rule.server.store.linked("vote_star", "1", "2"));

        row(page.findViewById(R.id.recyclerView), "陈星辰巡演加场").performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // The id in the intent is looked up in the store, so it must belong to the tapped row's
        // own news item.
        assertEquals("陈星辰巡演加场", rule.server.store.get("news", String.valueOf(news.getIntExtra("news_id", 0))).get("title").getAsString());
    }

    @Test
    public void theStarsNewsPageOnThroughFailuresToTheirEnd() throws Exception {
        StarListsTest.pagesOnThroughFailures(rule, () -> {
            Screens.login();
            return Robolectric.buildActivity(StarMainSecondActivity.class, new Intent().putExtra("star_id", 1)).setup().get();
        }, R.id.recyclerView, "Common.wp/Star/getStarNewsList", "往期资讯1", store -> {
            for (int i = 1; i <= 8; i++) {
                // The date is "2000-01-0" + i, which holds only for i up to 9; here it runs to
                // 2000-01-08.
                store.add("news", JsonParser.parseString("{star_id:1,title:'往期资讯" + i + "',intro:'',cover:'news01',source:'米娱乐',"
                        + "datetime:'2000-01-0" + i + " 09:00:00',agree_num:0,comment_num:0}").getAsJsonObject());
            }
        });
    }
}

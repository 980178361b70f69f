/*
 * Drives CareStarActivity, where stars are grouped by tag and can be followed. Each test logs in,
 * opens the activity and waits for the first star list. A follow must change the button and add a
 * follow_star link on the server. It must also add the star to the local cache that CacheUtil
 * keeps. A user who follows a single star cannot unfollow it until another is followed. Paging
 * through load failures is checked by a helper shared with the other star lists.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.server.Store;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CareStarActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private CareStarActivity open() throws Exception {
        Screens.login();
        CareStarActivity care = Robolectric.buildActivity(CareStarActivity.class).setup().get();
        // The star list fills asynchronously; 林小雨 showing means the first list has arrived.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(care.findViewById(R.id.star_lv)).contains("林小雨")));
        return care;
    }

    @Test
    public void followsAStarOfATagAndOpensItsPage() throws Exception {
        CareStarActivity care = open();
        ListView tags = (ListView) care.findViewById(R.id.tag_lv);
        Screens.texts(tags);
        Thread.sleep(300);
        // The click goes to the fourth tag, at position 3.
        tags.performItemClick(tags.getChildAt(3), 3, 3);
        View list = care.findViewById(R.id.star_lv);
        // 陈星辰 disappearing shows the list has switched to that tag's stars.
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(list).contains("陈星辰")));
        assertTrue(Screens.texts(list).contains("韩一诺\n粉丝：1\n关注\n顾北"));

        // Following 韩一诺, star 4, turns its button to 已关注 and adds the link and the cache entry.
        row(list, "韩一诺").findViewById(R.id.care_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("韩一诺\n粉丝：1\n已关注")));
        assertTrue(rule.server.store.linked("follow_star", "1", "4"));
        assertTrue(CacheUtil.getFollowStar(care).containsKey(4));

        row(list, "韩一诺").performClick();
        Intent page = shadowOf(care).getNextStartedActivity();
        assertEquals(StarMainSecondActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getIntExtra("star_id", 0));
    }

    @Test
    public void theOnlyFollowedStarCannotBeUnfollowedUntilAnotherIsFollowed() throws Exception {
        // Removes each follow_star record of user "1" except the one for star 1, so star 1 is the
        // only one followed on the server.
        rule.server.store.all("follow_star").removeIf(o -> Store.str(o, "wpuser_id").equals("1") && !Store.str(o, "target_id").equals("1"));
        CareStar only = new CareStar();
        only.setStar_id(1);
        // The local cache is set to match, holding star 1 alone.
        CacheUtil.saveFollowStar(RuntimeEnvironment.getApplication(), only);
        CareStarActivity care = open();
        View list = care.findViewById(R.id.star_lv);

        // Unfollowing the only followed star is refused with a toast, and the server link is kept.
        row(list, "林小雨").findViewById(R.id.care_tv).performClick();
        assertEquals("至少关注一个明星", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.server.store.linked("follow_star", "1", "1"));

        row(list, "陈星辰").findViewById(R.id.care_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast())));
        row(list, "林小雨").findViewById(R.id.care_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(rule.server.store.linked("follow_star", "1", "1"));
        // After following 2 and unfollowing 1, the cache keys are exactly star 2.
        assertEquals("[2]", CacheUtil.getFollowStar(care).keySet().toString());
    }

    @Test
    public void theStarsPageOnThroughFailuresToTheirEnd() throws Exception {
        // The helper opens the activity through the supplier and pages the star_lv list through
        // failures of this request until 唐果, the last star, shows. The store needs no change here.
        StarListsTest.pagesOnThroughFailures(rule, () -> {
            Screens.login();
            return Robolectric.buildActivity(CareStarActivity.class).setup().get();
        }, R.id.star_lv, "Common.wp/Star/getStarList", "唐果", store -> { });
    }
}

/*
 * Drives CircleActivity for one star's circle. It checks the header with the star's follow and
 * topic counts, and the list of posts. Following the star updates the server and the local cache.
 * A post row opens TopicDetailActivity, and the title button opens PublicTopicActivity for the
 * same star. Paging through load failures uses the helper shared with the other star lists.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheStarsPostsFollowsTheStarAndOpensAPostAndThePublishing() throws Exception {
        Screens.login();
        // Opened for star 4, with the who extra set to 1.
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, new Intent().putExtra("star_id", 4).putExtra("who", 1)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(circle.findViewById(R.id.recyclerView)).contains("来源于：追星少女阿紫")));
        // The header row shows the star's name, its 关注 and 话题 counts, the follow button, and then
        // the top post.
        assertTrue(Screens.texts(circle.findViewById(R.id.recyclerView)).contains("韩一诺\n关注：1  话题：1\n关注\nTOP1\n韩一诺巡演"));

        circle.findViewById(R.id.care_tv).performClick();
        // After the follow, the button's only text is 已关注.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(circle.findViewById(R.id.care_tv)).equals("已关注\n")));
        assertTrue(rule.server.store.linked("follow_star", "1", "4"));
        assertTrue(CacheUtil.getFollowStar(circle).containsKey(4));

        // The post's source line identifies its row; opening it passes the post's id, 17.
        row(circle.findViewById(R.id.recyclerView), "来源于：追星少女阿紫").performClick();
        Intent post = shadowOf(circle).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(17, post.getIntExtra("post_id", 0));

        // The title's right button starts publishing a topic for the circle's star.
        circle.findViewById(R.id.title_right_iv).performClick();
        Intent publish = shadowOf(circle).getNextStartedActivity();
        assertEquals(PublicTopicActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(4, publish.getIntExtra("star_id", 0));
    }

    @Test
    public void thePostsPageOnThroughFailuresToTheirEnd() throws Exception {
        // Opened for star 1, the post list pages through failures of this request until 新专辑终于来了
        // shows.
        StarListsTest.pagesOnThroughFailures(rule, () -> {
            Screens.login();
            return Robolectric.buildActivity(CircleActivity.class, new Intent().putExtra("star_id", 1)).setup().get();
        }, R.id.recyclerView, "Common.wp/Circle/getPostList", "新专辑终于来了", store -> { });
    }
}

/*
 * Checks RankActivity's star ranking: star 1 sits in the banner with its score, and the list
 * starts at rank 02. Clicks on the banner and on a row open that star's page. The rules button
 * opens RankRuleActivity with the scoring text. A failed load shows a retry message and ends the
 * pull-to-refresh indicator.
 */
package com.jaltarix.mio.activity.rank;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void ranksTheStarsByScoreTopOneOnTopAndOpensAStarAndTheRules() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        View list = rank.findViewById(R.id.rank_recycleview);
        // The list starts at rank 02, because rank 1 is shown in the banner above it.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("02\n陈星辰\n")));
        assertTrue(Screens.texts(list).contains("03\n苏沐\n"));
        // The banner score is digits followed by 积分.
        assertTrue(Screens.texts(rank.findViewById(R.id.rank_banner_score)).matches("\\d+积分\n"));

        rank.findViewById(R.id.rank_banner_img).performClick();
        assertEquals(1, shadowOf(rank).getNextStartedActivity().getIntExtra("star_id", 0));
        // row finds the list row that shows the given text.
        row(list, "陈星辰").performClick();
        Intent star = shadowOf(rank).getNextStartedActivity();
        assertEquals(StarMainSecondActivity.class.getName(), star.getComponent().getClassName());
        assertEquals(2, star.getIntExtra("star_id", 0));

        rank.findViewById(R.id.rank_style).performClick();
        // RankRuleActivity is built from the intent the rules button started, so it gets the same
        // extras.
        RankRuleActivity rules = Robolectric.buildActivity(RankRuleActivity.class, shadowOf(rank).getNextStartedActivity()).setup().get();
        assertTrue(Screens.texts(rules.findViewById(R.id.rank_detail)).contains("粉丝首次关注明星，该明星可获得10个积分"));
    }

    @Test
    public void aFailedLoadEndsItsRefresh() throws Exception {
        // A handler that throws makes the rank list request fail.
        rule.server.on("Common.wp/Star/getRankStarList", r -> {
            throw new RuntimeException("down");
        });
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(rank.findViewById(R.id.rank_loading)).contains("加载失败，点击重试")));
        // After the failure the list must not still show its refresh indicator.
        assertFalse(Screens.texts(rank.findViewById(R.id.rank_recycleview)).contains("正在刷新..."));
    }
}

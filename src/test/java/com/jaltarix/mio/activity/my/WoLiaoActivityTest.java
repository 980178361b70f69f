/*
 * Tests WoLiaoActivity, the list of the user's own comments. Clicking a comment's ll_reply must
 * open the news or video it was made on, with that item's id. An empty first answer must show
 * "暂无数据", and a refresh refused with MioServer.Fail must end in the retry text without leaving the
 * refresh header showing.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoLiaoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void myCommentsOpenWhatTheyWereOn() throws Exception {
        Screens.login();
        WoLiaoActivity activity = Robolectric.buildActivity(WoLiaoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.mRecyclerView, "排练也这么认真") != null));
        // Each row holds the comment text, the expected activity's class name, the extra key and
        // the id as a string, for example "新歌好听", which must start NewsActivity with news_id 2.
        String[][] rows = {{"新歌好听", NewsActivity.class.getName(), "news_id", "2"}, {"排练也这么认真", VideoDetailActivity.class.getName(), "video_id", "1"}};
        for (String[] row : rows) {
            // The click goes to the row's ll_reply, not to the row itself.
            Rows.row(root, R.id.mRecyclerView, row[0]).findViewById(R.id.ll_reply).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(row[1], next.getComponent().getClassName());
            // The id is parsed back to an int because the table is all strings and the extra is
            // read as an int.
            assertEquals(Integer.parseInt(row[3]), next.getIntExtra(row[2], 0));
        }
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoCommentsAndARefusedRefreshEndsInARetry() throws Exception {
        Screens.login();
        // The handler returns empty before the activity is built, so its first load finds nothing.
        rule.server.on("Common.wp/Pmvn/getMyCommentList", r -> "");
        View root = Robolectric.buildActivity(WoLiaoActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        // Switched to a refusal after the empty load, so only the refresh below fails.
        rule.server.on("Common.wp/Pmvn/getMyCommentList", r -> { throw new MioServer.Fail("失败"); });
        ((LRecyclerView) root.findViewById(R.id.mRecyclerView)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }
}

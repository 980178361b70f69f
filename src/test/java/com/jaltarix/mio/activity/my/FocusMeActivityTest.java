/*
 * Tests the fans screen, whose intent extra type picks the list: 1 shows all fans, 2 shows the
 * recent ones with a count and a link to all fans. open logs in and builds the screen with that
 * extra. One test follows a fan back and then unfollows, checking the row's button text and the
 * server's follow_user link each time. Another checks the recent list and the intent its link
 * starts. The emptyThenRefused helper swaps the list path's answer for an empty body and then a
 * failure.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusMeActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private FocusMeActivity open(int type) {
        Screens.login();
        return Robolectric.buildActivity(FocusMeActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void myFansCanBeFollowedBackAndUnfollowed() throws Exception {
        View root = open(1).getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_puwo, "北极星") != null));
        // The same TextView is kept across both clicks, so the row must update in place rather
        // than be rebuilt.
        TextView button = (TextView) Rows.row(root, R.id.recy_puwo, "北极星").findViewById(R.id.tv_focus);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        assertTrue(ServerRule.waitFor(() -> "相互关注".equals(button.getText().toString())));
        // Following adds the link from record 1 to record 8, and unfollowing must remove it again.
        assertTrue(rule.server.store.linked("follow_user", "1", "8"));
        button.performClick();
        assertTrue(ServerRule.waitFor(() -> "关注".equals(button.getText().toString())));
        assertTrue(!rule.server.store.linked("follow_user", "1", "8"));
    }

    @Test
    public void newFansCountsTheRecentOnesAndLeadsToAllFans() throws Exception {
        FocusMeActivity activity = open(2);
        View root = activity.getWindow().getDecorView();
        // Both the count line and a fan row must show before the link is clicked.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("你最近涨了6个粉丝") && Screens.texts(root).contains("北极星")));
        activity.findViewById(R.id.tv_all_fans).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusMeActivity.class.getName(), next.getComponent().getClassName());
        // The all-fans link opens this same activity with type 1.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    // an empty answer says so; a refused refresh ends and offers a retry
    private void emptyThenRefused(int type, String path) throws Exception {
        // The handler is set before open, so the very first load already gets the empty body.
        rule.server.on(path, r -> "");
        View root = open(type).getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        rule.server.on(path, r -> { throw new MioServer.Fail("失败"); });
        ((LRecyclerView) root.findViewById(R.id.recy_puwo)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoFansAndARefusedRefreshEndsInARetry() throws Exception {
        // Each call sets its own path and then builds its own screen, so type 1 and type 2 are
        // checked against their own list paths.
        emptyThenRefused(1, "Common.wp/User/getFollowUserList");
        emptyThenRefused(2, "Common.wp/User/getNewFollowUserList");
    }
}

/*
 * Tests PlayRecordActivity, the list of videos the logged-in user played. It checks the listed
 * titles, deleting a record, the empty and refused answers, a failed refresh, and loading a second
 * page. Each test opens the screen through login and reads the decor view. Some tests swap the
 * LIST handler on rule.server before or after opening, so only the intended load fails or comes
 * back empty.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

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
public class PlayRecordActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsTheVideosTheUserPlayed() throws Exception {
        Screens.login();
        View root = Robolectric.buildActivity(PlayRecordActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("排练花絮")));
        assertFalse(Screens.texts(root).contains("舞蹈翻跳"));      // video 2: not played by user 1
    }

    @Test
    public void deletingARecordRemovesItFromTheServer() throws Exception {
        Screens.login();
        View root = Robolectric.buildActivity(PlayRecordActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.play_record_recycle, "排练花絮") != null));
        Rows.row(root, R.id.play_record_recycle, "排练花絮").findViewById(R.id.btnDelete).performClick();
        // linked("view_video", "1", "1") is user 1's play link to video 1, the record shown as
        // "排练花絮"; the server must drop it before the row leaves the list.
        assertTrue(ServerRule.waitFor(() -> !rule.server.store.linked("view_video", "1", "1")));
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.play_record_recycle, "排练花絮") == null));
    }

    /**
     * The path of the list request, whose handler the tests replace.
     */
    private static final String LIST = "Common.wp/Video/getViewVideoList";

    private View open() {
        Screens.login();
        return Robolectric.buildActivity(PlayRecordActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoRecordsAndARefusedOneOffersARetry() throws Exception {
        // An empty answer must show "暂无数据" and not a retry.
        rule.server.on(LIST, r -> "");
        View empty = open();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(empty).contains("暂无数据")));
        // Here the handler throws MioServer.Fail instead of returning empty. A second activity is
        // opened after the swap, so its first load is the one that is refused.
        rule.server.on(LIST, r -> { throw new MioServer.Fail("失败"); });
        View refused = open();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(refused).contains("加载失败，点击重试")));
    }

    @Test
    public void aFailedRefreshEndsInARetry() throws Exception {
        View root = open();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("排练花絮")));
        // The handler is replaced only after the first load has shown its rows, so only the
        // refresh started below fails.
        rule.server.on(LIST, r -> { throw new RuntimeException("down"); });
        ((LRecyclerView) root.findViewById(R.id.play_record_recycle)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        // The refresh header must not be left showing its "正在刷新..." text once the retry appears.
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }

    @Test
    public void aFullSecondPageLeavesTheFooterIdle() throws Exception {
        // Links videos 2 to 17 to user 1. Together with the link to video 1 used by the other
        // tests, that is 17 records: 10 come on the first page and 7 on the second.
        for (int id = 2; id <= 17; id++) rule.server.store.link("view_video", "1", String.valueOf(id), true);
        View root = open();
        LRecyclerView list = (LRecyclerView) root.findViewById(R.id.play_record_recycle);
        // The inner adapter counts only the records, not the header and footer rows that the
        // LRecyclerViewAdapter wrapper adds.
        RecyclerView.Adapter records = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        assertTrue(ServerRule.waitFor(() -> records.getItemCount() == 10));
        // Scrolling to the end asks for the next page.
        Screens.scrollToEnd(root, list, 300);
        assertTrue(ServerRule.waitFor(() -> records.getItemCount() == 17));
        // Once the last records arrive, the footer must no longer show "正在加载...".
        assertFalse(Screens.texts(list).contains("正在加载..."));
    }
}

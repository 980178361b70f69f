/*
 * Tests SystemPushActivity's list of push messages. A long press enters edit mode, delete removes
 * the chosen message from the server and the list, and cancel restores the title bar. Other tests
 * check the empty and refused answers and the next page. The root field is set by each test, or by
 * open(), and delete() reads it.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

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
public class SystemPushActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private View root;

    /**
     * Long-pressing the row's ll_push must show tv_delete. Clicking it must remove the store's
     * "message" entry with that id, and then the row.
     */
    private void delete(String message, String id) throws Exception {
        Rows.row(root, R.id.recy_sixin, message).findViewById(R.id.ll_push).performLongClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_delete).getVisibility());
        root.findViewById(R.id.tv_delete).performClick();
        assertTrue(ServerRule.waitFor(() -> rule.server.store.get("message", id) == null));
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_sixin, message) == null));
    }

    @Test
    public void aLongPressEditsTheListAndDeleteRemovesTheChosenMessage() throws Exception {
        Screens.login();
        root = Robolectric.buildActivity(SystemPushActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_sixin, "点亮明星赢取见面会门票") != null));
        delete("点亮明星赢取见面会门票", "5");
        delete("新版本上线，欢迎体验", "6");     // a second delete, while the first one's id is sent again
        // A message that was not chosen must still be listed after both deletes.
        assertNotNull(Rows.row(root, R.id.recy_sixin, "你的资料已完善"));

        // Cancel leaves edit mode: the delete bar goes and the title bar shows again.
        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_bar).getVisibility());
    }

    private LRecyclerView open() {
        Screens.login();
        root = Robolectric.buildActivity(SystemPushActivity.class).setup().get().getWindow().getDecorView();
        return (LRecyclerView) root.findViewById(R.id.recy_sixin);
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoMessagesAndARefusedRefreshEndsInARetry() throws Exception {
        // With an empty answer the first load must show "暂无数据".
        rule.server.on("Common.wp/System/getPushMessageList", r -> "");
        LRecyclerView list = open();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        // The refresh runs on the same activity after the handler is switched to MioServer.Fail,
        // so only the refresh is refused.
        rule.server.on("Common.wp/System/getPushMessageList", r -> { throw new MioServer.Fail("失败"); });
        list.setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }

    @Test
    public void aFullSecondPageLeavesTheFooterIdle() throws Exception {
        // Adds four older messages for user 1, with datetimes built from i, so "旧通知1" is the
        // oldest of them.
        for (int i = 1; i <= 4; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("wpuser_id", 1);
            m.addProperty("title", "系统通知");
            m.addProperty("content", "旧通知" + i);
            m.addProperty("datetime", "2017-05-0" + i + " 12:00:00");
            rule.server.store.add("message", m);
        }
        LRecyclerView list = open();
        // Waits for a first-page message before scrolling.
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_sixin, "欢迎体验") != null));
        Screens.scrollToEnd(root, list, 300);
        // The oldest added message shows only after the scroll loads the next page, and the footer
        // must then stop showing "正在加载...".
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("旧通知1")));
        assertFalse(Screens.texts(list).contains("正在加载..."));
    }
}

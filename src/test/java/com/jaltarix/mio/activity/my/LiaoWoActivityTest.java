/*
 * Tests the messages screen and the public-reply screen it leads to. The first test clicks each of
 * four rows and matches the started activity by position in two parallel arrays, then checks that
 * the fans row passes type 2. The second answers a reply through the comment dialog and finds the
 * answer in the server's comment table by its content. The third swaps the reply-list answer for
 * an empty body and then a failure.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiaoWoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void itsRowsOpenPushMessagesPublicRepliesNewFansAndLetters() {
        LiaoWoActivity activity = Robolectric.buildActivity(LiaoWoActivity.class).setup().get();
        int[] rows = {R.id.pupu_liao, R.id.pub_pupu_liao, R.id.puwo, R.id.pri_pupu_liao};
        Class<?>[] screens = {SystemPushActivity.class, GongKaiLiaoWoActivity.class, FocusMeActivity.class, SiXinActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // getNextStartedActivity takes the intent off Robolectric's queue, so the fans row is
        // clicked again to read its extra.
        activity.findViewById(R.id.puwo).performClick();
        // Type 2 makes FocusMeActivity show the recent fans.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void answeringAPublicReplyStoresTheAnswerToIt() throws Exception {
        Screens.login();
        View root = Robolectric.buildActivity(GongKaiLiaoWoActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.mRecyclerView, "单曲循环") != null));
        Rows.row(root, R.id.mRecyclerView, "单曲循环").findViewById(R.id.tv_toReply).performClick();
        // The reply box is a dialog, taken as the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("谢谢喜欢");
        dialog.findViewById(R.id.comment_send_tv).performClick();
        // The dialog closing marks the send as done before the store is read.
        assertTrue(ServerRule.waitFor(() -> !dialog.isShowing()));
        // Found by the typed content, so exactly one match means the answer was stored once.
        List<JsonObject> answers = rule.server.store.where("comment", "content", "谢谢喜欢");
        assertEquals(1, answers.size());
        assertEquals("news", answers.get(0).get("type").getAsString());
        // re_comment_id ties the stored answer to the comment it replies to.
        assertEquals(14, answers.get(0).get("re_comment_id").getAsInt());
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoRepliesAndARefusedRefreshEndsInARetry() throws Exception {
        Screens.login();
        // Set before the screen is built, so the first load already gets the empty body.
        rule.server.on("Common.wp/Pmvn/getMyCommentReplyList", r -> "");
        View root = Robolectric.buildActivity(GongKaiLiaoWoActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        rule.server.on("Common.wp/Pmvn/getMyCommentReplyList", r -> { throw new MioServer.Fail("失败"); });
        ((LRecyclerView) root.findViewById(R.id.mRecyclerView)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }
}

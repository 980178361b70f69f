/*
 * Drives ReplyActivity, opened for a single comment with the extras NewsActivity and
 * VideoDetailActivity send: theme_id, type and a CommentBean. It covers replies to the comment and
 * to one of its replies, with the ids each reply stores. It also covers agreeing, taking an agree
 * back, reporting and paging of replies after a failed load. The tests share one activity field
 * set by open, and they read stored comments back from the server's store.
 */
package com.jaltarix.mio.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.homepage.news.CommentBean;
import com.jaltarix.mio.server.MioServer;

import java.net.URI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * Set by open; each test then reaches its views through it.
     */
    private ReplyActivity activity;

    // as NewsActivity and VideoDetailActivity open it for a comment of theirs
    private View open(String type, int theme, String comment, String shown) throws Exception {
        // Gson turns the JSON text into the CommentBean that the activity receives as a
        // Serializable extra.
        Screens.login();
        CommentBean bean = new Gson().fromJson(comment, CommentBean.class);
        activity = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("theme_id", theme)
                .putExtra("type", type).putExtra("comment_data", bean)).setup().get();
        View root = activity.getWindow().getDecorView();
        // open returns only after the shown text appears, so each test names a text proving its
        // data has loaded.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains(shown)));
        return root;
    }

    /**
     * The click opens a comment dialog; its text is filled and the send button pressed, so the
     * same steps serve the comment and any reply row.
     */
    private void reply(View from, String text) {
        from.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText(text);
        dialog.findViewById(R.id.comment_send_tv).performClick();
    }

    /**
     * Taken to be the reply just sent.
     */
    private JsonObject last() {
        List<JsonObject> all = rule.server.store.all("comment");
        return all.get(all.size() - 1);
    }

    @Test
    public void repliesToTheCommentAndToOneOfItsRepliesAreStoredAndListed() throws Exception {
        open("video", 1, "{\"comment_id\":1,\"wpuser_id\":3,\"username\":\"柠檬不萌\",\"content\":\"太好看了，循环播放中\",\"agree_num\":5}", "同意楼上");
        assertTrue(Screens.texts(activity.findViewById(R.id.hot_reply_recycle)).startsWith("柠檬不萌\n3\n是呀是呀"));  // most agreed first
        int before = rule.server.store.all("comment").size();
        // An empty reply is refused with a toast, and the count of stored comments stays the same.
        reply(activity.findViewById(R.id.reply_them_layout), "");
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rule.server.store.all("comment").size());

        reply(activity.findViewById(R.id.reply_them_layout), "回复楼主");
        ViewGroup all = (ViewGroup) activity.findViewById(R.id.all_reply_recycle);
        // The rows fill asynchronously, so the wait checks that row 1 exists before reading it.
        assertTrue(ServerRule.waitFor(() -> all.getChildAt(1) != null && Screens.texts(all.getChildAt(1)).contains("回复楼主")));
        // A reply to the comment itself stores comment 1 both as the comment replied to and as the
        // thread's top comment.
        assertEquals("1", last().get("re_comment_id").getAsString());
        assertEquals("1", last().get("bl_comment_id").getAsString());

        assertTrue(ServerRule.waitFor(() -> all.getChildAt(2) != null && Screens.texts(all.getChildAt(2)).contains("是呀是呀")));
        // Row 2 holds the reply "是呀是呀". Replying to it stores re_comment_id 5 and that reply's
        // author 3, while bl_comment_id stays 1, the top comment.
        reply(all.getChildAt(2), "我也觉得");
        assertTrue(ServerRule.waitFor(() -> all.getChildAt(1) != null && Screens.texts(all.getChildAt(1)).contains("我也觉得")));
        assertEquals("5", last().get("re_comment_id").getAsString());
        assertEquals("3", last().get("re_wpuser_id").getAsString());
        assertEquals("1", last().get("bl_comment_id").getAsString());
        assertEquals("video", last().get("type").getAsString());
    }

    @Test
    public void aNewsCommentIsAgreedAndUnagreedAndReported() throws Exception {
        open("news", 1, "{\"comment_id\":10,\"wpuser_id\":1,\"username\":\"米粒儿\",\"content\":\"终于定档了！\",\"agree_num\":4}", "一起追剧");
        TextView zan = (TextView) activity.findViewById(R.id.reply_them_item_zan);
        // One click raises the count from 4 to 5 and adds the agree_comment link; the second
        // lowers it to 4 and removes the link.
        zan.performClick();
        assertTrue(ServerRule.waitFor(() -> zan.getText().toString().equals("5")));
        assertTrue(rule.server.store.linked("agree_comment", "1", "10"));
        zan.performClick();
        assertTrue(ServerRule.waitFor(() -> zan.getText().toString().equals("4")));
        assertFalse(rule.server.store.linked("agree_comment", "1", "10"));

        // The report button starts ReportActivity with the activity's type and the comment's id,
        // 10.
        activity.findViewById(R.id.reply_them_item_jubao).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("news", report.getStringExtra("type"));
        assertEquals(10, report.getIntExtra("comment_id", 0));
    }

    // nine replies to comment 1 newer than its own three: two of those are on the second page
    private static void moreReplies(MioServer server) {
        // The datetimes run from "2017-08-01 10:11:00" for i = 1 to "2017-08-01 10:19:00" for i =
        // 9, so 新回复9 is the newest.
        for (int i = 1; i <= 9; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("type", "video");
            c.addProperty("pmvn_id", 1);
            c.addProperty("bl_comment_id", 1);
            c.addProperty("wpuser_id", 2);
            c.addProperty("content", "新回复" + i);
            c.addProperty("datetime", "2017-08-01 10:1" + i + ":00");
            server.store.add("comment", c);
        }
    }

    @Test
    public void aPageOfRepliesThatFailedToLoadComesWithTheNextScroll() throws Exception {
        moreReplies(rule.server);
        // Waiting for 新回复9 confirms the first page, which opens with the newest reply, has loaded.
        open("video", 1, "{\"comment_id\":1,\"wpuser_id\":3,\"username\":\"柠檬不萌\",\"content\":\"太好看了，循环播放中\",\"agree_num\":5}", "新回复9");
        View all = activity.findViewById(R.id.all_reply_recycle);
        // With the server stopped, scrolling to the bottom asks for the second page and fails.
        rule.server.stop();
        Screens.scrollToBottom(activity.getWindow().getDecorView(), (ScrollView) activity.findViewById(R.id.reply_them_scollview));
        assertTrue(Screens.texts(all).contains("正在加载..."));
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(all).contains("正在加载...")));

        rule.server = MioServer.start(URI.create(rule.server.url()).getPort());
        // The nine replies are added to the restarted server as well, so the second page it serves
        // holds the comment's own older replies such as "真的超用心".
        moreReplies(rule.server);
        Screens.scrollToBottom(activity.getWindow().getDecorView(), (ScrollView) activity.findViewById(R.id.reply_them_scollview));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(all).contains("真的超用心")));
    }

    @Test
    public void aCommentWithoutRepliesEndsItsRefresh() throws Exception {
        open("video", 1, "{\"comment_id\":2,\"wpuser_id\":1,\"username\":\"米粒儿\",\"content\":\"排练也这么认真\",\"agree_num\":2}", "排练也这么认真");
        View all = activity.findViewById(R.id.all_reply_recycle);
        // A comment with no replies must still clear the "正在刷新..." indicator.
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(all).contains("正在刷新...")));
    }
}

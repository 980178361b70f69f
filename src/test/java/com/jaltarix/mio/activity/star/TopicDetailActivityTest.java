/*
 * Tests a post's detail screen and its comment replies against the server's store. Covered are
 * agreeing, collecting, commenting, sharing and reporting another user's post, and deleting a
 * comment and then the post as its author. Opening a comment's replies, agreeing and replying
 * there, failing replies and paging comments are covered too. open logs in and waits for the list
 * to load. send types into whatever dialog is latest and presses its send control. find walks the
 * view tree depth-first and returns the first view of the given type, with the given text if one
 * is passed.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.news.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    static TopicDetailActivity open(int postId, String shown) throws Exception {
        Screens.login();
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("post_id", postId)).setup().get();
        // 浏览 belongs to the post header's view count, so requiring it as well means the header and
        // the comments have both loaded.
        assertTrue(ServerRule.waitFor(() -> texts(topic).contains(shown) && texts(topic).contains("浏览")));
        return topic;
    }

    static String texts(Activity a) {
        return Screens.texts(a.findViewById(R.id.recyclerView));
    }

    /** Types the text into the comment dialog and sends it. */
    static void send(String text) {
        // The latest dialog must be the comment box, so send is only called right after the click
        // that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) dialog.getWindow().getDecorView();
        ((EditText) find(box, EditText.class, null)).setText(text);
        // Button extends TextView, so matching TextView with the label 发送 also finds a button.
        find(box, TextView.class, "发送").performClick();
    }

    private static View find(View v, Class<?> type, String text) {
        // The text is compared through a TextView cast, so a non-null text must be paired with
        // TextView or one of its subtypes.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void agreesCollectsCommentsSharesAndReportsAnothersTopic() throws Exception {
        TopicDetailActivity topic = open(10, "好羡慕，签名好好看");
        // The header shows the author, time, 举报帖子, title, body, 浏览41次 and then the post's agree
        // count of 10.
        assertTrue(texts(topic).contains("追星少女阿紫\n2017-05-15 11:00:00\n举报帖子\n签名照开箱\n终于收到了签名照，开心！\n浏览41次\n10\n"));

        topic.findViewById(R.id.zan_tv).performClick();
        // Agreeing the post raises its count from 10 to 11 and stores a link from user 1 to post
        // 10.
        assertTrue(ServerRule.waitFor(() -> texts(topic).contains("浏览41次\n11\n")));
        assertTrue(rule.server.store.linked("agree_post", "1", "10"));
        Screens.click(topic.findViewById(R.id.colletion_iv));
        assertTrue(ServerRule.waitFor(() -> rule.server.store.linked("collect_post", "1", "10")));

        Screens.click(topic.findViewById(R.id.comment_layout));
        send("我也收到了");
        assertTrue(ServerRule.waitFor(() -> texts(topic).contains("米粒儿\n0\n我也收到了")));
        // A new comment is stored with pmvn_id set to the post's id.
        assertEquals("10", rule.server.store.find("comment", "content", "我也收到了").get("pmvn_id").getAsString());

        Screens.click(topic.findViewById(R.id.share_iv));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "微信").performClick();
        // The share target labelled 微信 is not installed under Robolectric, so tapping it only
        // produces this toast.
        assertTrue(ServerRule.waitFor(() -> "微信未安装，请先安装微信APP".equals(ShadowToast.getTextOfLatestToast())));

        topic.findViewById(R.id.report_tv).performClick();
        Intent report = shadowOf(topic).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // On another user's post, report_tv opens ReportActivity and carries the post id in the
        // comment_id extra.
        assertEquals(10, report.getIntExtra("comment_id", 0));
    }

    @Test
    public void agreeingACommentCountsForTheCommentNotForTheTopic() throws Exception {
        TopicDetailActivity topic = open(10, "好羡慕，签名好好看");
        row(topic.findViewById(R.id.recyclerView), "好羡慕，签名好好看").findViewById(R.id.zan_tv).performClick();
        // The comment's count reaches 3 after reloading. The view count has moved to 42 on the
        // reload, so the wait needs both.
        assertTrue(ServerRule.waitFor(() -> texts(topic).contains("星光守护者\n3\n好羡慕") && texts(topic).contains("浏览42次")));
        assertTrue(rule.server.store.linked("agree_comment", "1", "29"));
        // The post's own agree count must stay at 10.
        assertTrue(texts(topic).contains("浏览42次\n10\n"));
    }

    @Test
    public void theAuthorDeletesACommentOnItAndThenTheTopic() throws Exception {
        TopicDetailActivity topic = open(13, "攻略很实用");
        // Post 13 is the user's own, so its comments offer a delete button.
        row(topic.findViewById(R.id.recyclerView), "攻略很实用").findViewById(R.id.delete_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> !texts(topic).contains("攻略很实用")));
        assertTrue(texts(topic).contains("收藏了"));
        assertNull(rule.server.store.get("comment", "32"));
        // Deleting that one comment must remove records 32 and 33 both, while 收藏了 still shows.
        assertNull(rule.server.store.get("comment", "33"));

        TextView delete = (TextView) topic.findViewById(R.id.report_tv);
        // On the author's own post, report_tv becomes the post delete button.
        assertEquals("删除帖子", delete.getText().toString());
        delete.performClick();
        assertTrue(ServerRule.waitFor(topic::isFinishing));
        // Deleting the post finishes the screen with RESULT_OK and removes record 13.
        assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
        assertNull(rule.server.store.get("post", "13"));
    }

    @Test
    public void aCommentOpensItsRepliesWhereTheUserAgreesAndReplies() throws Exception {
        TopicDetailActivity topic = open(10, "好羡慕，签名好好看");
        row(topic.findViewById(R.id.recyclerView), "好羡慕，签名好好看").performClick();
        Intent replies = shadowOf(topic).getNextStartedActivity();
        TopicReplyActivity reply = Robolectric.buildActivity(TopicReplyActivity.class, replies).setup().get();
        View list = reply.findViewById(R.id.all_reply_recycle);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("谢谢，下次一起抢")));

        row(list, "谢谢，下次一起抢").findViewById(R.id.news_reply_item_zan).performClick();
        // The agree button toggles: the count goes 1 to 2 and back to 1, and the store link for
        // comment 31 is gone afterwards.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("2\n谢谢，下次一起抢")));
        row(list, "谢谢，下次一起抢").findViewById(R.id.news_reply_item_zan).performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("1\n谢谢，下次一起抢")));
        assertFalse(rule.server.store.linked("agree_comment", "1", "31"));

        reply.findViewById(R.id.reply_them_layout).performClick();
        send("一起一起");
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("一起一起")));
        // A reply is stored with bl_comment_id set to the opened comment, 29.
        assertEquals("29", rule.server.store.find("comment", "content", "一起一起").get("bl_comment_id").getAsString());
    }

    @Test
    public void repliesThatCannotLoadSaySoAndEndTheRefresh() throws Exception {
        TopicDetailActivity topic = open(10, "好羡慕，签名好好看");
        row(topic.findViewById(R.id.recyclerView), "好羡慕，签名好好看").performClick();
        Intent replies = shadowOf(topic).getNextStartedActivity();
        // The server is stopped after the intent is taken but before the reply screen is built, so
        // its first load fails.
        rule.server.stop();
        ShadowToast.reset();
        TopicReplyActivity reply = Robolectric.buildActivity(TopicReplyActivity.class, replies).setup().get();
        assertTrue(ServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // The failed load must still end the refresh, so 正在刷新... is gone.
        assertFalse(Screens.texts(reply.findViewById(R.id.all_reply_recycle)).contains("正在刷新..."));
    }

    @Test
    public void theCommentsPageOnThroughFailuresToTheirEnd() throws Exception {
        StarListsTest.pagesOnThroughFailures(rule, () -> {
            Screens.login();
            return Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("post_id", 10)).setup().get();
        }, R.id.recyclerView, "Common.wp/Circle/getPostCommentList", "往期评论1", store -> {
            for (int i = 1; i <= 9; i++) {
                // The date is "2000-01-0" + i, valid for i up to 9, which is exactly how far this
                // loop runs.
                store.add("comment", JsonParser.parseString("{type:'post',pmvn_id:10,wpuser_id:2,content:'往期评论" + i + "',"
                        + "datetime:'2000-01-0" + i + " 10:00:00',agree_num:0}").getAsJsonObject());
            }
        });
    }
}

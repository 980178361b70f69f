/*
 * Drives VideoDetailActivity for video 1 as a logged-in user against the rule's server. It checks
 * the details, related videos, share, player control timing, collecting, posting and acting on
 * comments, and paging the newest comments. open runs before each test and waits for an existing
 * comment, so every test starts with the page loaded. It sets activity, root and comments, which
 * the helpers next, icon, write and myRow then use. moreComments seeds nine comments so the newest
 * list needs a second page. The paging test stops the server and then restarts it on the same
 * port, so that page fails once and then loads.
 */
package com.jaltarix.mio.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.Rows;
import com.jaltarix.mio.activity.news.ReplyActivity;
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.server.MioServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private VideoDetailActivity activity;
    private View root;
    private ViewGroup comments;

    @Before
    public void open() throws Exception {
        Screens.login();
        activity = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("video_id", 1)).setup().get();
        root = activity.getWindow().getDecorView();
        comments = (ViewGroup) activity.findViewById(R.id.video_detail_recycleview);
        // Waiting on a comment's text ensures the detail and comment requests have both answered
        // before any test body runs.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("太好看了，循环播放中")));
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVideoItsStarsHotCommentsAndRelatedVideosWhichOpen() throws Exception {
        String shown = Screens.texts(root);
        assertTrue(shown.contains("排练花絮\n101次播放\n2017-05-01 发布\n详情介绍：排练花絮，喜欢的话记得收藏哦"));   // this view counted
        assertTrue(shown.contains("林小雨\n陈星辰\n"));
        ViewGroup related = (ViewGroup) activity.findViewById(R.id.video_detail_relative_video);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(related).contains("演唱会安可")));       // its own request
        // Three related videos show at first. The more tap below must add further rows.
        assertEquals(3, related.getChildCount());
        activity.findViewById(R.id.video_detail_more_video).performClick();
        // Lays the page out so that the added rows are counted.
        Screens.texts(root);
        assertTrue(related.getChildCount() > 3);

        related.getChildAt(0).performClick();
        assertEquals(10, next().getIntExtra("video_id", 0));           // 演唱会安可, of 陈星辰 too

        Screens.click(activity.findViewById(R.id.video_share));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "微信未安装，请先安装微信APP".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void playingAgainKeepsTheControlsTheirFullThreeSeconds() throws Exception {
        View player = activity.findViewById(R.id.itemView);
        View controls = player.findViewById(R.id.control_layout);
        // Times are measured from the first tap. The second tap comes after 1.5 s and the check
        // after 3.7 s, which is past the first tap's 3 s hide but only about 2.2 s after the
        // second tap.
        long first = System.currentTimeMillis();
        player.findViewById(R.id.play_iv).performClick();
        ServerRule.waitFor(() -> System.currentTimeMillis() > first + 1500);
        player.findViewById(R.id.play_iv).performClick();
        ServerRule.waitFor(() -> System.currentTimeMillis() > first + 3700);
        assertEquals(View.VISIBLE, controls.getVisibility());       // the first play's hiding was called off
        // The hide scheduled by the second tap still happens, at about 4.5 s.
        assertTrue(ServerRule.waitFor(() -> controls.getVisibility() == View.GONE));
    }

    private int icon() {
        // Reads which drawable resource the collect icon was created from, using its shadow.
        return shadowOf(((ImageView) activity.findViewById(R.id.video_colletion)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aCollectedVideoIsUncollectedAndCollectedAgain() throws Exception {
        assertEquals(R.mipmap.shoucang2, icon());
        Screens.click(activity.findViewById(R.id.video_colletion));
        assertTrue(ServerRule.waitFor(() -> icon() == R.mipmap.shoucang1));
        // The collect_video link is gone on the server after the first tap.
        assertFalse(rule.server.store.linked("collect_video", "1", "1"));
        Screens.click(activity.findViewById(R.id.video_colletion));
        assertTrue(ServerRule.waitFor(() -> icon() == R.mipmap.shoucang2));
        assertTrue(rule.server.store.linked("collect_video", "1", "1"));
    }

    private void write(String text) throws Exception {
        // Tapping the comment bar opens a dialog. The latest dialog holds the editor and the send
        // button.
        Screens.click(activity.findViewById(R.id.video_detail_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText(text);
        dialog.findViewById(R.id.comment_send_tv).performClick();
    }

    private View myRow() {
        return Rows.row(root, R.id.video_detail_recycleview, "看了十遍");
    }

    @Test
    public void aCommentIsPostedToTheNewestAndItsRowsAgreeReportAndOpenReplies() throws Exception {
        int before = rule.server.store.all("comment").size();
        // Whitespace-only text is refused with a toast, and the comment count is unchanged.
        write("  ");
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rule.server.store.all("comment").size());

        write("看了十遍");
        assertTrue(ServerRule.waitFor(() -> myRow() != null));      // its row, found in the list laid out
        assertEquals(1, ((RecyclerView) comments).getChildAdapterPosition(myRow()));   // the first row, under the refresh header
        List<JsonObject> all = rule.server.store.all("comment");
        JsonObject mine = all.get(all.size() - 1);
        assertEquals("video", mine.get("type").getAsString());
        // pmvn_id ties the new comment to video 1.
        assertEquals("1", mine.get("pmvn_id").getAsString());

        TextView zan = (TextView) myRow().findViewById(R.id.news_reply_item_zan);
        zan.performClick();
        // The row now shows a count of 1 between the user name and the text.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(comments).contains("米粒儿\n1\n看了十遍")));
        // The agree is stored as a link from user 1 to the new comment's id.
        assertTrue(rule.server.store.linked("agree_comment", "1", mine.get("comment_id").getAsString()));

        myRow().findViewById(R.id.news_reply_item_jubao).performClick();
        Intent report = next();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("video", report.getStringExtra("type"));
        // The report screen receives the comment's id as an int extra.
        assertEquals(mine.get("comment_id").getAsInt(), report.getIntExtra("comment_id", 0));

        myRow().performClick();
        Intent replies = next();
        assertEquals(ReplyActivity.class.getName(), replies.getComponent().getClassName());
        // The reply screen receives theme_id 1, which matches the video's id.
        assertEquals(1, replies.getIntExtra("theme_id", 0));
        assertEquals("video", replies.getStringExtra("type"));
    }

    // nine comments on video 1 newer than its own two: the oldest is on the second page
    private static void moreComments(MioServer server) {
        for (int i = 1; i <= 9; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("type", "video");
            c.addProperty("pmvn_id", 1);
            c.addProperty("wpuser_id", 2);
            c.addProperty("content", "新评论" + i);
            // Times run from 10:11 to 10:19, so the ninth comment is the newest.
            c.addProperty("datetime", "2017-08-01 10:1" + i + ":00");
            // wpuser_id 2 makes these another user's comments.
            server.store.add("comment", c);
        }
    }

    @Test
    public void aPageOfTheNewestCommentsThatFailedToLoadComesWithTheNextScroll() throws Exception {
        moreComments(rule.server);
        // Switches to the newest comments. The first page shows the seeded ones, but the older
        // existing comment is not on it.
        activity.findViewById(R.id.video_detail_comment_new).performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(comments).contains("新评论9")));
        assertFalse(Screens.texts(comments).contains("太好看了，循环播放中"));
        // Stopping the server makes the next page request fail.
        rule.server.stop();
        Screens.scrollToBottom(activity.getWindow().getDecorView(), (ScrollView) activity.findViewById(R.id.video_detail_scrollview));
        // The loading text shows right after the scroll and is expected to go once the request
        // fails.
        assertTrue(Screens.texts(comments).contains("正在加载..."));
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(comments).contains("正在加载...")));

        // Restarts on the same port so the app's requests still reach it. The new server is seeded
        // again before the retry.
        rule.server = MioServer.start(URI.create(rule.server.url()).getPort());
        moreComments(rule.server);
        Screens.scrollToBottom(activity.getWindow().getDecorView(), (ScrollView) activity.findViewById(R.id.video_detail_scrollview));
        // The failed page was not skipped: the next scroll loads it, and the oldest comment
        // appears.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(comments).contains("太好看了，循环播放中")));
    }
}

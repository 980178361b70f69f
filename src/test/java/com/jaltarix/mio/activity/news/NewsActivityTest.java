/*
 * Drives NewsActivity against the local test server. It shows a news item fetched by id, sends an
 * agree to the server and answers a WeChat share through WXEntryActivity. It also opens a
 * comment's replies with the extras ReplyActivity reads, and pages comments on after a failed
 * load. Each test logs in and opens the activity with a news_id extra. It then waits for the
 * asynchronous data before it acts.
 */
package com.jaltarix.mio.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.homepage.news.CommentBean;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Logs in first, so requests that need a login succeed, then starts the activity with the
     * news_id it reads.
     */
    private NewsActivity open(int news_id) {
        Screens.login();
        return Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("news_id", news_id)).setup().get();
    }

    @Test
    public void showsTheNewsFetchedByIdAndAnAgreeReachesTheServer() throws Exception {
        NewsActivity activity = open(2);
        View root = activity.getWindow().getDecorView();
        TextView zan = (TextView) activity.findViewById(R.id.news_zan);
        // Both the title and the agree count are awaited, since they arrive asynchronously from
        // the server.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰发布新单曲") && zan.getText().toString().equals("5")));

        Screens.click(zan);
        assertTrue(ServerRule.waitFor(() -> zan.getText().toString().equals("6")));
        // The store must now hold an agree_news link from "1" to news "2", not just a changed
        // label.
        assertTrue(rule.server.store.linked("agree_news", "1", "2"));
    }

    @Test
    public void aWeChatShareReachesTheAppsWeChatEntryWithItsAnswer() throws Exception {
        NewsActivity activity = open(2);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains("陈星辰发布新单曲")));
        // The answer to hand back is set before the share; the finally block clears it so later
        // tests get no set answer.
        WXAPIFactory.setTestAnswer(0, null);
        try {
            Screens.click(activity.findViewById(R.id.news_share));
            ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_tv).performClick();
            // The answer comes back by a started activity, which may appear after the click
            // returns, so it is awaited.
            assertTrue(ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        } finally {
            WXAPIFactory.setTestAnswer(null, null);
        }
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity with the intent it received runs its handling of the answer,
        // which shows the success toast.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentOpensItsRepliesWithTheExtrasReplyActivityReads() throws Exception {
        NewsActivity activity = open(1);
        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("条回复 >")));

        ViewGroup list = (ViewGroup) activity.findViewById(R.id.news_recycleview);
        // The last row is taken as a comment row; its name is read now to compare with the bean
        // sent in the extras.
        View row = list.getChildAt(list.getChildCount() - 1);       // the last row: a comment
        TextView name = (TextView) row.findViewById(R.id.news_reply_item_name);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("theme_id", 0));
        assertEquals("news", next.getStringExtra("type"));
        // The comment travels as a Serializable CommentBean; its username must match the name
        // shown in the row.
        assertEquals(name.getText(), ((CommentBean) next.getSerializableExtra("comment_data")).getUsername());
    }

    @Test
    public void aPageOfCommentsThatFailedToLoadComesWithTheNextScroll() throws Exception {
        NewsActivity activity = open(3);          // 12 comments: ten a page
        View root = activity.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.news_recycleview);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("第3条评论：好看")));
        // With the server stopped, the request for the second page fails.
        rule.server.stop();
        Screens.scrollToEnd(root, list);
        // Right after the scroll the list shows its loading footer.
        assertTrue(Screens.texts(list).contains("正在加载..."));
        // Once the failure comes back the footer is removed, so a later scroll can ask for the
        // page again.
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(list).contains("正在加载...")));

        // The server restarts on the same port, so the address the app already uses reaches it
        // again.
        rule.server = MioServer.start(URI.create(rule.server.url()).getPort());
        Screens.scrollToEnd(root, list);
        // With 12 comments at ten a page, the second page holds the two oldest, comments 2 and 1.
        // The trailing newline makes the text match end where the shown text ends.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("第2条评论：好看\n")));
        assertTrue(Screens.texts(list).contains("第1条评论：好看\n"));
    }
}

/*
 * Opens LiveDetailActivity for a live video and checks its chat, its collect button and following
 * its anchor against MioServer. chatting() signs user 1 in with a cached MySimpleDetail and waits
 * until the room counts one viewer, and say() sends a comment through the comment dialog. open()
 * waits until the follow label shows, which marks the detail as loaded. Every test destroys its
 * controller in finally.
 */
package com.jaltarix.mio.activity.live;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.util.ACache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a live comment through LiveChatService and the danmu socket of the server stand-in
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void commentComesBackToTheRoom() throws Exception {
        ActivityController<LiveDetailActivity> live = chatting();
        try {
            say(live, "生日快乐");
            ListView chat = (ListView) live.get().findViewById(R.id.chat_lv);
            // A comment comes back prefixed with the sender's cached username, and it must be the
            // only item in the list.
            assertTrue(ServerRule.waitFor(() -> chat.getCount() == 1 && "米粒儿 :生日快乐".equals(chat.getItemAtPosition(0).toString().trim())));
        } finally {
            live.destroy(); // LiveChatService reconnects until released
        }
    }

    /**
     * The caller owns the returned controller and must destroy it.
     */
    private ActivityController<LiveDetailActivity> open(Intent intent, String shown) throws Exception {
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup();
        TextView care = (TextView) live.get().findViewById(R.id.care_tv);
        // The follow label starts with the expected text only once the live's detail has arrived.
        assertTrue(ServerRule.waitFor(() -> care.getText().toString().startsWith(shown)));
        return live;
    }

    @Test
    public void aLiveOpensFromTheListWithItsTitleAndItsAnchorsPage() throws Exception {
        Screens.login();
        LiveActivity list = Robolectric.buildActivity(LiveActivity.class).setup().get();
        View all = list.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(all).contains("苏沐杂志拍摄")));
        ((ViewGroup) all.findViewById(R.id.live_fragment_recycle)).getChildAt(1).performClick();     // the newest
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(11, detail.getIntExtra("video_id", 0));

        ActivityController<LiveDetailActivity> live = open(detail, "关注:0");
        try {
            assertEquals("苏沐杂志拍摄", ((TextView) live.get().findViewById(R.id.name_tv)).getText().toString());
            // home_tv fills content_layout with the anchor's page, which shows the anchor's name
            // and this live's text.
            Screens.click(live.get().findViewById(R.id.home_tv));
            View content = live.get().findViewById(R.id.content_layout);
            assertTrue(ServerRule.waitFor(() -> Screens.texts(content).contains("星闻直播\n苏沐杂志拍摄，不见不散")));
        } finally {
            live.destroy();
        }
    }

    @Test
    public void aLiveIsCollectedUncollectedAndItsAnchorFollowed() throws Exception {
        Screens.login();
        ActivityController<LiveDetailActivity> live = open(new Intent().putExtra("video_id", 2), "关注:0");
        try {
            View collect = live.get().findViewById(R.id.collection_iv);
            // Two clicks toggle the collection: the store link from user 1 to video 2 is added,
            // then removed.
            Screens.click(collect);
            assertTrue(ServerRule.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(rule.server.store.linked("collect_live_video", "1", "2"));
            Screens.click(collect);
            assertTrue(ServerRule.waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(rule.server.store.linked("collect_live_video", "1", "2"));

            View care = live.get().findViewById(R.id.care_layout);
            Screens.click(care);
            TextView followed = (TextView) live.get().findViewById(R.id.care_tv);
            assertTrue(ServerRule.waitFor(() -> "已关注:1".equals(followed.getText().toString())));
            assertTrue(rule.server.store.linked("follow_admin", "1", "星闻直播"));
            // Following the anchor raises the count to 1, links user 1 in follow_admin and
            // disables the layout, so it cannot be followed again.
            assertFalse(care.isEnabled());
        } finally {
            live.destroy();
        }
    }

    @Test
    public void withoutTheSignedInUsersNameTheChatSaysOnceThatItCouldNotConnect() throws Exception {
        Screens.login();            // no cached user detail: the chat cannot say who is talking
        ActivityController<LiveDetailActivity> live = open(new Intent().putExtra("video_id", 1), "关注");
        try {
            ListView chat = (ListView) live.get().findViewById(R.id.chat_lv);
            assertTrue(ServerRule.waitFor(() -> chat.getCount() == 2));
            // The sleep, plus a waitFor whose result is ignored, gives a third message time to
            // arrive; the count must still be 2, ending with the connect-failure line.
            Thread.sleep(500);
            ServerRule.waitFor(() -> chat.getCount() > 2);
            assertEquals(2, chat.getCount());
            assertEquals("连接失败", chat.getItemAtPosition(1).toString());
        } finally {
            live.destroy();
        }
    }

    // 米粒儿 in the chat of live 1, once the room counts her
    private ActivityController<LiveDetailActivity> chatting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MySimpleDetail me = new MySimpleDetail();
        me.username = "米粒儿";
        // Caching the user id and a detail with a username lets the chat connect, which the test
        // without myDetail shows failing.
        ACache.get(app).put("wpuser_id", "1");
        ACache.get(app).put("myDetail", me);
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent(app, LiveDetailActivity.class).putExtra("video_id", 1)).setup();
        TextView viewers = (TextView) live.get().findViewById(R.id.num_tv);
        // The viewer count reaching one means this user has joined the room.
        assertTrue(ServerRule.waitFor(() -> "1人".equals(viewers.getText().toString())));
        return live;
    }

    private void say(ActivityController<LiveDetailActivity> live, String text) throws Exception {
        Screens.click(live.get().findViewById(R.id.news_comment_layout));
        // The comment dialog must be the latest dialog shown, so nothing may open one between the
        // click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText(text);
        dialog.findViewById(R.id.comment_send_tv).performClick();
    }

    private static String last(ListView chat) {
        // The last item is trimmed, as in the first test, before it is compared.
        return chat.getItemAtPosition(chat.getCount() - 1).toString().trim();
    }

    @Test
    public void theChatConnectsAgainWhenTheServerComesBack() throws Exception {
        ActivityController<LiveDetailActivity> live = chatting();
        try {
            ListView chat = (ListView) live.get().findViewById(R.id.chat_lv);
            rule.server.stop();
            // The old server still reports its URL after stop, so the new one starts on the same
            // port; the chat must then show more than two lines, ending in the connect-success
            // line.
            rule.server = MioServer.start(URI.create(rule.server.url()).getPort());
            assertTrue(ServerRule.waitFor(() -> chat.getCount() > 2 && "连接成功".equals(last(chat))));
            say(live, "又连上了");
            // After a new comment, the list is expected to hold only that comment, with the status
            // lines gone.
            assertTrue(ServerRule.waitFor(() -> chat.getCount() == 1 && "米粒儿 :又连上了".equals(last(chat))));
        } finally {
            live.destroy();
        }
    }

    @Test
    public void commentsThatArriveTogetherAllShow() throws Exception {
        ActivityController<LiveDetailActivity> live = chatting();
        try {
            ListView chat = (ListView) live.get().findViewById(R.id.chat_lv);
            Object fragment = live.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof LiveCharFragment).findFirst().get();
            synchronized (fragment) {       // the chat is busy with the first comment while the next two arrive
                say(live, "一");
                say(live, "二");
                say(live, "三");
                Thread.sleep(500);
            }
            // All three comments must be shown, with the third one last.
            assertTrue(ServerRule.waitFor(() -> chat.getCount() == 3 && "米粒儿 :三".equals(last(chat))));
        } finally {
            live.destroy();
        }
    }
}

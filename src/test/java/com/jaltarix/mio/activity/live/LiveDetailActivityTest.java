package com.jaltarix.mio.activity.live;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.util.ACache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

// a live comment through LiveChatService and the danmu socket of the server stand-in
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void commentComesBackToTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MySimpleDetail me = new MySimpleDetail();
        me.username = "米粒儿";
        ACache.get(app).put("wpuser_id", "1");
        ACache.get(app).put("myDetail", me);
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent(app, LiveDetailActivity.class).putExtra("video_id", 1)).setup();
        try {
            TextView viewers = (TextView) live.get().findViewById(R.id.num_tv);
            assertTrue(ServerRule.waitFor(() -> "1人".equals(viewers.getText().toString())));

            Screens.click(live.get().findViewById(R.id.news_comment_layout));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.comment_et)).setText("生日快乐");
            dialog.findViewById(R.id.comment_send_tv).performClick();
            ListView chat = (ListView) live.get().findViewById(R.id.chat_lv);
            assertTrue(ServerRule.waitFor(() -> chat.getCount() == 1 && "米粒儿 :生日快乐".equals(chat.getItemAtPosition(0).toString().trim())));
        } finally {
            live.destroy(); // LiveChatService reconnects until released
        }
    }
}

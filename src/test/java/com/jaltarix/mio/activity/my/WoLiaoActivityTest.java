package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WoLiaoActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void myCommentsOpenWhatTheyWereOn() throws Exception {
        Screens.login();
        WoLiaoActivity activity = Robolectric.buildActivity(WoLiaoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.mRecyclerView, "排练也这么认真") != null));
        String[][] rows = {{"新歌好听", NewsActivity.class.getName(), "news_id", "2"}, {"排练也这么认真", VideoDetailActivity.class.getName(), "video_id", "1"}};
        for (String[] row : rows) {
            Rows.row(root, R.id.mRecyclerView, row[0]).findViewById(R.id.ll_reply).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(row[1], next.getComponent().getClassName());
            assertEquals(Integer.parseInt(row[3]), next.getIntExtra(row[2], 0));
        }
    }
}

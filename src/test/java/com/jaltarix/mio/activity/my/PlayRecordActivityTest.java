package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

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
        assertTrue(ServerRule.waitFor(() -> !rule.server.store.linked("view_video", "1", "1")));
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.play_record_recycle, "排练花絮") == null));
    }
}

package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
public class SystemPushActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private View root;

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
        assertNotNull(Rows.row(root, R.id.recy_sixin, "你的资料已完善"));

        root.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_bar).getVisibility());
    }
}

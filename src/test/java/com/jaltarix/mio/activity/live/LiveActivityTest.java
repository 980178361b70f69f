package com.jaltarix.mio.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pagesAllLivesTheComingOnesAndThePastOnes() throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.live_tabs)).getTabCount());

        Fragment coming = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(coming.getView()).contains("陈星辰新歌首唱")));
        assertFalse(Screens.texts(coming.getView()).contains("林小雨生日直播"));       // on air, not coming
    }
}

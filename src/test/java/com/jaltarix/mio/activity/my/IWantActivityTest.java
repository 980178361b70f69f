package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.meetstar.MeetedStarDetailActivity;
import com.jaltarix.mio.activity.my.fragment.MaiPiaoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IWantActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theTicketPageListsTheCollectedMeetingsAndOpensOne() throws Exception {
        Screens.login();
        IWantActivity want = Robolectric.buildActivity(IWantActivity.class).setup().get();
        Screens.click(want.findViewById(R.id.ll_maipiao));
        RecyclerView list = null;
        for (Fragment f : want.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaiPiaoFragment) list = (RecyclerView) f.getView().findViewById(R.id.recy_uploaded);
        }
        RecyclerView tickets = list;
        assertTrue(ServerRule.waitFor(() -> Screens.texts(tickets).contains("苏沐「遇见」见面会·广州\n地址: 广州体育馆")));
        assertFalse(Screens.texts(tickets).contains("陈星辰2031粉丝见面会·上海"));
        tickets.getChildAt(1).findViewById(R.id.ll_maipiao).performClick();
        Intent next = shadowOf(want).getNextStartedActivity();
        assertEquals(MeetedStarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("meetStar_id", 0));
    }
}

package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetStarFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void pagesTheMeetingsOnSaleTheStarsToMeetAndThePastMeetings() throws Exception {
        Screens.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetStarFragment()).commitNow();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.meet_star_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("已见过", tabs.getTabAt(2).getText());
        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰2031粉丝见面会·上海")
                && Screens.texts(root).contains("林小雨见面会第6站")));
    }

    @Test
    public void aRecommendedMeetingWithOnePictureShows() throws Exception {
        JsonArray one = new JsonArray();
        one.add("meeting07");
        rule.server.store.get("meeting", "7").add("index_pic", one);
        Screens.login();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetStarFragment()).commitNow();

        View root = activity.getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("陈星辰2031粉丝见面会·上海")));
    }
}

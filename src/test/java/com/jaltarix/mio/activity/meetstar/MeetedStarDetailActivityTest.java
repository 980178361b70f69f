/*
 * Checks that the past-meeting detail screen loads the meeting named by its meetStar_id extra,
 * here meeting 2, polling the window until both the title and the address appear, since they
 * arrive from the server.
 */
package com.jaltarix.mio.activity.meetstar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetedStarDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void showsTheMeetingOfTheIdItsCallersPass() throws Exception {
        View root = Robolectric.buildActivity(MeetedStarDetailActivity.class, new Intent().putExtra("meetStar_id", 2))
                .setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("林小雨见面会第2站")
                && Screens.texts(root).contains("地址：北京工人体育馆")));
    }
}

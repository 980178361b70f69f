/*
 * Checks that the list in IWantActivity's ZiXunFragment shows collected news one page at a time,
 * newest first. It logs in, opens the activity and finds the fragment's list, then waits for the
 * first page. It scrolls to the last row and reports an idle scroll, which brings in the next
 * page. Last, a click on a row must start NewsActivity with that news item's id.
 */
package com.jaltarix.mio.activity.my.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.IWantActivity;
import com.jaltarix.mio.activity.news.NewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZiXunFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    // a small screen, that the five don't fit
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 400);
    }

    @Test
    public void theCollectedNewsPageFromTheNewestOnAndOpen() throws Exception {
        Screens.login();
        IWantActivity want = Robolectric.buildActivity(IWantActivity.class).setup().get();
        RecyclerView found = null;
        for (Fragment f : want.getSupportFragmentManager().getFragments()) {
            // Each fragment the activity holds is checked; only a ZiXunFragment supplies the list.
            if (f instanceof ZiXunFragment) found = (RecyclerView) f.getView().findViewById(R.id.recy_uploaded);
        }
        // found is reassigned inside the loop, so it is not effectively final; copying it into
        // list lets the waitFor lambdas capture it.
        RecyclerView list = found;
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("苏沐新电影路演")));     // collected last
        assertFalse(Screens.texts(list).contains("林小雨新剧定档"));                         // collected first: page 2

        View root = want.getWindow().getDecorView();
        // The list has no size until measured, so it is laid out once before the scroll; the
        // second layout places the rows at the end.
        layout(root);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(root);
        // No real scroll gesture happens here, so the idle state is reported by hand to trigger
        // loading the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨新剧定档")));
        assertFalse(Screens.texts(list).contains("陈星辰发布新单曲"));                        // user 2's

        // Child 1 is the second row on screen; the test expects it to be news 11.
        list.getChildAt(1).performClick();
        Intent news = shadowOf(want).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(11, news.getIntExtra("news_id", 0));
    }
}

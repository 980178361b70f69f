/*
 * Drives the star home tab of MainActivity under Robolectric against the MioServer that ServerRule
 * runs. The tests cover the daily sign-in, switching and unfollowing stars through the change
 * dialog, the entries that start other screens with the star's id, and a refused news refresh.
 * Every test first goes through main() and starTab(), so it starts on the page of star 12, which
 * user 1 follows. changeStarDialog and pickStar both act on the latest popup or dialog Robolectric
 * recorded, so nothing else may open one between them. Server effects are read from
 * rule.server.store, and asynchronous results are polled with ServerRule.waitFor.
 */
package com.jaltarix.mio.activity.homepage;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.main;
import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.shown;
import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.meetstar.MeetStarDetailActivity;
import com.jaltarix.mio.activity.star.CircleActivity;
import com.jaltarix.mio.activity.star.HtmlShowActivity;
import com.jaltarix.mio.activity.star.NoisyActivity;
import com.jaltarix.mio.activity.star.StarAlbumActivity;
import com.jaltarix.mio.activity.star.StarFanActivity;
import com.jaltarix.mio.activity.star.StarVideoActivity;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.star.TravelActivity;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarMainFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The star tab of user 1, on the home page of the star followed last (唐果). */
    private static View starTab(MainActivity main) throws Exception {
        // Waiting for the ticket text means the fragment has loaded its star before its view is
        // returned, so callers never read a half-filled page.
        Screens.click(main.findViewById(R.id.star_rb));
        assertTrue(ServerRule.waitFor(() -> shows(main, StarMainFragment.class, "见面会门票热卖中")));
        return shown(main, StarMainFragment.class);
    }

    private static Dialog changeStarDialog(View page) {
        // The title-bar icon opens a PopupWindow, and its change item then opens the dialog; each
        // step is found as the latest one shown, so the order of these calls matters.
        page.findViewById(R.id.title_right_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.change_tv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickStar(Dialog dialog, String name) {
        ViewGroup stars = (ViewGroup) dialog.findViewById(R.id.ll_focused_stars);
        // Every row whose texts contain the name has its head clicked; if no row matches, nothing
        // is clicked and nothing fails here.
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (Screens.texts(stars.getChildAt(i)).contains(name)) stars.getChildAt(i).findViewById(R.id.rl_star_head).performClick();
        }
    }

    @Test
    public void signsInForTheStarOnceADay() throws Exception {
        MainActivity main = main();
        View page = starTab(main);
        assertTrue(Screens.texts(page).startsWith("唐果"));

        page.findViewById(R.id.title_left_iv).performClick();
        // The first tap signs in through the server, which answers with a streak of one day.
        assertTrue(ServerRule.waitFor(() -> "连续签到1天".equals(ShadowToast.getTextOfLatestToast())));
        page.findViewById(R.id.title_left_iv).performClick();
        // Checked without waitFor, so the already-signed answer must appear at once on the second
        // tap.
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        // A single sign_star row for user 1, with target 12, shows that the second tap recorded
        // nothing new.
        assertEquals(1, rule.server.store.where("sign_star", "wpuser_id", "1").size());
        assertEquals("12", rule.server.store.where("sign_star", "wpuser_id", "1").get(0).get("target_id").getAsString());
    }

    @Test
    public void switchesStarThenUnfollowsTheShownOneAndFallsBackToAnother() throws Exception {
        MainActivity main = main();
        View page = starTab(main);
        pickStar(changeStarDialog(page), "赵一鸣");
        // The vote count text appears only once the page has loaded the newly picked star.
        assertTrue(ServerRule.waitFor(() -> shows(main, StarMainFragment.class, "已投188票")));
        assertTrue(Screens.texts(page).startsWith("赵一鸣"));

        Dialog dialog = changeStarDialog(page);
        ((CheckBox) dialog.findViewById(R.id.cancel_focus)).setChecked(true);
        pickStar(dialog, "赵一鸣");
        // Unfollowing the star being shown makes the page fall back to the first star; the removal
        // is then checked on the server link 1 to 9, in the local follow cache and in the dialog's
        // list.
        assertTrue(ServerRule.waitFor(() -> shows(main, StarMainFragment.class, "见面会门票热卖中")));
        assertTrue(Screens.texts(page).startsWith("唐果"));
        assertFalse(rule.server.store.linked("follow_star", "1", "9"));
        assertFalse(CacheUtil.getFollowStar(main).containsKey(9));
        assertFalse(Screens.texts(dialog.findViewById(R.id.ll_focused_stars)).contains("赵一鸣"));
    }

    @Test
    public void itsEntriesOpenTheirScreensForTheStar() throws Exception {
        MainActivity main = main();
        View page = starTab(main);
        // entries and screens are parallel arrays: the i-th click must start the i-th activity,
        // and getNextStartedActivity consumes each intent in turn.
        int[] entries = {R.id.qz_tv, R.id.zp_tv, R.id.mxfs_layout, R.id.sp_tv, R.id.zb_tv, R.id.xc_tv};
        Class<?>[] screens = {CircleActivity.class, StarAlbumActivity.class, StarFanActivity.class, StarVideoActivity.class, NoisyActivity.class, TravelActivity.class};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // 0 is only the default for a missing extra, so a click that sends no star_id fails
            // here.
            assertEquals(12, started.getIntExtra("star_id", 0));
        }
        page.findViewById(R.id.mxjj_tv).performClick();
        Intent summary = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlShowActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("http://baike.example/star/12", summary.getStringExtra("url"));

        page.findViewById(R.id.buy_tv).performClick();
        assertEquals(MeetStarDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The banner's first child holds the slides, and its first child is the first slide, which
        // opens the topic of post 12.
        ViewGroup banner = (ViewGroup) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(12, post.getIntExtra("post_id", 0));
    }

    // pulls the list down from its top, laid out at phone size, and lets go
    static void pull(View root, View list) {
        // Measuring and laying out at 480 by 800 gives the list a real size; unlaid views are
        // zero-sized and would not react to the touches.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN at y 100, MOVE to y 500, then UP at 500: a 400 px drag downwards, released where it
        // ended.
        float[] ys = {100, 500, 500};
        for (int i = 0; i < actions.length; i++) {
            long now = SystemClock.uptimeMillis();
            list.onTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void aRefusedPullEndsItsRefresh() throws Exception {
        MainActivity main = main();
        View page = starTab(main);
        // Registered after starTab, so only the pull's refresh fails, not the first load.
        rule.server.on("Common.wp/Star/getStarNewsList", r -> {
            throw new MioServer.Fail("失败");
        });
        View list = page.findViewById(R.id.recyclerView);
        pull(main.getWindow().getDecorView(), list);
        // The refresh header shows right after the pull and must be gone once the failure toast
        // arrives.
        assertTrue(Screens.texts(list).contains("正在刷新..."));
        assertTrue(ServerRule.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Screens.texts(list).contains("正在刷新..."));
    }
}

/*
 * Covers the star list that the star tab shows when user 1 follows no star, and holds the helpers
 * main, shown, shows and row that StarMainFragmentTest imports too. main logs in, builds
 * MainActivity and waits for the followed stars in ACache. shown and shows find the visible
 * fragment of a class, and row finds the list child that holds a text. Each test removes user 1's
 * follow_star rows before calling main, so the tab opens on the list rather than on a star's page.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.server.Store;
import com.jaltarix.mio.util.ACache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class WoPuStarFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** MainActivity of user 1, once it has cached the stars the user follows. */
    static MainActivity main() throws Exception {
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The star tab reads the followed stars from ACache under followStar, so the activity is
        // returned only once they are there.
        ServerRule.waitFor(() -> ACache.get(main).getAsObject("followStar") != null);
        return main;
    }

    /** The view of the shown fragment of this class in MainActivity's content. */
    static View shown(MainActivity main, Class<? extends Fragment> c) {
        // The first fragment of the class that is not hidden wins; null when there is none, which
        // shows treats as not showing the text.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (c.isInstance(f) && !f.isHidden()) return f.getView();
        return null;
    }

    static boolean shows(MainActivity main, Class<? extends Fragment> c, String text) {
        View v = shown(main, c);
        return v != null && Screens.texts(v).contains(text);
    }

    /** The row of the list (a RecyclerView or ListView, laid out) that shows the text. */
    public static View row(View list, String text) {
        Screens.texts(list);
        ViewGroup g = (ViewGroup) list;
        // Appending a newline makes the text end a line, so a row whose line only starts with it
        // does not match; with no match, the error lists everything the list shows.
        for (int i = 0; i < g.getChildCount(); i++) if (Screens.texts(g.getChildAt(i)).contains(text + "\n")) return g.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + Screens.texts(list));
    }

    @Test
    public void aUserFollowingNoStarLooksAtOneGoesBackPicksByTagFollowsAndLandsOnItsPage() throws Exception {
        // Clearing user 1's follows from the store is what makes the tab show the list of stars.
        rule.server.store.all("follow_star").removeIf(o -> Store.str(o, "wpuser_id").equals("1"));
        MainActivity main = main();
        Screens.click(main.findViewById(R.id.star_rb));
        assertTrue(ServerRule.waitFor(() -> shows(main, WoPuStarFragment.class, "林小雨")));

        row(shown(main, WoPuStarFragment.class).findViewById(R.id.star_lv), "林小雨").performClick();
        assertTrue(ServerRule.waitFor(() -> shows(main, StarMainFragment.class, "当前已有128000人开启")));
        // The title's left icon on the star page leads back to the list.
        shown(main, StarMainFragment.class).findViewById(R.id.title_left_iv).performClick();
        assertTrue(ServerRule.waitFor(() -> shows(main, WoPuStarFragment.class, "林小雨")));

        ListView tags = (ListView) main.findViewById(R.id.tag_lv);
        Screens.texts(tags);
        Thread.sleep(300);
        // Position and id 2 pick the third tag; the list then drops the first star and shows three
        // stars of that tag but not a fourth.
        tags.performItemClick(tags.getChildAt(2), 2, 2);
        assertTrue(ServerRule.waitFor(() -> !shows(main, WoPuStarFragment.class, "林小雨")));
        String actors = Screens.texts(shown(main, WoPuStarFragment.class).findViewById(R.id.star_lv));
        assertTrue(actors, actors.contains("陈星辰") && actors.contains("苏沐") && actors.contains("夏知秋") && !actors.contains("韩一诺"));

        // care_tv on a row follows that star: the server links user 1 to star 3, and the tab moves
        // to its page, where ydy_layout is visible.
        row(main.findViewById(R.id.star_lv), "苏沐").findViewById(R.id.care_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> shows(main, StarMainFragment.class, "苏沐")));
        assertTrue(rule.server.store.linked("follow_star", "1", "3"));
        assertEquals(View.VISIBLE, shown(main, StarMainFragment.class).findViewById(R.id.ydy_layout).getVisibility());
        assertFalse(shows(main, WoPuStarFragment.class, "苏沐"));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndTheListStopsAtItsEnd() throws Exception {
        rule.server.store.all("follow_star").removeIf(o -> Store.str(o, "wpuser_id").equals("1"));
        MainActivity main = main();
        Screens.click(main.findViewById(R.id.star_rb));
        assertTrue(ServerRule.waitFor(() -> shows(main, WoPuStarFragment.class, "林小雨")));
        RecyclerView list = (RecyclerView) shown(main, WoPuStarFragment.class).findViewById(R.id.star_lv);
        // The port is kept so the server can come back at the same address the app already uses.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();
        // Resetting toasts first means any toast seen afterwards comes from this scroll.
        ShadowToast.reset();
        Screens.scrollToEnd(main.getWindow().getDecorView(), list);
        assertTrue(ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null));      // the second page failed

        // After the restart, scrolling again asks for the failed page once more and shows its
        // rows.
        rule.server = MioServer.start(port);
        Screens.scrollToEnd(main.getWindow().getDecorView(), list);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("顾北")));
        Screens.scrollToEnd(main.getWindow().getDecorView(), list);
        // A further scroll reaches the end of the list, and the last scroll must not start another
        // load.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("没有更多了")));
        Screens.scrollToEnd(main.getWindow().getDecorView(), list);
        assertFalse(Screens.texts(list).contains("正在加载..."));      // at the end it asks for no further page
    }
}

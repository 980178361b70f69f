/*
 * Tests the star picker screen. It receives already-added stars in the addedMap extra, lets the
 * user add stars from the list or from a search, and returns the chosen ones as a map keyed by
 * star id in the starList extra. Completing is allowed only with at least one star added, and at
 * most five can be added. The paging test reuses StarListsTest.pagesOnThroughFailures.
 */
package com.jaltarix.mio.activity.star;

import static com.jaltarix.mio.activity.homepage.WoPuStarFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.star.CareStar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RelativeStarActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * No login is done here. The screen starts from whatever map is given, and the wait for the
     * first seeded star means the first page has loaded.
     */
    private static RelativeStarActivity open(HashMap<Integer, CareStar> added) throws Exception {
        RelativeStarActivity stars = Robolectric.buildActivity(RelativeStarActivity.class, new Intent().putExtra("addedMap", added)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(stars.findViewById(R.id.recyclerView)).contains("林小雨")));
        return stars;
    }

    @Test
    public void addsStarsFromTheListAndFromASearchAndHandsThemBack() throws Exception {
        RelativeStarActivity stars = open(new HashMap<>());
        View list = stars.findViewById(R.id.recyclerView);
        row(list, "林小雨").findViewById(R.id.add_tv).performClick();
        Screens.click(stars.findViewById(R.id.search_iv));
        ((EditText) stars.findViewById(R.id.search_et)).setText("苏");
        // The equality, not a contains check, proves that the search replaces the list. Only the
        // refresh header and the one matching star with its add button remain.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).equals("下拉刷新\n苏沐\n添加\n")));
        row(list, "苏沐").findViewById(R.id.add_tv).performClick();
        Screens.click(stars.findViewById(R.id.complete_tv));

        assertEquals(Activity.RESULT_OK, shadowOf(stars).getResultCode());
        HashMap<?, ?> added = (HashMap<?, ?>) shadowOf(stars).getResultIntent().getSerializableExtra("starList");
        // Both keys are kept, so a star added before the search survives it. HashMap orders small
        // Integer keys by value, because their hash is the number itself, so the string is stable
        // as [1, 3].
        assertEquals("[1, 3]", added.keySet().toString());
        assertEquals("苏沐", ((CareStar) added.get(3)).getStarname());
    }

    @Test
    public void takesFiveStarsAtMostAndAtLeastOneToHandBack() throws Exception {
        RelativeStarActivity stars = open(new HashMap<>());
        Screens.click(stars.findViewById(R.id.complete_tv));
        // Completing with nothing added only toasts; the screen must stay open.
        assertEquals("你还没有添加明星！", ShadowToast.getTextOfLatestToast());
        assertFalse(stars.isFinishing());

        View list = stars.findViewById(R.id.recyclerView);
        // Six adds are tried. The sixth must be refused with the limit toast, and that row's
        // button still reads 添加.
        for (String name : new String[]{"林小雨", "陈星辰", "苏沐", "韩一诺", "周子墨", "白糖糖"}) row(list, name).findViewById(R.id.add_tv).performClick();
        assertEquals("最多添加5个明星！", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(list).contains("白糖糖\n添加\n"));
        // Completion is never pressed after the adds, so no result is set.
        assertNull(shadowOf(stars).getResultIntent());
    }

    @Test
    public void theStarsPageOnThroughFailuresToTheirEnd() throws Exception {
        // Nothing is added to the store for this list; the seeded stars alone must page through to
        // 唐果.
        StarListsTest.pagesOnThroughFailures(rule, () -> Robolectric.buildActivity(RelativeStarActivity.class,
                new Intent().putExtra("addedMap", new HashMap<>())).setup().get(), R.id.recyclerView, "Common.wp/Star/getStarListForVideo", "唐果", store -> { });
    }
}

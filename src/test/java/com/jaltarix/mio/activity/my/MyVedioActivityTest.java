/*
 * Tests MyVedioActivity's pages against the ServerRule server. Deleting a row on the uploaded page
 * must remove its record from the server store. Deleting a row on the drafts page must rewrite the
 * cached draft map. A failed refresh on the first two pages must end in the retry text. deleteOn
 * logs in, builds the activity, waits for the row and drives its edit dialog, and each test then
 * checks the screen and the store.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.model.star.CaoGaoEntity;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyVedioActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    // the page (0 uploading, 1 uploaded, 2 drafts) once it shows the row; deletes the row through its edit dialog
    private View deleteOn(int page, String row) throws Exception {
        Screens.login();
        MyVedioActivity activity = Robolectric.buildActivity(MyVedioActivity.class).setup().get();
        // Pages are taken by index from the support fragment manager, so the page number depends
        // on the order the fragments were added; every page's list uses R.id.recy_uploaded.
        View root = activity.getSupportFragmentManager().getFragments().get(page).getView();
        // The list fills only after the server answers, so waitFor polls until the row appears;
        // the assertion fails if it never does.
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_uploaded, row) != null));
        Rows.row(root, R.id.recy_uploaded, row).findViewById(R.id.img_edit).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the one the edit click
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_tv).performClick();
        return root;
    }

    @Test
    public void deletingAnUploadedVideoRemovesItFromTheServer() throws Exception {
        View root = deleteOn(1, "未通过的剪辑");
        assertTrue(ServerRule.waitFor(() -> Rows.row(root, R.id.recy_uploaded, "未通过的剪辑") == null));
        // Removing the row from the list is not enough: the server's video table must also hold no
        // entry with that title.
        assertTrue(rule.server.store.where("video", "title", "未通过的剪辑").isEmpty());
    }

    @Test
    public void deletingADraftRemovesItFromTheCache() throws Exception {
        // Keys come from size() + 1, so "草稿一" gets key 1 and "草稿二" gets key 2.
        HashMap<Integer, CaoGaoEntity> drafts = new HashMap<>();
        for (String title : new String[]{"草稿一", "草稿二"}) {
            CaoGaoEntity draft = new CaoGaoEntity();
            draft.setVideo_title(title);
            drafts.put(drafts.size() + 1, draft);
        }
        // The map is cached under "CaoGaoList" before the activity is built, so the drafts page
        // can read it when it is created.
        ACache.get(RuntimeEnvironment.getApplication()).put("CaoGaoList", drafts);
        View root = deleteOn(2, "草稿一");
        // There is no waitFor here, so the draft row must be gone as soon as the click returns.
        assertTrue(Rows.row(root, R.id.recy_uploaded, "草稿一") == null);
        // After key 1 is deleted, "草稿二" is still under key 2, so the remaining entry keeps its key
        // rather than being renumbered, and the map size falls to 1.
        assertEquals("草稿二", CacheUtil.getCaoGaoList(RuntimeEnvironment.getApplication()).get(2).getVideo_title());
        assertEquals(1, CacheUtil.getCaoGaoList(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void aFailedRefreshEndsAndItsRetryMayFindNothing() throws Exception {
        Screens.login();
        MyVedioActivity activity = Robolectric.buildActivity(MyVedioActivity.class).setup().get();
        String[] rows = {"转码中的舞台", "未通过的剪辑"};     // page 0 uploading, page 1 uploaded
        for (int i = 0; i < rows.length; i++) {
            // The same list path and helper are run on pages 0 and 1 in turn; the drafts page is
            // not covered.
            Rows.aFailedRefreshEndsAndItsRetryMayFindNothing(rule, activity.getSupportFragmentManager().getFragments().get(i).getView(), R.id.recy_uploaded, "Common.wp/Video/getUserVideoList", rows[i]);
        }
    }
}

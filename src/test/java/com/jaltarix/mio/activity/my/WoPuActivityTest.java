/*
 * Tests WoPuActivity's two pages, both listing into R.id.recy_star. Clicking tv_focus on a
 * followed star unfollows at once. On a followed user it waits for an AlertDialog: the negative
 * button keeps the follow and the positive one removes it. A failed refresh on each page must end
 * in the retry, and an empty retry in "暂无数据".
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WoPuActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    // page 0: the stars I follow, page 1: the users I follow
    private View page(int i) {
        Screens.login();
        WoPuActivity activity = Robolectric.buildActivity(WoPuActivity.class).setup().get();
        // Pages are taken by index, so they depend on the order the fragments were added.
        return activity.getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void deletingAFollowedStarUnfollowsIt() throws Exception {
        View stars = page(0);
        assertTrue(ServerRule.waitFor(() -> Rows.row(stars, R.id.recy_star, "陈星辰") != null));
        // For stars the click alone removes user 1's follow_star link to star 2; no dialog is
        // involved.
        Rows.row(stars, R.id.recy_star, "陈星辰").findViewById(R.id.tv_focus).performClick();
        assertTrue(ServerRule.waitFor(() -> !rule.server.store.linked("follow_star", "1", "2")));
        assertTrue(ServerRule.waitFor(() -> Rows.row(stars, R.id.recy_star, "陈星辰") == null));
    }

    @Test
    public void unfollowingAUserWaitsForTheConfirmation() throws Exception {
        View users = page(1);
        assertTrue(ServerRule.waitFor(() -> Rows.row(users, R.id.recy_star, "柠檬不萌") != null));
        View button = Rows.row(users, R.id.recy_star, "柠檬不萌").findViewById(R.id.tv_focus);
        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(rule.server.store.linked("follow_user", "1", "3"));

        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerRule.waitFor(() -> !rule.server.store.linked("follow_user", "1", "3")));
        assertTrue(ServerRule.waitFor(() -> Rows.row(users, R.id.recy_star, "柠檬不萌") == null));
        // Only the chosen user is removed; the other followed user stays listed.
        assertNotNull(Rows.row(users, R.id.recy_star, "追星少女阿紫"));
    }

    @Test
    public void aFailedRefreshEndsAndItsRetryMayFindNothing() throws Exception {
        Screens.login();
        WoPuActivity activity = Robolectric.buildActivity(WoPuActivity.class).setup().get();
        // Paths and rows are paired by index with pages 0 and 1.
        String[] paths = {"Common.wp/Star/getFollowStarList", "Common.wp/User/getFollowedUserList"};
        String[] rows = {"陈星辰", "柠檬不萌"};
        for (int i = 0; i < paths.length; i++) {
            Rows.aFailedRefreshEndsAndItsRetryMayFindNothing(rule, activity.getSupportFragmentManager().getFragments().get(i).getView(), R.id.recy_star, paths[i], rows[i]);
        }
    }
}

/*
 * Tests SearchActivity against a fresh MioServer: searching for stars, users, news and videos,
 * following from the results, opening a row, and a refused pull-to-refresh. Each test types a
 * keyword, clicks one of the search_relative views to choose where to search and waits for a known
 * text. Rows are then reached by their index among the list's children. The follow checks read the
 * server's store to confirm that the change reached it.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.server.MioServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private SearchActivity activity;
    private ViewGroup list;

    @Before
    public void open() {
        // The cached login must be in place before the activity is built.
        Screens.login();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        list = (ViewGroup) activity.findViewById(R.id.search_recycle);
    }

    // types the keyword, picks where to search and waits for the rows (row 0 is the refresh header)
    private void search(String keyword, int where, String shown) throws Exception {
        ((EditText) activity.findViewById(R.id.search_edittext)).setText(keyword);
        Screens.click(activity.findViewById(where));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains(shown)));
    }

    /**
     * Returns the intent that the row's click started, or null if it started none.
     */
    private Intent open(int row) {
        list.getChildAt(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private TextView follow(int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.search_user_item_guanzhu);
    }

    @Test
    public void aFoundStarIsUnfollowedAndFollowedFromTheResultsAndOpens() throws Exception {
        search("陈", R.id.search_relative1, "陈星辰");
        assertEquals("已关注", follow(1).getText().toString());
        follow(1).performClick();
        // Row 1 may be absent while the list updates, so the wait checks that it exists before
        // reading its button.
        assertTrue(ServerRule.waitFor(() -> list.getChildAt(1) != null && follow(1).getText().toString().equals("关注")));
        // User 1 is the cached login and star 2 is the star found, so the store must now lack the
        // link between them.
        assertFalse(rule.server.store.linked("follow_star", "1", "2"));
        follow(1).performClick();
        assertTrue(ServerRule.waitFor(() -> list.getChildAt(1) != null && follow(1).getText().toString().equals("已关注")));
        assertTrue(rule.server.store.linked("follow_star", "1", "2"));

        // The found star opens with its id 2 passed as star_id.
        Intent star = open(1);
        assertEquals(StarMainSecondActivity.class.getName(), star.getComponent().getClassName());
        assertEquals(2, star.getIntExtra("star_id", 0));
    }

    @Test
    public void aFoundUserIsFollowedFromTheResultsAndOpens() throws Exception {
        search("星", R.id.search_relative4, "北极星");
        // The exact text of row 3 shows that this user is not yet followed.
        assertEquals("北极星\n关注\n", Screens.texts(list.getChildAt(3)));     // after 星光守护者, 追星少女阿紫
        follow(3).performClick();
        assertTrue(ServerRule.waitFor(() -> list.getChildAt(3) != null && follow(3).getText().toString().equals("已关注")));
        // follow_user now links user 1 to the found user 8, the same id passed as wpuser_id2 when
        // the row opens.
        assertTrue(rule.server.store.linked("follow_user", "1", "8"));

        Intent user = open(3);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(8, user.getIntExtra("wpuser_id2", 0));
    }

    @Test
    public void newsAndVideosAreFoundAndOpenedAndANewSearchSaysWhenNothingIsFound() throws Exception {
        // Going by what each one shows and opens, search_relative2 searches news and
        // search_relative3 searches videos.
        search("单曲", R.id.search_relative2, "陈星辰发布新单曲");
        Intent news = open(1);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("news_id", 0));

        search("饭拍", R.id.search_relative3, "机场饭拍");
        assertFalse(Screens.texts(list).contains("上传失败的饭拍"));          // not an open video
        Intent video = open(1);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(9, video.getIntExtra("video_id", 0));

        // A keyword found nowhere shows the not-found text and hides the search_data view.
        search("花絮", R.id.search_relative2, "未在资讯里找到花絮");
        assertEquals(View.GONE, activity.findViewById(R.id.search_data).getVisibility());
    }

    @Test
    public void aRefusedPullEndsItsRefresh() throws Exception {
        search("陈", R.id.search_relative1, "陈星辰");
        // The route refuses only from this point on, so the first search has already loaded and
        // only the pull that follows fails.
        rule.server.on("Common.wp/Star/searchStarList", r -> {
            throw new MioServer.Fail("失败");
        });
        StarMainFragmentTest.pull(activity.getWindow().getDecorView(), list);
        // The header shows it is refreshing at once, before the refused answer arrives. Once the
        // failure toast appears, the header must be gone.
        assertTrue(Screens.texts(list).contains("正在刷新..."));
        assertTrue(ServerRule.waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Screens.texts(list).contains("正在刷新..."));
    }
}

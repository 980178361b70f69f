/*
 * Tests UserActivity, another user's page, opened with the user id in the "wpuser_id2" extra. It
 * covers a followed user's posts and videos opening their detail screens, and asking again for a
 * next page that failed. It also covers following, the letter button when the detail load fails,
 * blocking through the title-bar popup menu, and filing a report. Assertions read the rendered
 * texts and the started intents, and check the result in rule.server's store.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.server.MioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private UserActivity open(int user) {
        Screens.login();
        // The user id is passed as an int extra under "wpuser_id2".
        return Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("wpuser_id2", user)).setup().get();
    }

    // the title bar's menu: 举报 or 屏蔽此人 / 取消屏蔽
    private void menu(UserActivity activity, int item) {
        activity.findViewById(R.id.title_right_iv).performClick();
        // The menu is a PopupWindow; the application shadow returns the one most recently shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
    }

    @Test
    public void aFollowedUsersPageShowsTheirProfileAndOpensTheirPostsAndVideos() throws Exception {
        UserActivity activity = open(2);
        View root = activity.getWindow().getDecorView();
        // Both the post title and the fan count must be rendered before the rows are clicked.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("生日应援计划") && Screens.texts(root).contains("TA的粉丝: 3")));
        assertTrue(Screens.texts(root).contains("已关注"));
        assertFalse(Screens.texts(root).contains("关注TA后才能看到TA的发布哦"));
        // Each row holds the shown title, the view to click, the expected activity, the extra key
        // and the id, for example "机场饭拍", whose rel_vedio click must start VideoDetailActivity
        // with video_id 9.
        Object[][] rows = {{"生日应援计划", R.id.ll_huati, TopicDetailActivity.class, "post_id", 7}, {"机场饭拍", R.id.rel_vedio, VideoDetailActivity.class, "video_id", 9}};
        for (Object[] row : rows) {
            Rows.row(root, R.id.recy_fabu, (String) row[0]).findViewById((Integer) row[1]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), next.getComponent().getClassName());
            // row[4] is a boxed Integer and getIntExtra's int is boxed too, so assertEquals
            // compares two Integers.
            assertEquals(row[4], next.getIntExtra((String) row[3], 0));
        }
    }

    @Test
    public void aFailedNextPageOfAFollowedUsersPostsIsAskedForAgain() throws Exception {
        // Ten more posts by user 2 fill the first page of 10, so scrolling asks for a second page.
        for (int i = 1; i <= 10; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("wpuser_id", 2);
            post.addProperty("title", "新话题" + i);
            post.addProperty("content", "新话题" + i);
            post.addProperty("time_create", "2030-01-" + (10 + i) + " 12:00:00");
            rule.server.store.add("post", post);
        }
        UserActivity activity = open(2);
        View root = activity.getWindow().getDecorView();
        LRecyclerView list = (LRecyclerView) activity.findViewById(R.id.recy_fabu);
        RecyclerView.Adapter posts = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        assertTrue(ServerRule.waitFor(() -> posts.getItemCount() == 10 && Screens.texts(root).contains("已关注")));
        // The handler is replaced after the first page, so only the next-page request fails.
        rule.server.on("Common.wp/User/getUserReleaseList", r -> { throw new RuntimeException("down"); });
        Screens.scrollToEnd(root, list, 300);
        // The footer must show "正在加载..." right after the scroll and must clear it once the request
        // fails.
        assertTrue(Screens.texts(list).contains("正在加载..."));
        assertTrue(ServerRule.waitFor(() -> !Screens.texts(list).contains("正在加载...")));
        // CopyOnWriteArrayList, because the handler adds to the list while the test thread reads
        // it.
        List<String> pages = new CopyOnWriteArrayList<>();
        // Records the page parameter of the next request and answers with an empty array.
        rule.server.on("Common.wp/User/getUserReleaseList", r -> { pages.add(r.s("page")); return new JsonObject[0]; });
        Screens.scrollToEnd(root, list, 300);
        assertTrue(ServerRule.waitFor(() -> pages.size() == 1));
        // The retry must still ask for page "2": the failed page must not have been counted as
        // loaded.
        assertEquals("2", pages.get(0));
    }

    @Test
    public void followingAUserIsStoredAndTheButtonTurnsFollowed() throws Exception {
        UserActivity activity = open(8);
        View root = activity.getWindow().getDecorView();
        // User 8 is not followed yet, so the page shows the follow prompt instead of posts.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("关注TA后才能看到TA的发布哦") && Screens.texts(root).contains("北极星")));
        activity.findViewById(R.id.tv_focus).performClick();
        // The follow must be stored as a follow_user link from user 1 to user 8.
        assertTrue(ServerRule.waitFor(() -> rule.server.store.linked("follow_user", "1", "8")));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("已关注")));
        assertFalse(Screens.texts(root).contains("关注TA后才能看到TA的发布哦"));
    }

    @Test
    public void theLetterButtonOpensNothingWhenTheUsersDetailFailed() {
        // Every user-detail request is refused from the start.
        rule.server.on("Common.wp/User/getUserDetail", r -> { throw new MioServer.Fail("失败"); });
        UserActivity activity = open(8);
        activity.findViewById(R.id.tv_sixin).performClick();
        // With no loaded detail, the letter click must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void blackingAUserClosesTheLetterUntilUnblacked() throws Exception {
        UserActivity activity = open(8);
        Button letter = (Button) activity.findViewById(R.id.tv_sixin);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains("北极星")));
        letter.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiXinDetailActivity.class.getName(), next.getComponent().getClassName());
        // The letter screen must get the user id as the int extra "user_id".
        assertEquals(8, next.getIntExtra("user_id", 0));

        // tv_pingbi toggles blocking: the first click stores a black_user link and disables the
        // letter button, and the second removes the link and enables the button again.
        menu(activity, R.id.tv_pingbi);
        assertTrue(ServerRule.waitFor(() -> !letter.isEnabled()));
        assertTrue(rule.server.store.linked("black_user", "1", "8"));
        menu(activity, R.id.tv_pingbi);
        assertTrue(ServerRule.waitFor(letter::isEnabled));
        assertFalse(rule.server.store.linked("black_user", "1", "8"));
    }

    @Test
    public void reportingAUserStoresTheReportWithItsReason() throws Exception {
        UserActivity activity = open(8);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains("北极星")));
        menu(activity, R.id.tv_jubao);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The report screen is built from the captured intent, so it gets the extras the menu put
        // in it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        ((RadioButton) report.findViewById(R.id.report_reason_ad)).setChecked(true);
        Screens.click(report.findViewById(R.id.report_submit));
        // Submitting finishes the report screen; the store is checked only after that.
        assertTrue(ServerRule.waitFor(report::isFinishing));
        List<JsonObject> reports = rule.server.store.where("report", "type", "user");
        assertEquals(1, reports.size());
        assertEquals("8", reports.get(0).get("target_id").getAsString());
        // report_reason_ad must be stored as the reason "广告骚扰", with target_id "8" and type
        // "user".
        assertEquals("广告骚扰", reports.get(0).get("reason").getAsString());
    }
}

/*
 * Tests the meet-star detail screen for meeting 7, reached as a user reaches it by tapping the
 * list on the meet tab, hosted here in a bare FragmentActivity. One test toggles the collection,
 * agrees with a comment and posts one, checking each against the server's link and comment tables
 * and the redrawn comment list. Others check the title and bar text, and that reporting a comment
 * and the group-buy button start the right intents. Checks on server data first wait for the
 * matching toast.
 */
package com.jaltarix.mio.activity.meetstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CompanyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetStarDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The meeting the list on the meet tab opens first (7, on sale). */
    private MeetStarDetailActivity openFromList() throws Exception {
        Screens.login();
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when findViewById runs
        // on the next line.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeetStarItemFragment()).commitNow();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("陈星辰2031粉丝见面会·上海")));
        // Child 1 is the row that opens meeting 7 in the served data; the detail is then built
        // from the intent that click started.
        list.getChildAt(1).performClick();
        MeetStarDetailActivity detail = Robolectric.buildActivity(MeetStarDetailActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(detail.getWindow().getDecorView()).contains("终于等到上海站了！")));
        return detail;
    }

    private static RecyclerView comments(MeetStarDetailActivity detail) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.meet_star_detail_recycleview);
        // The text is dropped; the call is made for its effect on the list before rows are read by
        // index.
        Screens.texts(list);
        return list;
    }

    @Test
    public void showsTheMeetingAndCollectsAgreesAndComments() throws Exception {
        MeetStarDetailActivity detail = openFromList();
        View root = detail.getWindow().getDecorView();
        assertTrue(Screens.texts(root).contains("地址：上海梅赛德斯奔驰文化中心\n时间：2031-05-20 19:30\n票价：￥280.0起\n55%"));
        assertTrue(Screens.texts(root).contains("450张"));

        // Meeting 7 starts out collected by user 1, so the first click cancels and the second
        // collects again; linked() checks the row after each.
        detail.findViewById(R.id.meet_star_detail_collect).performClick();
        assertTrue(ServerRule.waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(rule.server.store.linked("collect_meeting", "1", "7"));
        detail.findViewById(R.id.meet_star_detail_collect).performClick();
        assertTrue(ServerRule.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(rule.server.store.linked("collect_meeting", "1", "7"));

        comments(detail).getChildAt(1).findViewById(R.id.comment_item_zan).performClick();
        assertTrue(ServerRule.waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(rule.server.store.linked("agree_comment", "1", "27"));
        // The agreed comment's row now reads 4 ahead of its text.
        assertTrue(Screens.texts(comments(detail)).contains("4\n终于等到上海站了！"));

        detail.findViewById(R.id.meet_star_comment_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_et)).setText("一定到场");
        input.findViewById(R.id.comment_send_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The new comment is stored against the meeting through pmvn_id.
        assertEquals("7", rule.server.store.find("comment", "content", "一定到场").get("pmvn_id").getAsString());
        // the detail comes again with its hot comments: shown once
        ServerRule.waitFor(() -> false);
        assertEquals(2, comments(detail).getChildCount());
        Screens.click(detail.findViewById(R.id.meet_star_detail_comment_new));
        assertTrue(ServerRule.waitFor(() -> Screens.texts(comments(detail)).contains("一定到场")));
        // Under the newest-first ordering the comment just posted comes before an older one.
        assertTrue(Screens.texts(comments(detail)).indexOf("一定到场") < Screens.texts(comments(detail)).indexOf("VIP票还有吗"));
    }

    @Test
    public void theMeetingsTitleShowsUnderItsPicturesAndTheBarSaysYueXing() throws Exception {
        MeetStarDetailActivity detail = openFromList();
        assertEquals("陈星辰2031粉丝见面会·上海", ((TextView) detail.findViewById(R.id.meet_star_detail_title)).getText().toString());
        assertEquals("约星", ((TextView) detail.findViewById(R.id.center_tv)).getText().toString());
    }

    @Test
    public void reportsACommentAndCallsTheCompany() throws Exception {
        MeetStarDetailActivity detail = openFromList();
        comments(detail).getChildAt(1).findViewById(R.id.comment_item_jubao).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("meeting", report.getStringExtra("type"));
        assertEquals(27, report.getIntExtra("comment_id", 0));

        // The company phone is fetched through a separate screen and awaited in the cache before
        // the button is clicked.
        CompanyUtils.callCompanyPhone(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        assertTrue(ServerRule.waitFor(() -> CacheUtil.getCompanyPhone(detail) != null));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-820-6688"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        detail.findViewById(R.id.meet_star_tuangou).performClick();
        // Only the tel: uri is compared, so the intent's action and flags are not checked.
        assertEquals(dial.getData(), shadowOf(detail).getNextStartedActivity().getData());
    }
}

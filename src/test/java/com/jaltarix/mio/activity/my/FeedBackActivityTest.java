/*
 * Walks both feedback kinds from the feedback menu. Each menu row starts a page, and the page's
 * class is read from the started intent. The submit button is pressed three times: once with
 * nothing typed, once with only a contact, and once with both, which closes the page. The server's
 * feedback table must then hold two records in the order of kinds, each with its type and the
 * contact typed.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void eachKindOfFeedbackNeedsAContactAndAContentAndIsStoredWithItsType() throws Exception {
        Screens.login();
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Each row holds the menu row's id, the page title, the type stored on the server and the
        // toast shown when content is missing.
        Object[][] kinds = {{R.id.rel_function, "反馈-功能故障", "功能故障", "请提出您遇到的问题"}, {R.id.rel_advice, "反馈-产品建议", "产品建议", "请提出您宝贵的意见"}};
        for (Object[] kind : kinds) {
            feedBack.findViewById((Integer) kind[0]).performClick();
            Intent next = shadowOf(feedBack).getNextStartedActivity();
            // The page class comes from the intent, so the test follows whichever activity the row
            // really starts.
            Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            assertEquals(kind[1], ((TextView) page.findViewById(R.id.title_bar_title_tv)).getText().toString());
            page.findViewById(R.id.img_feed_back).performClick();
            // Contact is checked before content: with both fields empty, the contact toast shows.
            assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.et_feed_back_phone)).setText("13800138000");
            page.findViewById(R.id.img_feed_back).performClick();
            assertEquals(kind[3], ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.et_problem)).setText("看视频时会卡住");
            page.findViewById(R.id.img_feed_back).performClick();
            assertTrue(ServerRule.waitFor(page::isFinishing));
        }
        // Index i of the stored list must match kinds[i], so records are expected in submission
        // order.
        assertEquals(2, rule.server.store.all("feedback").size());
        for (int i = 0; i < 2; i++) {
            JsonObject stored = rule.server.store.all("feedback").get(i);
            assertEquals(kinds[i][2], stored.get("type").getAsString());
            assertEquals("13800138000", stored.get("contact_way").getAsString());
        }
    }
}

/*
 * Checks that ReportActivity sends a report for the type and id it is given. Each test logs in and
 * opens the activity with type and comment_id extras. It picks the ad reason, submits and waits
 * for the activity to finish. The newest stored report must then carry that reason.
 */
package com.jaltarix.mio.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns the newest report in the store, after checking its reason is the one matching the
     * checked radio button.
     */
    private JsonObject report(String type, int id) throws Exception {
        Screens.login();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("type", type).putExtra("comment_id", id)).setup().get();
        ((RadioButton) activity.findViewById(R.id.report_reason_ad)).setChecked(true);
        Screens.click(activity.findViewById(R.id.report_submit));
        assertTrue(ServerRule.waitFor(activity::isFinishing));
        List<JsonObject> reports = rule.server.store.all("report");
        assertEquals("广告骚扰", reports.get(reports.size() - 1).get("reason").getAsString());
        return reports.get(reports.size() - 1);
    }

    @Test
    public void sendsTheReportOfACommentOfItsType() throws Exception {
        JsonObject r = report("news", 12);
        // Type "news" is stored as "news_comment", with the comment's id as the target.
        assertEquals("news_comment", r.get("type").getAsString());
        assertEquals("12", r.get("target_id").getAsString());
    }

    @Test
    public void typePostReportsThePostItself() throws Exception {
        // Type "Post", capitalized, is stored as "post", and the id given is the target itself.
        JsonObject r = report("Post", 1);
        assertEquals("post", r.get("type").getAsString());
        assertEquals("1", r.get("target_id").getAsString());
    }
}

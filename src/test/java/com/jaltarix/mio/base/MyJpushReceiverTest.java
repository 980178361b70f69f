/*
 * Sends the broadcast that JPush uses for a tapped notification, addressed to the app's package,
 * with a JSON extra naming news 2. It then idles the main looper so the receiver runs. The app is
 * expected to start NewsActivity with news_id 2, read as an int from the JSON's string value.
 */
package com.jaltarix.mio.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltarix.mio.activity.news.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest {
    @Test
    public void aTappedNewsPushOpensTheNewsOfItsId() {
        Application app = RuntimeEnvironment.getApplication();
        // as JPush hands a tapped notification to the app's receiver: its extras name the type and the id
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "陈星辰发布新单曲").putExtra(JPushInterface.EXTRA_EXTRA, "{\"news\":\"2\"}"));
        // Broadcasts are delivered on the main looper, so without idling it the receiver would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("news_id", 0));
    }
}

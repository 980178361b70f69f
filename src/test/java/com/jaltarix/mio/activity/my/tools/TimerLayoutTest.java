/*
 * Checks that a TimerLayout counts down once a second on the main looper, shows the order as timed
 * out at zero and then stops. The array given to setTimes is days, hours, minutes and seconds: {1,
 * 2, 0, 2} shows as "1天 02:00:02". With no days the day part is left out, as in "00:00:01".
 */
package com.jaltarix.mio.activity.my.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerLayoutTest {

    @Test
    public void countsDownToExpiredAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimerLayout timer = new TimerLayout(activity);
        activity.setContentView(timer);
        TextView text = (TextView) timer.getChildAt(0);

        timer.setTimes(new long[]{1, 2, 0, 2});
        timer.beginRun();
        assertTrue(timer.isRun());
        assertEquals("剩余支付时间: 1天 02:00:02", text.getText().toString());

        // The times are reset mid-run to two seconds so the countdown reaches zero within two
        // looper seconds.
        timer.setTimes(new long[]{0, 0, 0, 2});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("剩余支付时间: 00:00:01", text.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("订单已超时", text.getText().toString());
        assertFalse(timer.isRun());
        // Five more idle seconds leave the text as it is, which shows the ticking stopped at
        // expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("订单已超时", text.getText().toString());
    }
}

/*
 * Checks that each row of the My tab starts the right activity with the right type extra, against
 * a fresh MioServer.
 */
package com.jaltarix.mio.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.my.FeedBackActivity;
import com.jaltarix.mio.activity.my.FocusMeActivity;
import com.jaltarix.mio.activity.my.IWantActivity;
import com.jaltarix.mio.activity.my.LiaoWoActivity;
import com.jaltarix.mio.activity.my.MyBiBiActivity;
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.activity.my.PersonCenterActivity;
import com.jaltarix.mio.activity.my.PlayRecordActivity;
import com.jaltarix.mio.activity.my.SettingActivity;
import com.jaltarix.mio.activity.my.WoLiaoActivity;
import com.jaltarix.mio.activity.my.WoPuActivity;
import com.jaltarix.mio.activity.star.ReceiveAddressActivity;
import com.jaltarix.mio.util.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void eachRowOfTheMyTabOpensItsScreen() throws Exception {
        Screens.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity's start has cached the user's details before the tab is opened.
        assertTrue(ServerRule.waitFor(() -> CacheUtil.getMyDetail(main) != null));
        Screens.click(main.findViewById(R.id.my_bt));
        // The tab's rows exist only once its fragment has built its views, so this waits for one
        // of them.
        assertTrue(ServerRule.waitFor(() -> main.findViewById(R.id.tv_puwo) != null));
        // rows, screens and types are read by the same index i. my_bibi and yue_star both open
        // MyBiBiActivity and are told apart by type 1 and type 2.
        int[] rows = {R.id.img_head, R.id.tv_puwo, R.id.tv_wopu, R.id.tv_woliao, R.id.tv_liaowo, R.id.tv_iwant, R.id.tv_my_vedio,
                R.id.play_record, R.id.my_bibi, R.id.yue_star, R.id.receive_address, R.id.tocao, R.id.setting};
        Class<?>[] screens = {PersonCenterActivity.class, FocusMeActivity.class, WoPuActivity.class, WoLiaoActivity.class,
                LiaoWoActivity.class, IWantActivity.class, MyVedioActivity.class, PlayRecordActivity.class, MyBiBiActivity.class,
                MyBiBiActivity.class, ReceiveAddressActivity.class, FeedBackActivity.class, SettingActivity.class};
        // A 0 here also passes when no type extra is set, because getIntExtra returns the default
        // 0 when the extra is absent.
        int[] types = {0, 1, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each row's check sees only
            // its own start.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("type", 0));
        }
    }
}

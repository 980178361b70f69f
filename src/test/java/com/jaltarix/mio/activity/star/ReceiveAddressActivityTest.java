/*
 * Drives the receiving-address list screen against the server that ServerRule supplies, checking
 * both what the screen shows and what the server's store holds. Each test logs in, opens the list
 * and waits for the seeded default address before it clicks anything. Adding and altering go
 * through a separately built edit screen. save hands that screen's result back to the list by
 * hand, and the list's refresh depends on it. A refused first load is recovered by starting a new
 * server on the same port and tapping the loading view.
 */
package com.jaltarix.mio.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private ReceiveAddressActivity addresses;
    private RecyclerView list;

    /**
     * Sets both fields for the test that calls it, so it must run before anything touches
     * addresses or list.
     */
    private void open() throws Exception {
        Screens.login();
        addresses = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
        list = (RecyclerView) addresses.findViewById(R.id.recy_receive);
        // The joined row texts must appear as one run in this exact order, so reordering the
        // fields in the row layout fails this wait as well as the later row checks.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("米粒\n13800138000\n默认\n北京 北京 朝阳区\n建国路88号1栋101\n米粒")));
    }

    /** Saves the edit screen and hands its result back to the list that started it. */
    private void save(Intent start, EditReceiveAddressActivity edit) throws Exception {
        // Clicking save starts a server request, so the screen only finishes once the reply
        // arrives; hence the wait before reading its result.
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(ServerRule.waitFor(edit::isFinishing));
        // Passing the intent that started the edit screen lets the list match the result to its
        // own request, as if it had come back through startActivityForResult.
        shadowOf(addresses).receiveResult(start, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void addsANewDefaultAddressAndAltersAnother() throws Exception {
        open();
        addresses.findViewById(R.id.img_more).performClick();
        // The same intent is used both to build the edit screen and, inside save, to deliver its
        // result, so the two stay paired.
        Intent add = shadowOf(addresses).getNextStartedActivity();
        EditReceiveAddressActivity edit = Robolectric.buildActivity(EditReceiveAddressActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("小米");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900139000");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("长安街1号");
        edit.findViewById(R.id.btn_save).performClick();
        // Name, phone and street alone are refused: with no region picked, save shows this toast
        // and stays open.
        assertEquals("请编辑收货人地址信息！！！", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv_address).performClick();
        // The city picker is confirmed without choosing anything, so its initial selection is
        // taken; the row below shows it as 北京市 东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_sure_tv).performClick();
        edit.findViewById(R.id.switch_button).performClick();
        save(add, edit);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("小米\n13900139000\n默认\n北京市 东城区\n长安街1号\n米粒\n13800138000\n上海")));
        // Record 1 is the previous default; making the new address default must set its is_default
        // to 0 in the store.
        assertEquals(0, rule.server.store.get("express", "1").get("is_default").getAsInt());

        // The view at child index 2 is the row whose record the checks below read back as express
        // 2.
        list.getChildAt(2).findViewById(R.id.rel_item).performClick();
        Intent alter = shadowOf(addresses).getNextStartedActivity();
        // Opening from a row sends type 1. The region kept below (上海 上海 徐汇区) shows that the edit
        // screen prefills the row's fields, since only the street is typed here.
        assertEquals(1, alter.getIntExtra("type", 0));
        EditReceiveAddressActivity change = Robolectric.buildActivity(EditReceiveAddressActivity.class, alter).setup().get();
        ((EditText) change.findViewById(R.id.et_address_detail)).setText("漕溪北路200号");
        save(alter, change);
        JsonObject altered = rule.server.store.get("express", "2");
        assertEquals("漕溪北路200号", altered.get("address").getAsString());
        assertEquals("上海 上海 徐汇区", altered.get("region").getAsString());
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("漕溪北路200号")));
    }

    @Test
    public void aRefusedListSaysItFailedAndARetryLoadsIt() throws Exception {
        // Every list request now fails with a login-expired message, so the screen can only show
        // its failure state.
        rule.server.on("Auth.wp/UCenter/getExpressInfoList", r -> {
            throw new MioServer.Fail("登录已失效，请重新登录");
        });
        Screens.login();
        addresses = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
        View loading = addresses.findViewById(R.id.loading);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(loading).contains("加载失败，点击重试")));

        // The port is read before stopping. The new server must listen where the app already sends
        // requests, and a fresh server carries none of the failing handler.
        int port = URI.create(rule.server.url()).getPort();
        rule.server.stop();
        rule.server = MioServer.start(port);
        // Tapping the failure view is the retry, and this time it reaches the fresh server.
        loading.performClick();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(addresses.findViewById(R.id.recy_receive)).contains("建国路88号1栋101")));
    }

    @Test
    public void deletesAnAddressOnALongPress() throws Exception {
        open();
        // A long press asks for confirmation in an alert dialog, and nothing is deleted until its
        // positive button is pressed.
        list.getChildAt(2).findViewById(R.id.rel_item).performLongClick();
        assertTrue(ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerRule.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The row text and the store record are both checked, so a delete that only updates the
        // screen, or only the server, still fails.
        assertFalse(Screens.texts(list).contains("漕溪北路100号"));
        assertNull(rule.server.store.get("express", "2"));
    }

    @Test
    public void cancellingTheLongPressKeepsTheAddress() throws Exception {
        open();
        list.getChildAt(2).findViewById(R.id.rel_item).performLongClick();
        assertTrue(ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The negative button must leave the store record and the shown row as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(rule.server.store.get("express", "2"));
        assertTrue(Screens.texts(list).contains("漕溪北路100号"));
    }
}

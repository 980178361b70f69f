/*
 * Tests the screen that lists either the user's posts (type 1) or orders (type 2), and the order
 * detail screens its rows open. open logs in, shows the order list and waits for a paid order. It
 * stores the activity in orders, because detail reads the intent that activity started. detail
 * builds whatever activity the row started, so unpaid and paid orders reach different screens.
 * Tests change server records before opening, such as an order's expiry or a post's date, to set
 * the state each screen shows.
 */
package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.server.MioServer;
import com.jaltarix.mio.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBiBiActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open and read by detail, so detail is only called after open.
     */
    private MyBiBiActivity orders;

    /** The user centre's 我约过的明星 (type 2): the user's orders with their states. */
    private RecyclerView open() throws Exception {
        Screens.login();
        orders = Robolectric.buildActivity(MyBiBiActivity.class, new Intent().putExtra("type", 2)).setup().get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recy_mybibi);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("林小雨见面会第2站\n已付款")));
        return list;
    }

    /** Opens the detail screen of the list's row (1 = the first order) as the row's click starts it. */
    private Activity detail(RecyclerView list, int row, String shows) throws Exception {
        Screens.texts(list);        // lays out every row (the window's own layout shows fewer)
        // Child indices follow the list's own order: 2 is order 5, 3 is order 4 and 5 is order 2.
        list.getChildAt(row).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(detail.getWindow().getDecorView()).contains(shows)));
        return detail;
    }

    @Test
    public void anUnpaidOrderPaysAgainUnpaidAndIsCancelled() throws Exception {
        // Moving the expiry 600,000 ms, ten minutes, ahead keeps order 5 payable;
        // anExpiredOrderIsNotPaidAgain leaves it as stored and paying is refused.
        rule.server.store.get("order", "5").addProperty("time_expire", Store.time(System.currentTimeMillis() + 600_000));
        RecyclerView list = open();
        assertTrue(Screens.texts(list).contains("林小雨见面会第5站\n等待付款"));
        Activity detail = detail(list, 2, "订单号: 5\n等待付款");
        assertTrue(detail instanceof BeforePayOrderDetailActivity);
        detail.findViewById(R.id.btn_to_pay).performClick();
        assertTrue(ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The failed payment leaves the order at status 2.
        assertEquals(2, rule.server.store.get("order", "5").get("status").getAsInt());

        detail.findViewById(R.id.btn_cancle).performClick();
        // Cancelling asks for confirmation, given with the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerRule.waitFor(detail::isFinishing));
        // Cancelling deletes the record, so get returns null, and the list that opened the detail
        // drops the row as well.
        assertNull(rule.server.store.get("order", "5"));
        assertFalse(Screens.texts(list).contains("林小雨见面会第5站"));
    }

    // an empty answer says so; a refused refresh ends and offers a retry
    private void emptyThenRefused(int type, String path) throws Exception {
        // Set before the screen is built, so the first load already gets the empty body.
        rule.server.on(path, r -> "");
        View root = Robolectric.buildActivity(MyBiBiActivity.class, new Intent().putExtra("type", type)).setup().get().getWindow().getDecorView();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("暂无数据")));
        rule.server.on(path, r -> { throw new MioServer.Fail("失败"); });
        ((LRecyclerView) root.findViewById(R.id.recy_mybibi)).setRefreshing(true);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(root).contains("加载失败，点击重试")));
        assertFalse(Screens.texts(root).contains("正在刷新..."));
    }

    @Test
    public void anEmptyAnswerSaysThereAreNoTopicsOrOrdersAndARefusedRefreshEndsInARetry() throws Exception {
        // The helper builds screens without logging in, so this one login serves both calls.
        Screens.login();
        emptyThenRefused(1, "Common.wp/Circle/getUserPostList");
        emptyThenRefused(2, "Auth.wp/UCenter/getOrderList");
    }

    @Test
    public void anExpiredOrderIsNotPaidAgain() throws Exception {
        // Here order 5 keeps its stored expiry, and the refusal toast is there right after the
        // click.
        Activity detail = detail(open(), 2, "订单号: 5\n等待付款");
        detail.findViewById(R.id.btn_to_pay).performClick();
        assertEquals("该订单已经过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTopicsShowATimeGivenWithoutItsHour() throws Exception {
        // The date is given without an hour, and the row must show it exactly as given.
        rule.server.store.get("post", "8").addProperty("time_comment", "2017-05-20");
        Screens.login();
        MyBiBiActivity topics = Robolectric.buildActivity(MyBiBiActivity.class, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView list = (RecyclerView) topics.findViewById(R.id.recy_mybibi);
        assertTrue(ServerRule.waitFor(() -> Screens.texts(list).contains("第一次发帖")));
        // The trailing newline is part of the expected joined text of the row.
        assertTrue(Screens.texts(list).contains("第一次发帖\n大家好，请多关照\n2017-05-20\n"));
    }

    @Test
    public void paidOrdersShowTheirTicketsAndDelivery() throws Exception {
        RecyclerView list = open();
        // The same list opens two detail screens: child 5 is paid order 2 with a delivery address,
        // and child 3 is order 4 with a seat and a pickup place.
        View express = detail(list, 5, "订单号: 2\n已付款").getWindow().getDecorView();
        assertTrue(Screens.texts(express).contains("票次: VIP票\n票数:2张\n单价: 680元"));
        assertTrue(Screens.texts(express).contains("北京 北京 朝阳区\n详细地址：\n建国路88号1栋101"));
        View idCard = detail(list, 3, "订单号: 4\n等待取票").getWindow().getDecorView();
        assertTrue(Screens.texts(idCard).contains("区域: A01\n座次: 5排8座"));
        assertTrue(Screens.texts(idCard).contains("北京工人体育馆东门售票处\n温馨提示：\n 请携带下单时填写的身份证入场"));
    }
}

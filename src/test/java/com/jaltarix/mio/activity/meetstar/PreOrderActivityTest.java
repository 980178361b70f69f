/*
 * Tests the pre-sale order screen of meeting 7, opened through the detail's buy button once its
 * ticket levels have loaded. Tickets are added per level with each row's plus button, the buyer
 * fields are filled, and commits are checked against the order table. The cases are an express
 * order to the saved default address, a WeChat payment that comes back cancelled, and the order of
 * refusals when name, agreement or tickets are missing. No refused commit may leave an order row.
 */
package com.jaltarix.mio.activity.meetstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreOrderActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The pre-order screen of meeting 7 as its detail's buy button starts it, its ticket levels loaded. */
    private PreOrderActivity open() throws Exception {
        Screens.login();
        MeetStarDetailActivity detail = Robolectric.buildActivity(MeetStarDetailActivity.class,
                new Intent().putExtra("meetStar_id", 7)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(detail.getWindow().getDecorView()).contains("预售购票")));
        // The button has the same id as the seat-selection one, but for meeting 7 it starts
        // PreOrderActivity.
        detail.findViewById(R.id.meet_star_detail_full_screen_select).performClick();
        PreOrderActivity pre = Robolectric.buildActivity(PreOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waiting for the 680 level and its stock makes sure the rows exist before add() reads
        // them by index.
        assertTrue(ServerRule.waitFor(() -> Screens.texts(pre.getWindow().getDecorView()).contains("680\n剩余80张")));
        return pre;
    }

    private static void add(PreOrderActivity pre, int level) {
        RecyclerView levels = (RecyclerView) pre.findViewById(R.id.pre_order_recycleview);
        // The text is dropped; the call is made for its effect on the list before a row is read by
        // index.
        Screens.texts(levels);
        levels.getChildAt(level).findViewById(R.id.pre_order_ticket_add).performClick();
    }

    private static void buyer(PreOrderActivity pre, String name) {
        ((EditText) pre.findViewById(R.id.pre_order_name_et)).setText(name);
        ((EditText) pre.findViewById(R.id.pre_order_phone_et)).setText("13800138000");
        ((EditText) pre.findViewById(R.id.pre_order_sfz_et)).setText("110101199001101234");
    }

    @Test
    public void buysTicketsByExpressToTheDefaultAddressAndTheOrderStaysUnpaid() throws Exception {
        PreOrderActivity pre = open();
        // Level 0 is the 680 VIP ticket and level 1 the 280 regular one, as the stored ticket
        // array shows: 2 × 680 + 280 = 1640.
        add(pre, 0);
        add(pre, 0);
        add(pre, 1);
        buyer(pre, "米粒");
        pre.findViewById(R.id.agree_cb).performClick();
        pre.findViewById(R.id.ll_express).performClick();
        View root = pre.getWindow().getDecorView();
        // Choosing express fills in the user's default address with no further step.
        assertTrue(Screens.texts(root).contains("米粒  13800138000\n北京 北京 朝阳区\n建国路88号1栋101"));
        // The screen's total, 1650.0, is 10 above the 1640 stored as total_money; the test pins
        // both figures.
        assertTrue(Screens.texts(root).contains("合计: 1650.0元"));
        pre.findViewById(R.id.commit_tv).performClick();
        // The order exists before payment; after the failure toast it is left at status 2.
        assertTrue(ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = rule.server.store.find("order", "meeting_id", "7");
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(1640, order.get("total_money").getAsInt());
        assertEquals("建国路88号1栋101", order.getAsJsonObject("express_info").get("address").getAsString());
        assertEquals("[{\"desc\":\"VIP票\",\"price\":680,\"ticket_num\":2},{\"desc\":\"普通票\",\"price\":280,\"ticket_num\":1}]",
                order.get("ticket").toString());
    }

    @Test
    public void aCancelledWeChatPaymentSaysUnpaidAndTheOrderStaysUnpaid() throws Exception {
        PreOrderActivity pre = open();
        add(pre, 1);
        buyer(pre, "米粒");
        pre.findViewById(R.id.agree_cb).performClick();
        pre.findViewById(R.id.rel_wx).performClick();
        // The primed answer makes the WeChat payment come back through WXPayEntryActivity, which
        // the test builds from the started intent.
        WXAPIFactory.setTestAnswer(-2, null);
        try {
            pre.findViewById(R.id.commit_tv).performClick();
            assertTrue(ServerRule.waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null));
            WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pre).getNextStartedActivity()).setup().get();
            assertTrue(answer.isFinishing());
        } finally {
            WXAPIFactory.setTestAnswer(null, null);
        }
        // Once the entry activity has finished, the failure toast is showing and the order records
        // WeChat as its way to pay.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject order = rule.server.store.find("order", "meeting_id", "7");
        assertEquals("微信", order.get("pay_way").getAsString());
        assertEquals(2, order.get("status").getAsInt());
    }

    @Test
    public void refusesAnOrderWithoutBuyerAgreementOrTickets() throws Exception {
        PreOrderActivity pre = open();
        pre.findViewById(R.id.commit_tv).performClick();
        // The empty name is checked before the agreement and the tickets.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        buyer(pre, "米粒");
        refusedWithoutAgreementThenWithoutTickets(pre);
    }

    // commits without the agreement, then with it but no ticket: both refused, no order made
    private void refusedWithoutAgreementThenWithoutTickets(PreOrderActivity pre) throws Exception {
        pre.findViewById(R.id.commit_tv).performClick();
        assertEquals("请先同意并阅读用户协议条款", ShadowToast.getTextOfLatestToast());
        pre.findViewById(R.id.agree_cb).performClick();
        pre.findViewById(R.id.commit_tv).performClick();
        assertEquals("你还没有选票", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so the call only waits, giving any request the refused
        // commits might have sent time to reach the server before the store is checked.
        ServerRule.waitFor(() -> false);
        assertNull(rule.server.store.find("order", "meeting_id", "7"));
    }

    @Test
    public void anExpressOrderToTheDefaultAddressNeedsTheAgreementAndTicketsToo() throws Exception {
        PreOrderActivity pre = open();
        buyer(pre, "米粒");
        // Choosing express first must not skip either refusal.
        pre.findViewById(R.id.ll_express).performClick();
        refusedWithoutAgreementThenWithoutTickets(pre);
    }
}

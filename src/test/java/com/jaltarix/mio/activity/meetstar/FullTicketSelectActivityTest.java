/*
 * Tests the panoramic seat screen of meeting 8, whose seat map is an HTML page in a WebView that
 * talks to the app through callback: links. The test fetches the same page over HTTP, pulls real
 * seat links out of it and hands them to the web view's client as if tapped. The chosen seats feed
 * the total and the order screen, which the tests fill in and commit to check what the server
 * stores, including express delivery to an address added on the way. The screen is built as the
 * Marshalled subclass so that extras cross startActivity the way they do on a device.
 */
package com.jaltarix.mio.activity.meetstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;
import com.jaltarix.mio.activity.star.EditReceiveAddressActivity;
import com.jaltarix.mio.util.HttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FullTicketSelectActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Marshals the extras at startActivity as the system does: the screen clears its seat list right after. */
    public static class Marshalled extends FullTicketSelectActivity {
        @Override
        public void startActivity(Intent intent) {
            // Writing the intent to a Parcel and reading it back gives the started screen fresh
            // copies of the extras, so clearing the seat list afterwards cannot empty what the
            // order screen receives.
            Parcel p = Parcel.obtain();
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            super.startActivity(Intent.CREATOR.createFromParcel(p));
        }
    }

    /**
     * Set by open(): the seat screen, the web view inside its container, and the HTML of the page
     * it loads.
     */
    private FullTicketSelectActivity screen;
    private WebView web;
    private String page;

    /** Opens the seat screen from the detail of the seat-selling meeting 8, and reads the page its web view loads. */
    private void open() throws Exception {
        Screens.login();
        MeetStarDetailActivity detail = Robolectric.buildActivity(MeetStarDetailActivity.class,
                new Intent().putExtra("meetStar_id", 8)).setup().get();
        assertTrue(ServerRule.waitFor(() -> Screens.texts(detail.getWindow().getDecorView()).contains("全景选座")));
        detail.findViewById(R.id.meet_star_detail_full_screen_select).performClick();
        screen = Robolectric.buildActivity(Marshalled.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        web = (WebView) ((ViewGroup) screen.findViewById(R.id.full_ticket_webview)).getChildAt(0);
        assertEquals("http://app-service.example/Static/webview/HTML/1/area.html", shadowOf(web).getLastLoadedUrl());
        // The \A delimiter matches only at the start of input, so next() returns the whole page as
        // one token.
        page = new Scanner(new URL(HttpUtil.toServer(shadowOf(web).getLastLoadedUrl())).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** What the web view does when the user taps a link of the page: it asks the app's client about the url. */
    private void tap(String href) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
    }

    private String seat(int id) {
        // Seat links carry &amp;-escaped parameters in the HTML. For id 10508 the pattern needs
        // &amp;id=10508&amp; inside a callback: href, so an id such as 105080, or an id that is
        // the last parameter, cannot match; the escapes are then undone to give the url the web
        // view would pass.
        Matcher m = Pattern.compile("href=\"(callback:[^\"]*&amp;id=" + id + "&amp;[^\"]*)\"").matcher(page);
        assertTrue(m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** Picks seat 10508 on the page and confirms: the order screen the seat screen starts, with the buyer typed in. */
    private OrderBuyActivity buy() throws Exception {
        open();
        tap(seat(10508));
        View root = screen.getWindow().getDecorView();
        // Tapping a seat shows its area, row and seat and its price; with one seat at 880 the
        // total reads 880.0.
        assertTrue(Screens.texts(root).contains("内场区A01\n5排8座\n￥880\n"));
        assertTrue(Screens.texts(root).contains("合计：880.0元"));
        Screens.click(screen.findViewById(R.id.full_ticket_ok));
        // The order screen is started after the click returns, hence the poll for the started
        // intent.
        assertTrue(ServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        OrderBuyActivity buy = Robolectric.buildActivity(OrderBuyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) buy.findViewById(R.id.order_by_person_name_et)).setText("米粒");
        ((EditText) buy.findViewById(R.id.order_by_person_phone_et)).setText("13800138000");
        ((EditText) buy.findViewById(R.id.order_by_person_sfz_et)).setText("110101199001101234");
        return buy;
    }

    @Test
    public void buysASeatPickedOnTheServedPageAndLeavesTheOrderUnpaid() throws Exception {
        OrderBuyActivity buy = buy();
        View buyRoot = buy.getWindow().getDecorView();
        assertTrue(Screens.texts(buyRoot).contains("数量：1张\n总价：880.0元"));
        assertTrue(Screens.texts(buyRoot).contains("区域：内场区A01\n座位：5排8座\n单价：880"));
        buy.findViewById(R.id.agree_cb).performClick();
        buy.findViewById(R.id.order_buy_commit_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = rule.server.store.find("order", "meeting_id", "8");
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("米粒", order.get("name").getAsString());
        assertEquals("内场区A01^5排8座", order.getAsJsonArray("ticket").get(0).getAsJsonObject().get("desc").getAsString());
    }

    @Test
    public void aSecondTapTakesTheSeatBackAndAFifthSeatIsRefused() throws Exception {
        open();
        tap(seat(10508));
        // A second tap on the same seat removes it, which leaves no seat chosen and hides the seat
        // dialog.
        tap(seat(10508));
        assertEquals(View.GONE, screen.findViewById(R.id.ticket_dialog_layout).getVisibility());
        // Five seats are tapped but only the first four are kept, so the fifth raises the limit
        // toast, and the total is 4 × 480 = 1920.0.
        for (int id = 20101; id <= 20105; id++) tap(seat(id));
        assertEquals("最多购买4张票", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("合计：1920.0元"));
        // the page asks for the chosen seats when it opens
        tap("callback://getlist/1.html");
        // The client answers the page's getlist request by loading JavaScript that passes the four
        // kept ids in tap order.
        assertEquals("javascript:selectTicket('20101,20102,20103,20104')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sendsByExpressToAnAddressAddedFromTheOrderScreen() throws Exception {
        // Emptying the express table leaves the user with no saved address, so one has to be added
        // from the order screen.
        rule.server.store.all("express").clear();
        OrderBuyActivity buy = buy();
        buy.findViewById(R.id.order_buy_commit_tv).performClick();
        // This first commit is refused for the missing agreement, with no request sent.
        assertEquals("请先同意并阅读用户协议条款", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.agree_cb).performClick();
        buy.findViewById(R.id.order_by_kd).performClick();
        buy.findViewById(R.id.add_address_tv).performClick();
        Intent add = shadowOf(buy).getNextStartedActivity();
        EditReceiveAddressActivity edit = Robolectric.buildActivity(EditReceiveAddressActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("小米");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900139000");
        edit.findViewById(R.id.tv_address).performClick();
        // The city dialog is confirmed as it opens, so its first choice is kept, shown below as
        // Beijing, Dongcheng.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_sure_tv).performClick();
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("长安街1号");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(ServerRule.waitFor(edit::isFinishing));
        // Robolectric does not pass results between activities built separately, so the edit
        // screen's result is handed to the order screen by hand.
        shadowOf(buy).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Screens.texts(buy.getWindow().getDecorView()).contains("小米  13900139000\n北京市 东城区\n长安街1号"));
        assertEquals(1, rule.server.store.find("order", "meeting_id", "8").get("status").getAsInt());

        buy.findViewById(R.id.order_buy_commit_tv).performClick();
        assertTrue(ServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject order = rule.server.store.find("order", "meeting_id", "8");
        // The commit made after the address was added records express delivery and the typed
        // street in the order's express_info.
        assertEquals("快递", order.get("deliver_way").getAsString());
        assertEquals("长安街1号", order.getAsJsonObject("express_info").get("address").getAsString());
    }
}

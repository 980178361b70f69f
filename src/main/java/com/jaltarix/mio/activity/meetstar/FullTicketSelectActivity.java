/*
 * Lets the user pick up to four seats in a web page and then turn them into an order. The WebView
 * page reports each seat tap as a navigation URL. shouldOverrideUrlLoading parses that URL into a
 * TicketSelect and toggles it in the shared list, which feeds both the RecyclerView adapter and
 * the total price. Deleting a row, or going back into the seat page, pushes the selection back
 * into the page through javascript: calls. The confirm button posts the seat ids to the server and
 * opens OrderBuyActivity with the returned order. It then empties the list and steps the WebView
 * back.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.meetstar.CreateOrder;
import com.jaltarix.mio.model.meetstar.MeetingBean;
import com.jaltarix.mio.model.meetstar.TicketSelect;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.URLUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_full_ticket_select)
public class FullTicketSelectActivity extends BaseActivity {

    private static final String TAG = "FullTicketSelectActivity";
    @ViewInject(R.id.full_ticket_recycleview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.full_ticket_ok)
    private TextView select_ok;

    @ViewInject(R.id.ticket_dialog_layout)
    private LinearLayout ticket_dialog_layout;

    @ViewInject(R.id.full_select_title_view)
    private TitleView title_bar;

    @ViewInject(R.id.full_ticket_webview)
    private WebView webView;

    @ViewInject(R.id.full_ticket_total_price)
    private TextView total_price;

    private WebSettings websetting;

    /**
     * Read from the "meeting_bean" extra in get_intent. creat_order uses it for the meeting id and
     * passes it on to the order screen.
     */
    private MeetingBean meeting_bean;
    private CommonAdapter<TicketSelect> adapter;

    /**
     * Selected seats, shared by the adapter, the WebView client and creat_order. The client drops
     * a repeated id instead of adding it and refuses a fifth seat, so the list holds at most four
     * distinct ids.
     */
    private List<TicketSelect> list = new ArrayList<>();

    /**
     * Rebuilt from zero by get_total_price after each change to list.
     */
    private float price;

    /**
     * Set when a row's scan button opens a panorama. The back icon then shows the selection panel
     * again instead of hiding it.
     */
    private boolean is_full_scan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 2));

        // get_intent runs first because later steps read meeting_bean. init_recycle creates the
        // adapter before init_webview, because the WebView client calls notifyDataSetChanged on
        // that adapter.
        get_intent();
        init_title();
        init_recycle();
        init_webview();
        set_listener();
    }

    private void get_intent() {
        meeting_bean = (MeetingBean) getIntent().getSerializableExtra("meeting_bean");
        LogUtil.i(TAG, "meeting_bean:" + meeting_bean.toString());
    }


    private void set_listener() {
        select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no seats selected, the confirm tap does nothing.
                if (list.size() > 0) {
                    creat_order();
                }
            }
        });
    }

    private void creat_order() {
        // Seat ids become a JSON array of strings, so seats "12" and "15" are sent as ["12","15"].
        JsonArray array = new JsonArray();
        for (TicketSelect t : list) {
            array.add(new Gson().toJsonTree(t.getId()));
        }

        HashMap<String, Object> map_star = new HashMap<>();
        map_star.put("meeting_id", meeting_bean.getMeeting_id());
        map_star.put("wpuser_id", CacheUtil.getUserId(this));
        map_star.put("ticket_list", array);
        map_star.put("pass10", CacheUtil.getPassword10(this));

        // the password is left out of the log
        HashMap<String, Object> log_map = new HashMap<>(map_star);
        // The key is removed from a copy, so map_star still sends pass10 with the request.
        log_map.remove("pass10");
        LogUtil.i(TAG, "map:" + log_map.toString());

        HttpUtil.postRequest("https://app-service.example/Auth.wp/Meeting/createOrder", map_star, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, entity.toString());

                // When the server accepts the order, the data is parsed into a CreateOrder. Its
                // id, cast to int, and its total go to OrderBuyActivity together with the meeting
                // and the selected list.
                if (entity.isResult()) {
                    Gson gson = new Gson();

                    CreateOrder order = gson.fromJson(entity.getData().toString(), CreateOrder.class);
                    LogUtil.i(TAG, "order message:" + order.toString());

                    Intent intent = new Intent(FullTicketSelectActivity.this, OrderBuyActivity.class);
                    intent.putExtra("order_id", (int) order.getOrder_id());
                    intent.putExtra("order_price", order.getTotal_money());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meeting_bean", meeting_bean);
                    intent.putExtras(bundle);
                    intent.putExtra("ticket_list", (Serializable) list);
                    startActivity(intent);

                    // Resets this screen after the hand-off, so the selection is empty if the user
                    // comes back.
                    go_back();
                } else {
                    ToastUtil.showToast(FullTicketSelectActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Empties the selection, sets the total to 0, hides the panel, clears the WebView cache and
     * steps the page back one entry.
     */
    private void go_back() {
        list.clear();
        get_total_price();
        adapter.notifyDataSetChanged();
        ticket_dialog_layout.setVisibility(View.GONE);
        webView.clearCache(true);
        webView.goBack();
    }

    private void init_recycle() {
        // The adapter binds the shared list directly. Each row shows the area, the detail, the
        // money prefixed with "￥", and the seat image.
        adapter = new CommonAdapter<TicketSelect>(this, R.layout.full_ticket_recycle_item, list) {
            @Override
            protected void convert(ViewHolder holder, final TicketSelect ticketSelect, final int position) {
                holder.setText(R.id.full_ticket_item_address_area, ticketSelect.getDesc_area());
                holder.setText(R.id.full_ticket_item_address_detail, ticketSelect.getDesc_detail());
                holder.setText(R.id.full_ticket_item_price, "￥" + ticketSelect.getMoney());

                XutilsImageUtil.display((ImageView) holder.getView(R.id.full_ticket_item_img), ticketSelect.getImagesrc());

                // Hides the panel and loads the panorama page for this seat id. It sets
                // is_full_scan so the back icon restores the panel.
                holder.getView(R.id.full_ticket_item_scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ticket_dialog_layout.setVisibility(View.GONE);
                        String url = "http://app-service.example/Static/webview/VR/VR.html?seatid=" + ticketSelect.getId();
                        LogUtil.i(TAG, "全景展示：" + url);
                        webView.loadUrl(url);
                        is_full_scan = true;
                    }
                });

                // Calls the page's deleteSeat with this id so the page unmarks the seat. It then
                // removes the row at its bound position and recomputes the total.
                holder.getView(R.id.full_ticket_item_delet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i(TAG, "delet：" + ticketSelect.getId());
                        webView.loadUrl("javascript:deleteSeat(" + ticketSelect.getId() + ")");
                        list.remove(position);
                        get_total_price();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void init_webview() {
        websetting = webView.getSettings();
        // JavaScript must be on for the javascript: calls deleteSeat and selectTicket to reach the
        // page.
        websetting.setJavaScriptEnabled(true);
        //设置可以支持缩放
        websetting.setSupportZoom(true);
        //设置出现缩放工具
        websetting.setBuiltInZoomControls(true);

        websetting.setDisplayZoomControls(false);

        websetting.setBlockNetworkImage(false);
        // 开启 DOM storage API 功能
        websetting.setDomStorageEnabled(true);
        // Together with overview mode, lays the page out at its own width and zooms it out to fit
        // the screen.
        websetting.setUseWideViewPort(true); // 让webView读取页面宽度
        websetting.setLoadWithOverviewMode(true);

        webView.loadUrl("http://app-service.example/Static/webview/HTML/1/area.html");
        webView.setWebViewClient(new webViewClient());

    }

    /**
     * Every navigation passes through here, and the method always returns true. The WebView
     * therefore never follows a link by itself; ordinary links are loaded again through
     * view.loadUrl in the last branch.
     */
    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i(TAG, "url：" + url);
            // Seat-tap URLs carry id, desc, money and imagesrc parameters. desc is URL-decoded and
            // split at its first "^": "Hall^Row 3" gives area "Hall" and detail "Row 3".
            if (url.contains("data&")) {
                LogUtil.i(TAG, "选座url：" + url);
                Map<String, String> mapRequest = URLUtil.getRequestParamMap(url);
                // Without parameters the tap is consumed and the selection stays unchanged.
                if (mapRequest==null||mapRequest.size()==0){
                    return true;
                }
                String id = mapRequest.get("id");
                String desc = null;
                try {
                    desc = URLDecoder.decode(mapRequest.get("desc"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String area = desc.substring(0, desc.indexOf("^"));
                String detail = desc.substring(desc.indexOf("^") + 1, desc.length());
                String money = mapRequest.get("money");
                String imagesrc = mapRequest.get("imagesrc");

                LogUtil.i(TAG, "选座结果：id" + id + "\tdesc:" + desc + "\tarea:" + area + "\tdetail:" + detail + "\tmoney" + money + "\timagesrc" + imagesrc);

                TicketSelect item = new TicketSelect();
                item.setId(id);
                item.setDesc_area(area);
                item.setDesc_detail(detail);
                item.setMoney(money);
                item.setImagesrc(imagesrc);

                // The panel is shown on every seat tap. It is hidden again below if a toggle-off
                // leaves the list empty.
                ticket_dialog_layout.setVisibility(View.VISIBLE);

                // Tapping a seat that is already selected removes it. This check runs before the
                // size cap, so a seat can still be deselected when four are chosen.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId().equals(id)) {
                        list.remove(j);
                        if (list.size() == 0) {
                            ticket_dialog_layout.setVisibility(View.GONE);
                        }
                        get_total_price();
                        LogUtil.i(TAG, "list remove:" + String.valueOf(list));
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }

                // Limit of four seats: a fifth new seat only shows a toast and is not added.
                if (list.size() == 4) {
                    ToastUtil.showToast(FullTicketSelectActivity.this, "最多购买4张票");
                    return true;
                }

                list.add(item);
                get_total_price();
                LogUtil.i(TAG, "list:" + String.valueOf(list));
                adapter.notifyDataSetChanged();

            } else if (is_select_page(url)) {
                if (list.size() > 0) {
                    ticket_dialog_layout.setVisibility(View.VISIBLE);
                    String list_id = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list_id.equals("")) {
                            list_id = list.get(i).getId();
                        } else {
                            list_id = list_id + "," + list.get(i).getId();
                        }
                    }
                    LogUtil.i(TAG, "进入已选:" + "javascript:selectTicket('" + list_id + "')");
                    view.loadUrl("javascript:selectTicket('" + list_id + "')");
                    get_total_price();
                    adapter.notifyDataSetChanged();
                } else {
                    ticket_dialog_layout.setVisibility(View.GONE);
                }
            } else {
                // Any other URL hides the panel and loads in the same WebView.
                ticket_dialog_layout.setVisibility(View.GONE);
                view.loadUrl(url);
            }

            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


    }

    /**
     * A getlist/0 URL shows a "no seats" toast and returns false, and a getlist/1 URL returns
     * true. Any other URL returns false without a toast.
     */
    private boolean is_select_page(String url) {
        boolean is_select = false;

        if (url.contains("callback://getlist/0.html")) {
            ToastUtil.showToast(FullTicketSelectActivity.this, "当前区域没座位！");
        } else if (url.contains("callback://getlist/1.html")) {
            is_select = true;
        }

        return is_select;
    }

    /**
     * Parses each money string as a float and adds them up. "120" and "80.5" give 200.5, shown as
     * "合计：200.5元".
     */
    private void get_total_price() {
        price = 0;
        for (TicketSelect ticket : list) {
            price = Float.parseFloat(ticket.getMoney()) + price;
        }

        total_price.setText("合计：" + price + "元");
    }

    /**
     * Clears the cache first. If the WebView has history, it goes back and shows the panel only
     * when leaving a panorama. Otherwise it closes the activity.
     */
    private void init_title() {
        title_bar.setLeftIcon(R.mipmap.fanhui);
        title_bar.setCenterText("全景选座");
        title_bar.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                webView.clearCache(true);
                if (webView.canGoBack()) {
                    if (is_full_scan) {
                        is_full_scan = false;
                        ticket_dialog_layout.setVisibility(View.VISIBLE);
                    } else {
                        ticket_dialog_layout.setVisibility(View.GONE);
                    }
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}

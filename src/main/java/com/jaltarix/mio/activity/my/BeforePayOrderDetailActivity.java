/*
 * Shows one unpaid order fetched from the server by id, and lets the user delete it or resume
 * payment. beforeInitView reads the id and position from the intent and starts getOrderDetail.
 * When the response arrives, the parsed OrderList is stored in orderList and drives setDetail,
 * setTimeTask and the ticket adapter. Those calls run inside the response callback, so the views
 * bound in initView and the adapter made in initData must exist before it returns. Both buttons
 * get their click listeners in setDetail, so onClick, deletOrder and continuePay run against an
 * order that is already loaded.
 */
package com.jaltarix.mio.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.aliutils.AliPayUtils;
import com.jaltarix.mio.activity.meetstar.wxutils.WXPayUtils;
import com.jaltarix.mio.activity.my.adapter.TicketDetailAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.activity.my.tools.TimerLayout;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.my.wheel.dialog.LableExitDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.ExpressInfo;
import com.jaltarix.mio.model.my.MessageEvent;
import com.jaltarix.mio.model.my.Order;
import com.jaltarix.mio.model.my.OrderList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class BeforePayOrderDetailActivity extends MyBaseActivity {

    private TitleBar titleBar;
    private TextView tv_order_num, tv_pay_state, tv_title, tv_time, tv_addr,
            tv_num, tv_price, tv_total_money, tv_kuaidi, tv_should_pay,
            tv_addr_detail, tv_address, tv_distribution, tv_pay_method,
            tv_make_time, tv_contact_phone, tv_contact, tv_idcard, tv_tishi, tv_qupiao_addr, tv_yingye_time;
    private TimerLayout timer_layout;
    private RoundImageView img_pic;
    private RecyclerView recy_order;
    private Button btn_cancle, btn_to_pay;
    private LinearLayout ll_detail_addr, ll_shouhuo_addr, ll_yingye_time, ll_qupiao_addr, ll_tishi, ll_id_card;
    private LinearLayoutManager mLinearLayoutManager;
    private TicketDetailAdapter adapter;
    /**
     * Parsed server response, null until getOrderDetail succeeds; setDetail, setTimeTask, onClick
     * and continuePay all read it.
     */
    private OrderList orderList;
    /**
     * Order id from the intent; 0 means no id was passed, and then no detail request is made.
     */
    private int order_id;
    /**
     * Caller-supplied value read from the "pos" extra and posted in a MessageEvent after a
     * successful delete.
     */
    private int position;

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail_id_card;
    }

    @Override
    public void beforeInitView() {
        order_id = getIntent().getIntExtra("order", 0);
        // This default applies when the intent carries no "pos" extra.
        position = getIntent().getIntExtra("pos", 1118480);
        if (order_id != 0) {
            getOrderDetail();
        }
    }

    @Override
    public void initView() {
        titleBar = findViewByIdNoCast(R.id.title_bar01);
        tv_order_num = findViewByIdNoCast(R.id.tv_order_num);
        tv_pay_state = findViewByIdNoCast(R.id.tv_pay_state);
        timer_layout = findViewByIdNoCast(R.id.timer_layout);
        tv_title = findViewByIdNoCast(R.id.tv_title01);
        tv_time = findViewByIdNoCast(R.id.tv_time);
        tv_addr = findViewByIdNoCast(R.id.tv_addr);
        tv_num = findViewByIdNoCast(R.id.tv_num);
        tv_price = findViewByIdNoCast(R.id.tv_price);
        img_pic = findViewByIdNoCast(R.id.img_pic);
        recy_order = findViewByIdNoCast(R.id.recy_order);
        tv_total_money = findViewByIdNoCast(R.id.tv_total_money);
        tv_kuaidi = findViewByIdNoCast(R.id.tv_kuaidi);
        tv_should_pay = findViewByIdNoCast(R.id.tv_should_pay);
        tv_addr_detail = findViewByIdNoCast(R.id.tv_addr_detail);
        tv_address = findViewByIdNoCast(R.id.tv_address);
        tv_distribution = findViewByIdNoCast(R.id.tv_distribution);
        tv_pay_method = findViewByIdNoCast(R.id.tv_pay_method);
        tv_make_time = findViewByIdNoCast(R.id.tv_make_time);
        tv_contact_phone = findViewByIdNoCast(R.id.tv_contact_phone);
        tv_contact = findViewByIdNoCast(R.id.tv_contact);
        btn_cancle = findViewByIdNoCast(R.id.btn_cancle);
        btn_to_pay = findViewByIdNoCast(R.id.btn_to_pay);
        ll_detail_addr = findViewByIdNoCast(R.id.ll_detail_addr);
        ll_shouhuo_addr = findViewByIdNoCast(R.id.ll_shouhuo_addr);
        ll_yingye_time = findViewByIdNoCast(R.id.ll_yingye_time);
        ll_qupiao_addr = findViewByIdNoCast(R.id.ll_qupiao_addr);
        ll_tishi = findViewByIdNoCast(R.id.ll_tishi);
        ll_id_card = findViewByIdNoCast(R.id.ll_id_card);
        tv_idcard = findViewByIdNoCast(R.id.tv_idcard);
        tv_tishi = findViewByIdNoCast(R.id.tv_tishi);
        tv_qupiao_addr = findViewByIdNoCast(R.id.tv_qupiao_addr);
        tv_yingye_time = findViewByIdNoCast(R.id.tv_yingye_time);

    }

    @Override
    public void initData() {
        titleBar.setTitle("订单详情");
        adapter = new TicketDetailAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recy_order.setLayoutManager(mLinearLayoutManager);
        recy_order.setAdapter(adapter);
    }

    private void setDetail() {
        Order order = orderList.order;
        tv_order_num.setText("订单号: " + order.order_id);
        tv_title.setText(order.title);
        tv_addr.setText("地址: " + order.address);
        tv_time.setText("时间: " + TimeUtil.getMydate(order.time_hold));
        tv_num.setText("数量: " + order.ticket_count + "张");
        tv_price.setText("合计: " + StringUtil.doubleToString(order.total_money) + "元");
        tv_distribution.setText(" " + order.deliver_way);
        tv_pay_method.setText(" " + order.pay_way);
        // Keeps the first ten characters of time_start; a string shorter than ten characters would
        // throw StringIndexOutOfBoundsException.
        tv_make_time.setText(" " + order.time_start.substring(0, 10));
        tv_contact_phone.setText(" " + order.phone);
        tv_contact.setText(" " + order.name);
        XutilsImageUtil.display(img_pic, MD5.geturl(order.index_pic));
        // Maps status codes 1 to 7 to a label; any other value leaves tv_pay_state with whatever
        // text it already had.
        switch (order.status) {
            case 1:
                tv_pay_state.setText("创建订单");
                break;
            case 2:
                tv_pay_state.setText("等待付款");
                break;
            case 3:
                tv_pay_state.setText("已付款");
                break;
            case 4:
                tv_pay_state.setText("正在配货");
                break;
            case 5:
                tv_pay_state.setText("正在出库");
                break;
            case 6:
                tv_pay_state.setText("等待取票");
                break;
            case 7:
                tv_pay_state.setText("交易完成");
                break;
            default:
                break;
        }
        // A switch on a String throws NullPointerException if deliver_way is null; a value other
        // than the three cases leaves section visibility and the money fields untouched.
        switch (order.deliver_way) {
            case "快递":
                // express_info is read below, so for express delivery the response must include
                // it.
                ExpressInfo expressInfo = orderList.express_info;
                ll_detail_addr.setVisibility(View.VISIBLE);
                ll_shouhuo_addr.setVisibility(View.VISIBLE);
                ll_yingye_time.setVisibility(View.GONE);
                ll_qupiao_addr.setVisibility(View.GONE);
                ll_tishi.setVisibility(View.GONE);
                ll_id_card.setVisibility(View.GONE);
                tv_total_money.setText(StringUtil.doubleToString(order.total_money) + "元");
                tv_kuaidi.setText("20元");
                // Express adds a flat 20 to the total: total_money 58.5 gives a payable amount of
                // 78.5 before doubleToString formats it.
                tv_should_pay.setText(StringUtil.doubleToString(order.total_money + 20) + "元");
                tv_addr_detail.setText(expressInfo.address);
                tv_address.setText(expressInfo.region);
                break;
            case "自取":
                ll_detail_addr.setVisibility(View.GONE);
                ll_shouhuo_addr.setVisibility(View.GONE);
                ll_yingye_time.setVisibility(View.GONE);
                ll_qupiao_addr.setVisibility(View.VISIBLE);
                ll_tishi.setVisibility(View.GONE);
                ll_id_card.setVisibility(View.GONE);
                tv_total_money.setText(StringUtil.doubleToString(order.total_money) + "元");
                tv_kuaidi.setText("0元");
                tv_should_pay.setText(StringUtil.doubleToString(order.total_money) + "元");
                tv_qupiao_addr.setText(orderList.company_address);
                tv_qupiao_addr.setText(" " + CacheUtil.getCompanyAdress(this));
                break;
            // ID-card pickup shows the pickup address, the server message and the ID number, with
            // no delivery fee.
            case "身份证":
                ll_detail_addr.setVisibility(View.GONE);
                ll_shouhuo_addr.setVisibility(View.GONE);
                ll_yingye_time.setVisibility(View.GONE);
                ll_qupiao_addr.setVisibility(View.VISIBLE);
                ll_tishi.setVisibility(View.VISIBLE);
                ll_id_card.setVisibility(View.VISIBLE);
                tv_total_money.setText(StringUtil.doubleToString(order.total_money) + "元");
                tv_kuaidi.setText("0元");
                tv_should_pay.setText(StringUtil.doubleToString(order.total_money) + "元");
                tv_tishi.setText(" " + orderList.message);
                tv_idcard.setText(" " + order.identity_card);
                tv_qupiao_addr.setText(orderList.ticket_address);
                break;
        }
        // Listeners are attached only after orderList is assigned, so clicks on these buttons
        // reach onClick with a loaded order.
        btn_cancle.setOnClickListener(this);
        btn_to_pay.setOnClickListener(this);

    }

    /**
     * Takes the span from the current time to time_expire as a long array from TimeUtil.getDate
     * and hands it to the countdown view.
     */
    private void setTimeTask() {
        String startTime = TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        long[] times = TimeUtil.getDate(startTime, orderList.order.time_expire);
        timer_layout.setTimes(times);
        // Starting only when not already running keeps a second load of the detail from starting
        // another run.
        if (!timer_layout.isRun()) {
            timer_layout.beginRun();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancle:
                // Deleting goes through a confirmation dialog; deletOrder runs only when the
                // dialog's listener reports true.
                LableExitDialog lableExitDialog = new LableExitDialog(this, "确认删除该订单吗？");
                lableExitDialog.setIsExitListener(new LableExitDialog.IsExitListener() {
                    @Override
                    public void isExit(boolean isExit) {
                        if (isExit) {
                            deletOrder();
                        }
                    }
                });
                break;
            case R.id.btn_to_pay:
                String nowTime = TimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
                long[] longs = TimeUtil.getDate(nowTime, orderList.order.time_expire);
                // Expiry is checked at click time against the current clock. When isExplire
                // returns false, the order is treated as expired and no request is sent. Otherwise
                // continuePay asks the server to resume payment.
                boolean explire = TimeUtil.isExplire(longs);
                if (!explire) {
                    ToastUtil.showToast(BeforePayOrderDetailActivity.this, "该订单已经过期");
                } else {
                    continuePay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order id with the cached user id and pass10 value; the id is left out when it is
     * 0.
     */
    public void getOrderDetail() {
        HashMap<String, Object> param = new HashMap<>();
        if (order_id != 0) {
            param.put("order_id", order_id);
        }
        param.put("pass10", CacheUtil.getPassword10(this));
        param.put("wpuser_id", CacheUtil.getUserId(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/getOrderDetail", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // Nothing happens unless the entity is non-null and reports success; the error,
                // cancel and finish callbacks are empty, so a failed load leaves the screen
                // unfilled.
                if (entity != null) {
                    if (entity.isResult()) {
                        Gson gson = new Gson();
                        // The data payload is turned back into a JSON string and parsed into
                        // OrderList with Gson.
                        orderList = gson.fromJson(entity.getData().toString(), OrderList.class);
                        if (orderList != null) {
                            setDetail();
                            setTimeTask();
                            // The ticket list is passed together with the order's sell_type, and
                            // notifyDataSetChanged redraws the list.
                            adapter.setTicketList(orderList.ticket,orderList.order.sell_type);
                            adapter.notifyDataSetChanged();
                        }
                    }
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
     * Asks the server to cancel this order, using the same order id and cached user values as the
     * detail request.
     */
    public void deletOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pass10", CacheUtil.getPassword10(this));
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("order_id", order_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/uncreateOrder", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(BeforePayOrderDetailActivity.this, "删除订单成功");
                    LogUtils.e("pay" + position);
                    // The event is posted before onBackPressed, so subscribers get it as this
                    // screen closes; a failed result shows a toast and keeps the screen open.
                    EventBus.getDefault().post(new MessageEvent(position));
                    onBackPressed();
                } else {
                    ToastUtil.showToast(BeforePayOrderDetailActivity.this, "删除订单失败");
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
     * Requests payment data to resume this order; the response data goes to the WeChat or Alipay
     * helper depending on the order's pay_way.
     */
    public void continuePay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Meeting/continuePayOrder", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // pay_way must match one of these two labels exactly; any other value makes a
                    // successful response do nothing.
                    if (orderList.order.pay_way.equals("微信")) {
                        WXPayUtils wxPayUtils = new WXPayUtils(BeforePayOrderDetailActivity.this, entity.getData());
                    } else if (orderList.order.pay_way.equals("支付宝")) {
                        AliPayUtils aliPayUtils = new AliPayUtils(BeforePayOrderDetailActivity.this, entity.getData());
                    }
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
}

/*
 * Shows the details of one order delivered by express. The order id and list position come from
 * the intent, and a server fetch fills the views and the ticket list. The order status sets the
 * status text, the stepper step and how many express labels are highlighted. Delete asks for
 * confirmation, posts a removal request, then broadcasts the position on `EventBus` and goes back.
 * Contact dials the company phone. The fetch starts in `beforeInitView`, but its response handler
 * uses views and the adapter that are only set up in `initView` and `initData`.
 */
package com.jaltarix.mio.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.TicketDetailAdapter;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.MyStepperIndicator;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.my.wheel.dialog.LableExitDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.ExpressInfo;
import com.jaltarix.mio.model.my.MessageEvent;
import com.jaltarix.mio.model.my.Order;
import com.jaltarix.mio.model.my.OrderList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CallUtils;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class AfterPayOrderDetailByExpressActivity extends MyBaseActivity {

    private TitleBar titleBar;
    private TextView tv_order_num;
    /**
     * A value of 0 means the intent carried no order id, and then no detail is fetched.
     */
    private int order_id;
    private RecyclerView recy_order;
    private LinearLayout ll_yingye_time, ll_qupiao_addr, ll_express, ll_id_card;
    private TextView tv_total_money, tv_should_pay, tv_distribution, tv_pay_method, tv_make_time, tv_contact_phone, tv_contact, tv_peihuo, tv_chuku_or_qupiao;
    private LinearLayout ll_shouhuo_addr, ll_detail_addr, ll_tishi;
    private RelativeLayout rel_kuaidi;
    private TextView tv_addr_detail, tv_address, tv_kuaidi, tv_title, tv_time, tv_addr, tv_num, tv_price;
    private ImageView img_pic;
    private MyStepperIndicator stepperIndicator;
    private TextView tv_pay_state, tv_delete_order, tv_lianxi_us;
    private TicketDetailAdapter adapter;
    /**
     * Stays null until a successful response is parsed. `setDetail` and the adapter fill read it.
     */
    private OrderList orderList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The list position from the intent. It is sent back in a `MessageEvent` after a successful
     * delete.
     */
    private int position;

    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail_kuai_di;
    }

    @Override
    public void beforeInitView() {
        order_id = getIntent().getIntExtra("order", 0);
        // 1118480 is the default when the intent has no "pos" extra.
        position = getIntent().getIntExtra("pos", 1118480);
        if (order_id != 0)
            getOrderDetail();

    }

    @Override
    public void initView() {
        titleBar = findViewByIdNoCast(R.id.title_bar01);
        tv_order_num = findViewByIdNoCast(R.id.tv_order_num);
        tv_pay_state = findViewByIdNoCast(R.id.tv_pay_state);
        stepperIndicator = findViewByIdNoCast(R.id.stepperIndicator);
        rel_kuaidi = findViewByIdNoCast(R.id.rel_kuaidi);
        tv_addr_detail = findViewByIdNoCast(R.id.tv_addr_detail);
        tv_address = findViewByIdNoCast(R.id.tv_address);
        tv_kuaidi = findViewByIdNoCast(R.id.tv_kuaidi);
        tv_title = findViewByIdNoCast(R.id.tv_title01);
        tv_time = findViewByIdNoCast(R.id.tv_time);
        tv_addr = findViewByIdNoCast(R.id.tv_addr);
        tv_num = findViewByIdNoCast(R.id.tv_num);
        tv_price = findViewByIdNoCast(R.id.tv_price);
        img_pic = findViewByIdNoCast(R.id.img_pic);
        recy_order = findViewByIdNoCast(R.id.recy_order);
        ll_yingye_time = findViewByIdNoCast(R.id.ll_yingye_time);
        ll_qupiao_addr = findViewByIdNoCast(R.id.ll_qupiao_addr);
        ll_express = findViewByIdNoCast(R.id.ll_express);
        tv_total_money = findViewByIdNoCast(R.id.tv_total_money);
        tv_should_pay = findViewByIdNoCast(R.id.tv_should_pay);
        tv_distribution = findViewByIdNoCast(R.id.tv_distribution);
        tv_pay_method = findViewByIdNoCast(R.id.tv_pay_method);
        tv_make_time = findViewByIdNoCast(R.id.tv_make_time);
        tv_contact_phone = findViewByIdNoCast(R.id.tv_contact_phone);
        tv_contact = findViewByIdNoCast(R.id.tv_contact);
        tv_peihuo = findViewByIdNoCast(R.id.tv_peihuo);
        tv_chuku_or_qupiao = findViewByIdNoCast(R.id.tv_chuku_or_qupiao);
        ll_id_card = findViewByIdNoCast(R.id.ll_id_card);
        ll_tishi = findViewByIdNoCast(R.id.ll_tishi);
        ll_shouhuo_addr = findViewByIdNoCast(R.id.ll_shouhuo_addr);
        tv_delete_order = findViewByIdNoCast(R.id.tv_delete_order);
        tv_lianxi_us = findViewByIdNoCast(R.id.tv_lianxi_us);
        ll_detail_addr = findViewByIdNoCast(R.id.ll_detail_addr);
    }

    @Override
    public void initData() {
        titleBar.setTitle("订单详情");
        adapter = new TicketDetailAdapter(this);
        // Five steps match the `setCurrentStep` values 1 to 5 used in `setDetail`.
        stepperIndicator.setStepCount(5);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_order.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recy_order.setLayoutManager(mLinearLayoutManager);
        recy_order.setAdapter(adapter);
        // Routes clicks on the delete and contact buttons to `onClick`.
        setOnClick(tv_delete_order, tv_lianxi_us);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_order:
                // The order is deleted only when the dialog reports a confirmed exit.
                LableExitDialog lableExitDialog = new LableExitDialog(this, "确认删除该订单吗？");
                lableExitDialog.setIsExitListener(new LableExitDialog.IsExitListener() {
                    @Override
                    public void isExit(boolean isExit) {
                        if (isExit)
                            deletOrder();
                    }
                });
                break;
            case R.id.tv_lianxi_us:
                CallUtils.dialPhoneNumber(CacheUtil.getCompanyPhone(this), this);
                break;
        }
    }

    /**
     * Copies the parsed order into the views. It needs `orderList` to be non-null, which the
     * caller checks. It also reads `orderList.express_info`.
     */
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
        // Keeps only the first ten characters of `time_start`, so that string must be at least ten
        // characters long or `substring` throws.
        tv_make_time.setText(" " + order.time_start.substring(0, 10));
        tv_contact_phone.setText(" " + order.phone);
        tv_contact.setText(" " + order.name);
        XutilsImageUtil.display(img_pic, MD5.geturl(order.index_pic));
        // Maps status 1 to 7 onto a step and a highlight count. For example, status 4 gives step 3
        // and `setExpress(2)`, which colours labels 0 to 2. Statuses 5 and 6 share step 4. Any
        // other status leaves the status text and stepper unchanged.
        switch (order.status) {
            case 1:
                tv_pay_state.setText("创建订单");
                stepperIndicator.setCurrentStep(1);
                setExpress(0);
                break;
            case 2:
                tv_pay_state.setText("等待付款");
                stepperIndicator.setCurrentStep(1);
                setExpress(0);
                break;
            case 3:
                tv_pay_state.setText("已付款");
                stepperIndicator.setCurrentStep(2);
                setExpress(1);
                break;
            case 4:
                tv_pay_state.setText("正在配货");
                stepperIndicator.setCurrentStep(3);
                setExpress(2);
                break;
            case 5:
                tv_pay_state.setText("正在出库");
                stepperIndicator.setCurrentStep(4);
                setExpress(3);
                break;
            case 6:
                tv_pay_state.setText("等待取票");
                stepperIndicator.setCurrentStep(4);
                setExpress(3);
                break;
            case 7:
                tv_pay_state.setText("交易完成");
                stepperIndicator.setCurrentStep(5);
                setExpress(4);
                // Only a completed order swaps the contact button for the delete button.
                tv_lianxi_us.setVisibility(View.GONE);
                tv_delete_order.setVisibility(View.VISIBLE);
                break;
        }
        ExpressInfo expressInfo = orderList.express_info;

        // On this screen the delivery-address sections are always shown and the pickup-only
        // sections are always hidden.
        ll_detail_addr.setVisibility(View.VISIBLE);
        ll_shouhuo_addr.setVisibility(View.VISIBLE);
        ll_yingye_time.setVisibility(View.GONE);
        ll_qupiao_addr.setVisibility(View.GONE);
        ll_tishi.setVisibility(View.GONE);
        ll_id_card.setVisibility(View.GONE);

        tv_total_money.setText(StringUtil.doubleToString(order.total_money) + "元");
        // The express fee is a fixed 20, and it is added to the order total for the amount due.
        // For example, a total of 100 shows an amount due built from 120.
        tv_kuaidi.setText("20元");
        tv_should_pay.setText(StringUtil.doubleToString(order.total_money + 20) + "元");
        // `express_info` must be present in the response, or this line throws.
        tv_addr_detail.setText(expressInfo.address);
        tv_address.setText(expressInfo.region);
    }


    /**
     * Posts the order id (only when nonzero) with the cached credentials. On a successful result
     * it parses the data into `OrderList` and fills the views. Errors, cancellation and completion
     * are ignored.
     */
    public void getOrderDetail() {
        HashMap<String, Object> param = new HashMap<>();
        if (order_id != 0)
            param.put("order_id", order_id);
        param.put("pass10", CacheUtil.getPassword10(this));
        param.put("wpuser_id", CacheUtil.getUserId(this));
        HttpUtil.postRequest("https://api.service.example/Auth.wp/UCenter/getOrderDetail", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // A null entity or a false result leaves the screen unchanged.
                if (entity != null && entity.isResult()) {
                    LogUtils.e("entity" + entity.getData().toString());
                    orderList = new Gson().fromJson(entity.getData().toString(), OrderList.class);
                    if (orderList != null) {
                        setDetail();
                        // Passes the tickets and the order's `sell_type` to the adapter, then
                        // refreshes the list.
                        adapter.setTicketList(orderList.ticket, orderList.order.sell_type);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {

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
     * Colours children 0 to `pos` of `ll_express`, inclusive; for example, `pos` 3 colours four
     * labels. Each of those children must be a `TextView`, and there must be at least `pos`+1 of
     * them. Children after `pos` are never recoloured.
     */
    public void setExpress(int pos) {
        for (int i = 0; i <= pos; i++) {
            TextView tv = (TextView) ll_express.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.title_color));
        }
    }

    /**
     * Sends the delete request for `order_id`. A true result shows a success toast, posts the
     * position and closes the screen. A false result only shows a failure toast.
     */
    public void deletOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pass10", CacheUtil.getPassword10(this));
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("order_id", order_id);
        HttpUtil.postRequest("https://api.service.example/Auth.wp/UCenter/uncreateOrder", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(AfterPayOrderDetailByExpressActivity.this, "删除订单成功");
                    LogUtils.e("pay" + position);
                    // Posts a `MessageEvent` on the default `EventBus`, carrying the position from
                    // the intent, so subscribers can tell which entry was removed.
                    EventBus.getDefault().post(new MessageEvent(position));
                    onBackPressed();

                } else {
                    ToastUtil.showToast(AfterPayOrderDetailByExpressActivity.this, "删除订单失败");
                }
            }

            // Network errors are ignored, so the user sees no message.
            @Override
            public void onError(String msg, boolean isOnCallback) {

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

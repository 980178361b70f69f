/*
 * Shows the details of one ticket order whose id arrives in the launching Intent, and lets the
 * user delete the order or call the company. A nonzero id read in beforeInitView triggers a POST
 * for the order detail. The JSON reply is parsed into an OrderList, which setDetail spreads over
 * the views while the adapter receives the ticket rows. setDetail maps the numeric status to a
 * label, a stepper step and a run of highlighted progress labels, and the delivery way picks which
 * address, ID-card and QR-code sections show. Deleting posts the same order id, then broadcasts
 * the list position on EventBus and closes the screen.
 */
package com.jaltarix.mio.activity.my;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.TicketDetailAdapter;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.MyStepperIndicator;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.my.wheel.dialog.LableExitDialog;
import com.jaltarix.mio.base.HttpEntity;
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
import org.xutils.common.Callback.CancelledException;

public class AfterPayOrderDetailIdCardActivity extends MyBaseActivity {
    private TitleBar titleBar;
    private MyStepperIndicator stepperIndicator;
    private TextView tv_delete_order, tv_order, tv_pay, tv_complete;
    private LinearLayout ll_express, ll_detail_addr, ll_shouhuo_addr, ll_yingye_time, ll_id_card;
    private ImageView img_erweima, img_pic;
    private TextView tv_peihuo, tv_chuku_or_qupiao;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recy_order;
    private TextView tv_lianxi_us,tv_order_num,tv_qupiao_addr,tv_pay_state,tv_total_money,tv_kuaidi,tv_should_pay,tv_distribution,tv_pay_method,tv_make_time,tv_contact_phone,tv_contact,tv_title,tv_time,tv_addr,tv_num,tv_price,tv_idcard,tv_yingye_time;
    /**
     * Parsed server reply. It stays null until a detail request succeeds, and setDetail reads its
     * order, er_code, message and ticket_address.
     */
    private OrderList orderList;
    /**
     * Order id from the Intent extra "order". A value of 0 means none was passed, and then no
     * detail request is made.
     */
    private int order_id;
    private TicketDetailAdapter adapter;
    private LinearLayout ll_tishi,ll_qupiao_addr;
    private RelativeLayout rel_kuaidi;
    private TextView tv_tishi;
    /**
     * Value of the Intent extra "pos", or the fixed default when absent. It is posted back
     * unchanged in a MessageEvent after a successful delete.
     */
    private int  position;
    @Override
    public int getContentViewId() {
        return R.layout.activity_order_detail_kuai_di;
    }

    @Override
    public void beforeInitView() {
        order_id=getIntent().getIntExtra("order",0);
        position=getIntent().getIntExtra("pos",1118480);
        // A zero id skips the request entirely, so every view keeps its layout or initData state.
        if(order_id!=0){
            // The reply handler writes to views found in initView and to the adapter built in
            // initData, so both must have run before a response is delivered.
            getOrderDetail();
        }
    }

    @Override
    public void initView() {
        titleBar = findViewByIdNoCast(R.id.title_bar01);
        stepperIndicator = findViewByIdNoCast(R.id.stepperIndicator);
        tv_order_num= findViewByIdNoCast(R.id.tv_order_num);
        tv_pay_state= findViewByIdNoCast(R.id.tv_pay_state);
        tv_delete_order = findViewByIdNoCast(R.id.tv_delete_order);
        img_erweima = findViewByIdNoCast(R.id.img_erweima);
        tv_peihuo = findViewByIdNoCast(R.id.tv_peihuo);
        tv_chuku_or_qupiao = findViewByIdNoCast(R.id.tv_chuku_or_qupiao);
        rel_kuaidi= findViewByIdNoCast(R.id.rel_kuaidi);
        tv_title=findViewByIdNoCast(R.id.tv_title01);
        tv_time=findViewByIdNoCast(R.id.tv_time);
        tv_addr=findViewByIdNoCast(R.id.tv_addr);
        tv_num=findViewByIdNoCast(R.id.tv_num);
        tv_price=findViewByIdNoCast(R.id.tv_price);
        img_pic= findViewByIdNoCast(R.id.img_pic);
        recy_order=findViewByIdNoCast(R.id.recy_order);
        tv_lianxi_us= findViewByIdNoCast(R.id.tv_lianxi_us);
        tv_total_money= findViewByIdNoCast(R.id.tv_total_money);
        tv_kuaidi= findViewByIdNoCast(R.id.tv_kuaidi);
        tv_should_pay= findViewByIdNoCast(R.id.tv_should_pay);
        tv_distribution= findViewByIdNoCast(R.id.tv_distribution);
        tv_pay_method= findViewByIdNoCast(R.id.tv_pay_method);
        tv_make_time= findViewByIdNoCast(R.id.tv_make_time);
        tv_contact_phone= findViewByIdNoCast(R.id.tv_contact_phone);
        tv_contact= findViewByIdNoCast(R.id.tv_contact);
        tv_order= findViewByIdNoCast(R.id.tv_order);
        tv_pay= findViewByIdNoCast(R.id.tv_pay);
        tv_complete= findViewByIdNoCast(R.id.tv_complete);
        ll_express= findViewByIdNoCast(R.id.ll_express);
        ll_detail_addr= findViewByIdNoCast(R.id.ll_detail_addr);
        ll_shouhuo_addr= findViewByIdNoCast(R.id.ll_shouhuo_addr);
        ll_yingye_time= findViewByIdNoCast(R.id.ll_yingye_time);
        ll_qupiao_addr= findViewByIdNoCast(R.id.ll_qupiao_addr);
        ll_tishi= findViewByIdNoCast(R.id.ll_tishi);
        ll_id_card= findViewByIdNoCast(R.id.ll_id_card);
        tv_idcard=findViewByIdNoCast(R.id.tv_idcard);
        tv_tishi=findViewByIdNoCast(R.id.tv_tishi);
        tv_qupiao_addr=findViewByIdNoCast(R.id.tv_qupiao_addr);
        tv_yingye_time=findViewByIdNoCast(R.id.tv_yingye_time);
    }

    @Override
    public void initData() {
        titleBar.setTitle("订单详情");
        stepperIndicator.setStepCount(4);
        // setDetail only handles the pickup and ID-card delivery ways, so the packing label and
        // courier rows are hidden and the outbound progress label is renamed to ticket pickup.
        tv_peihuo.setVisibility(View.GONE);
        tv_kuaidi.setVisibility(View.GONE);
        rel_kuaidi.setVisibility(View.GONE);
        tv_chuku_or_qupiao.setText("取票");
        adapter = new TicketDetailAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_order.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recy_order.setLayoutManager(mLinearLayoutManager);
        recy_order.setAdapter(adapter);
        // Both views route their clicks to onClick below.
        setOnClick(tv_delete_order, tv_lianxi_us);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail() {
        String url = "https://api.ticketshop.example/Auth.wp/UCenter/getOrderDetail";
        HashMap<String, Object> param = new HashMap<>();
        // The order_id key is sent only when nonzero; the pass10 and wpuser_id credentials come
        // from CacheUtil on every call.
        if(order_id!=0){
            param.put("order_id",order_id);
        }
        param.put("pass10", CacheUtil.getPassword10(this));
        param.put("wpuser_id", CacheUtil.getUserId(this));
        HttpUtil.postRequest(url, param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtils.e("entity"+entity.getData().toString());
                if (entity != null) {
                    if (entity.isResult()) {
                        // The data is turned back into a JSON string and parsed by Gson. A false
                        // result leaves orderList and the views untouched.
                        orderList = new Gson().fromJson(entity.getData().toString(), OrderList.class);
                        if (orderList != null) {
                            setDetail();
                            // The adapter gets the ticket list plus the order's sell_type, and
                            // notifyDataSetChanged makes the RecyclerView rebind its rows with
                            // them.
                            adapter.setTicketList(orderList.ticket,orderList.order.sell_type);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            // Errors, cancellation and completion are ignored, so a failed request leaves the
            // screen unfilled without any message.
            @Override
            public void onError(String message, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the views from orderList.order. It is called only after a non-null parse, so orderList
     * is set here.
     */
    private void setDetail() {
        Order order=orderList.order;
        tv_order_num.setText("订单号: "+order.order_id);
        tv_title.setText(order.title);
        tv_addr.setText("地址: "+order.address);
        tv_time.setText("时间: "+TimeUtil.getMydate(order.time_hold));
        tv_num.setText("数量: "+order.ticket_count+"张");
        tv_price.setText("合计: "+ StringUtil.doubleToString(order.total_money)+"元");
        tv_distribution.setText(" "+order.deliver_way);
        tv_pay_method.setText(" "+order.pay_way);
        // Keeps the first ten characters of time_start, which for a value starting with a
        // yyyy-MM-dd date leaves just the date. The string must have at least ten characters or
        // substring throws.
        tv_make_time.setText(" "+order.time_start.substring(0,10));
        tv_contact_phone.setText(" "+order.phone);
        tv_contact.setText(" "+order.name);
        XutilsImageUtil.display(img_pic, MD5.geturl(order.index_pic));
        // Statuses 1 to 7 each pick a label, a step out of the 4 set in initData, and how many
        // progress labels to colour. For example, status 5 gives step 3 and setExpress(3),
        // colouring labels 0 through 3. Any other status changes none of the three.
        switch (order.status){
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
                stepperIndicator.setCurrentStep(2);
                setExpress(2);
                break;
            case 5:
                tv_pay_state.setText("正在出库");
                stepperIndicator.setCurrentStep(3);
                setExpress(3);
                break;
            case 6:
                tv_pay_state.setText("等待取票");
                stepperIndicator.setCurrentStep(3);
                setExpress(3);
                break;
            case 7:
                tv_pay_state.setText("交易完成");
                stepperIndicator.setCurrentStep(4);
                setExpress(4);
                // Only a completed order hides the call button and shows the delete button.
                tv_lianxi_us.setVisibility(View.GONE);
                tv_delete_order.setVisibility(View.VISIBLE);
                break;
        }
        // A switch on a String compares with equals, so only exactly "自取" or "身份证" match. Any
        // other value leaves the section visibility as it was.
        switch (order.deliver_way){
            case "自取":
                ll_detail_addr.setVisibility(View.GONE);
                ll_shouhuo_addr.setVisibility(View.GONE);
                ll_yingye_time.setVisibility(View.GONE);
                ll_qupiao_addr.setVisibility(View.VISIBLE);
                ll_tishi.setVisibility(View.GONE);
                ll_id_card.setVisibility(View.GONE);
                tv_total_money.setText(StringUtil.doubleToString(order.total_money)+"元");
                tv_should_pay.setText(StringUtil.doubleToString(order.total_money)+"元");
                // Pickup shows the company address from cache and a QR code encoded from the
                // reply's er_code.
                tv_qupiao_addr.setText(" "+CacheUtil.getCompanyAdress(this));
                img_erweima.setVisibility(View.VISIBLE);
                setBitmap(orderList.er_code,img_erweima);

                break;
            case "身份证":
                ll_detail_addr.setVisibility(View.GONE);
                ll_shouhuo_addr.setVisibility(View.GONE);
                ll_yingye_time.setVisibility(View.GONE);
                ll_qupiao_addr.setVisibility(View.VISIBLE);
                ll_tishi.setVisibility(View.VISIBLE);
                ll_id_card.setVisibility(View.VISIBLE);
                img_erweima.setVisibility(View.GONE);
                tv_total_money.setText(StringUtil.doubleToString(order.total_money)+"元");
                tv_should_pay.setText(StringUtil.doubleToString(order.total_money)+"元");
                // The ID-card way shows the server message, the stored ID number and the reply's
                // ticket_address, and hides the QR code.
                tv_tishi.setText(" "+orderList.message);
                tv_idcard.setText(" "+order.identity_card);
                tv_qupiao_addr.setText(orderList.ticket_address);
                break;
        }
    }

    /**
     * 二维码
     */
    public void setBitmap(String content, ImageView img_erweima) {
        // Encodes content as a QR bitmap with 400 as the size argument. On WriterException the
        // stack trace is printed and the ImageView keeps its previous image.
        try {
            Bitmap bitmap = EncodingHandler.createQRCode(content, 400);
            img_erweima.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_order:
                // The delete request is sent only when the dialog's listener reports isExit true.
                LableExitDialog lableExitDialog = new LableExitDialog(this, "确认删除该订单吗？");
                lableExitDialog.setIsExitListener(new LableExitDialog.IsExitListener() {
                    @Override
                    public void isExit(boolean isExit) {
                        if (isExit) {
                            deletOrder();//删除后页面关闭
                        }
                    }
                });
                break;
            case R.id.tv_lianxi_us:
                // Dials the company phone number read from cache.
                CallUtils.dialPhoneNumber(CacheUtil.getCompanyPhone(this), this);
                break;
        }
    }

    /**
     * 设置文字变色
     */
    public void setExpress(int pos) {
        // Colours children 0 through pos inclusive, which is pos + 1 labels, so ll_express needs
        // that many children and each must be a TextView for the cast. Colours are only ever set,
        // so a later call with a smaller pos keeps the earlier highlights.
        for (int i = 0; i <=pos; i++) {
            TextView tv= (TextView) ll_express.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.title_color));
        }
    }


    /**
     * 删除订单
     */
    public void deletOrder() {
        String url = "https://api.ticketshop.example/Auth.wp/UCenter/uncreateOrder";
        HashMap<String, Object> params = new HashMap<>();
        params.put("pass10", CacheUtil.getPassword10(this));
        params.put("wpuser_id", CacheUtil.getUserId(this));
        // Uses the same order_id read from the Intent, sent here without the nonzero check made
        // for the detail request.
        params.put("order_id", order_id);
        HttpUtil.postRequest(url, params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(AfterPayOrderDetailIdCardActivity.this, "删除订单成功");
                    LogUtils.e("pay" + position);
                    // The Intent's position goes out on the default EventBus so a subscriber can
                    // react to the removed order, and then onBackPressed closes this screen.
                    EventBus.getDefault().post(new MessageEvent(position));
                    onBackPressed();
                } else {
                    // A false result only shows a toast and the screen stays open.
                    ToastUtil.showToast(AfterPayOrderDetailIdCardActivity.this, "删除订单失败");
                }
            }

            // Network errors and cancellation produce no toast, and the screen stays open.
            @Override
            public void onError(String message, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}

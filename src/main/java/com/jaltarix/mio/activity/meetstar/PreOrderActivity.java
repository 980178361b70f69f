/*
 * Runs the ticket pre-order screen for one meeting: it loads the meeting's ticket types into a
 * list where the user picks counts, restores and saves the buyer's name, phone and ID number in a
 * private preferences file, and lets the user choose a delivery mode and a payment method. Ticket
 * counts live in the shared data list; the add and subtract buttons change them and recompute
 * totol_price, and get_total_price adds the ems_price of the chosen delivery mode to show the sum.
 * On submit, setPreOrder validates the form, posts the order with the selected tickets, and passes
 * the response data to AliPayUtils or WXPayUtils. The user's first express address is fetched at
 * start and can be replaced by the result of the address editor.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.aliutils.AliPayUtils;
import com.jaltarix.mio.activity.meetstar.wxutils.WXPayUtils;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.star.EditReceiveAddressActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.meetstar.TicketList;
import com.jaltarix.mio.model.my.KuaiDiInformationList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity's layout comes from this annotation, and the ViewInject fields below refer to view
 * ids inside it.
 */
@ContentView(R.layout.activity_pre_order)
public class PreOrderActivity extends BaseActivity {

    @ViewInject(R.id.pre_order_title)
    private TitleView title;

    @ViewInject(R.id.pre_order_recycleview)
    private RecyclerView mRecyclerView;

    //填写用户信息
    @ViewInject(R.id.pre_order_name_et)
    private EditText pre_order_name_et;
    @ViewInject(R.id.pre_order_sfz_et)
    private EditText pre_order_sfz_et;
    /**
     * Looked up with findViewById in onCreate rather than injected, so it is null until that call;
     * init_view must run after it.
     */
    private EditText pre_order_phone_tv;

    /**
     * Built in init_ticket_lv over the data list, so it shows whatever that list holds.
     */
    private CommonAdapter<TicketList> adapter;
    /**
     * Ticket types for this meeting; each item's ticket_select is the count the user chose, and
     * both the price sum and the submitted ticket list are read from it.
     */
    private List<TicketList> data = new ArrayList<>();
    /**
     * Sum of price times selected count over all ticket types, without the delivery fee; it is
     * recomputed only after an add or subtract tap.
     */
    private float totol_price = 0;
    /**
     * Read from the launching intent's meeting_id extra, and 0 when that extra is missing.
     */
    private int meeting_id;

    @ViewInject(R.id.ll_id_card)
    private LinearLayout ll_id_card;
    @ViewInject(R.id.img_id_card)
    private ImageView img_id_card;


    //底部信息
    @ViewInject(R.id.commit_price_tv)
    private TextView commit_price_tv;
    @ViewInject(R.id.commit_tv)
    private TextView commit_tv;
    @ViewInject(R.id.check_zhifubao)
    private CheckBox check_zhifubao;
    @ViewInject(R.id.check_wx)
    private CheckBox check_wx;


    //用来存储个人信息
    private SharedPreferences mSharedPreferences;
    /**
     * Created anew by store_person_message on each save.
     */
    private SharedPreferences.Editor editor;
    @ViewInject(R.id.rel_zhifubao)
    private RelativeLayout rel_zhifubao;
    @ViewInject(R.id.rel_wx)
    private RelativeLayout rel_wx;
    @ViewInject(R.id.clause_tv)
    private TextView tiaokuan;
    private TextView getMeetingPreTicket;


    /**
     * True only while express delivery is selected; setPreOrder sends express_id only in that
     * case.
     */
    private boolean isExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be opened before init_view, which reads the saved buyer details from it.
        mSharedPreferences = getSharedPreferences("ticket_person", Context.MODE_PRIVATE);
        // Starts the address request early; the reply fills receiveList asynchronously, so an
        // express tap before it arrives finds receiveList null and shows the add-address prompt.
        getReceiveAddressList();
        pre_order_phone_tv = (EditText) findViewById(R.id.pre_order_phone_et);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling for the ticket list, leaving scroll handling to the
        // surrounding layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置标题栏
        set_title();
        //初始化 个人信息
        init_view();
        // Read before init_ticket_lv, whose request posts meeting_id; reading it afterwards would
        // send 0.
        meeting_id = getIntent().getIntExtra("meeting_id", 0);

        //初始化列表
        init_ticket_lv();
        //配置底部信息
        commit_price_tv.setText("合计: "+totol_price+"元");
        //配置选择支付方式
        check_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the two boxes opposite: checking check_zhifubao clears check_wx and
                // unchecking it checks check_wx, so after a tap exactly one of them is checked.
                if (check_zhifubao.isChecked()) {
                    check_wx.setChecked(false);
                } else if (!check_zhifubao.isChecked()) {
                    check_wx.setChecked(true);
                }
            }
        });
        check_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the check_zhifubao listener, with the roles swapped.
                if (check_wx.isChecked()) {
                    check_zhifubao.setChecked(false);
                } else if (!check_wx.isChecked()) {
                    check_zhifubao.setChecked(true);
                }

            }
        });
        //提交预购
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreOrder();
            }
        });

        // Delivery mode 1 has no fee; it shows pre_order_notice and hides every address view.
        ll_id_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpress = false;
                // Puts all three mode icons back to their unselected image before the chosen one
                // is set below.
                resetPeiSongWay();
                peisong_way = 1;
                ems_price = 0;
                // Redraws the total with the new ems_price; totol_price itself is not changed
                // here.
                get_total_price();
                img_id_card.setImageResource(R.mipmap.sfz2);
                pre_order_notice.setVisibility(View.VISIBLE);
                pre_order_add_address.setVisibility(View.GONE);
                add_express_layout.setVisibility(View.GONE);
                my_address_tv.setVisibility(View.GONE);
            }
        });
        ll_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpress = true;
                resetPeiSongWay();
                peisong_way = 2;
                // Express adds a fixed fee of 10; for example tickets summing to 250 show 合计:
                // 260.0元, the float sum printed with one decimal.
                ems_price = 10;
                get_total_price();
                img_express.setImageResource(R.mipmap.kuaidi2);
                pre_order_notice.setVisibility(View.GONE);
                // With no fetched address, or one not flagged default, the user is offered the
                // add-address entry; otherwise the default address is shown as name and phone,
                // then region, then address, each on its own line.
                if (receiveList == null || receiveList.is_default == 0) {
                    pre_order_add_address.setVisibility(View.VISIBLE);
                    add_express_layout.setVisibility(View.GONE);
                    // The listener is set again on each express tap, and each call replaces the
                    // previous one.
                    pre_order_add_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //编辑收货地址
                            Intent intent = new Intent(PreOrderActivity.this, EditReceiveAddressActivity.class);
                            intent.putExtra("receive", 1);
                            // Request code 272; onActivityResult accepts the reply only when the
                            // result code is also 272.
                            startActivityForResult(intent, 272);
                        }
                    });
                } else if (receiveList != null && receiveList.is_default == 1) {
                    //设置展示效果
                    pre_order_add_address.setVisibility(View.GONE);
                    add_express_layout.setVisibility(View.VISIBLE);
                    my_address_tv.setVisibility(View.VISIBLE);
                    my_address_tv.setText(receiveList.name + "  " + receiveList.phone + "\n" + receiveList.region + "\n" + receiveList.address);
                }


            }
        });
        // Mode 3 has no fee, and the address line shows the company address stored in CacheUtil.
        ll_take_byself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpress = false;
                resetPeiSongWay();
                peisong_way = 3;
                ems_price = 0;
                get_total_price();
                img_take_byself.setImageResource(R.mipmap.ziqu2);
                pre_order_notice.setVisibility(View.GONE);
                pre_order_add_address.setVisibility(View.GONE);
                add_express_layout.setVisibility(View.VISIBLE);
                my_address_tv.setVisibility(View.VISIBLE);
                my_address_tv.setText(CacheUtil.getCompanyAdress(PreOrderActivity.this));
            }
        });


        // Tapping either payment row clears both boxes first, so only the tapped method ends up
        // checked.
        rel_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheckBox();
                check_zhifubao.setChecked(true);

            }
        });

        rel_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCheckBox();
                check_wx.setChecked(true);
            }
        });

        // Opens the terms page; agreement itself is the separate agree_dec box that setPreOrder
        // checks.
        tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreOrderActivity.this, TiaoKuanActivity.class));
            }
        });
    }


    /**
     * Fills all three fields only when a non-empty name was saved; a saved phone or ID without a
     * name is not restored.
     */
    private void init_view() {
        //填写用户信息
        if (!TextUtils.isEmpty(mSharedPreferences.getString("name", ""))) {
            pre_order_name_et.setText(mSharedPreferences.getString("name", ""));
            pre_order_phone_tv.setText(mSharedPreferences.getString("phone", ""));
            pre_order_sfz_et.setText(mSharedPreferences.getString("id_card", ""));
        }
    }

    /**
     * Writes the current field text back with commit, which saves synchronously; setPreOrder calls
     * it only after every check passes, so rejected input is never stored.
     */
    private void store_person_message() {
        editor = mSharedPreferences.edit();
        editor.putString("name", pre_order_name_et.getText().toString());
        editor.putString("phone", pre_order_phone_tv.getText().toString());
        editor.putString("id_card", pre_order_sfz_et.getText().toString());
        editor.commit();
    }


    public void resetPeiSongWay() {
        img_id_card.setImageResource(R.mipmap.sfz1);
        img_express.setImageResource(R.mipmap.kuaidi1);
        img_take_byself.setImageResource(R.mipmap.ziqu1);
    }

    /**
     * Leaves neither payment method checked; each caller checks one right after.
     */
    public void resetCheckBox() {
        check_zhifubao.setChecked(false);
        check_wx.setChecked(false);
    }

    // 1 身份证自取  2 快递  3 公司自取

    private int peisong_way = 1;//默认 身份证自取

    /**
     * Builds ticket_list as a JSON object mapping each ticket code to its selected count and skips
     * zero counts; for example code A with 2 and code B with 0 give {"A":2} and ticketCount 1.
     */
    public void setPreOrder() {
        HashMap<String, Object> map = new HashMap<>();
        JsonObject jsonObject = new JsonObject();
        // 获取要购买的票
        int ticketCount = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getTicket_select() != 0) {
                jsonObject.addProperty("" + data.get(i).getCode(), data.get(i).getTicket_select());
                jsonObject.addProperty("" + data.get(i).getCode(), data.get(i).getTicket_select());
                ticketCount++;
            }
        }
        // express_id is added only in express mode with a known address; it goes into the map
        // before validation, but the map is sent only if every check passes.
        if (isExpress && receiveList != null) {
            map.put("express_id", receiveList.express_id);
        }
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("pass10", CacheUtil.getPassword10(this));
        map.put("meeting_id", meeting_id);
        // Checks run in this order and stop at the first failure with a toast: empty name, phone
        // format, ID format, then express address, agreement box, and at least one ticket.
        if (TextUtils.isEmpty(pre_order_name_et.getText().toString())) {
            ToastUtil.showToast(this, "用户名不能为空");
        } else if (!StringUtil.isMobileNO(pre_order_phone_tv.getText().toString())) {
            ToastUtil.showToast(this, "手机号格式不对");
        } else if (!StringUtil.isIDCardNum(pre_order_sfz_et.getText().toString())) {
            ToastUtil.showToast(this, "身份证格式不对");
        } else {
            //提交的时候  配送方式
            if (peisong_way == 2) {
                if (receiveList == null || receiveList.is_default == 0) {
                    ToastUtil.showToast(this, "请填写收货地址");
                    return;
                }
            }
            if (!agree_dec.isChecked()) {
                ToastUtil.showToast(this, "请先同意并阅读用户协议条款");
                return;
            } else if (ticketCount == 0) {
                ToastUtil.showToast(this, "你还没有选票");
                return;
            }
            //存储个人信息
            store_person_message();
            map.put("name", pre_order_name_et.getText().toString());
            map.put("phone", pre_order_phone_tv.getText().toString());
            map.put("identity_card", pre_order_sfz_et.getText().toString());
            // deliver_way sends the mode as text; peisong_way only ever holds 1, 2 or 3, set by
            // the three delivery taps.
            switch (peisong_way) {
                case 1:
                    map.put("deliver_way", "身份证");
                    break;
                case 2:
                    map.put("deliver_way", "快递");
                    break;
                case 3:
                    map.put("deliver_way", "自取");
                    break;
            }
            //获取选择支付方式
            if (check_wx.isChecked()) {
                map.put("pay_way", "微信");
            }
            if (check_zhifubao.isChecked()) {
                map.put("pay_way", "支付宝");
            }
            map.put("ticket_list", jsonObject);
            map.put("receipt", "示例公司");
            //开始预购
            HttpUtil.postRequest("https://api.example/Auth.wp/Meeting/createPreOrder", map, new HttpUtil.HttpResponseListener() {
                @Override
                public void onSuccess(HttpEntity entity) {
                    //发起支付
                    if (entity.isResult()) {
                        LogUtils.e("entity" + entity.toString());
                        if (check_zhifubao.isChecked()) {
                            new AliPayUtils(PreOrderActivity.this, entity.getData());
                        }
                        if (check_wx.isChecked()) {
                            new WXPayUtils(PreOrderActivity.this, entity.getData());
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

    /**
     * Delivery fee added to the displayed total: 10 for express, 0 for the other two modes.
     */
    private float ems_price = 0;

    /**
     * Builds the adapter over data and then requests the ticket types; data stays empty until the
     * reply, which appends the parsed list and refreshes the rows, and on failure the loading view
     * becomes a retry control that calls this method again.
     */
    private void init_ticket_lv() {
        adapter = new CommonAdapter<TicketList>(this, R.layout.pre_order_item, data) {
            @Override
            protected void convert(ViewHolder holder, final TicketList ticketList, final int position) {
                // The price is cast to int for display only, so 99.5 shows as 99 while totals use
                // the full float.
                holder.setText(R.id.pre_order_item_price, "" + (int) ticketList.getPrice());
                holder.setText(R.id.pre_order_item_reset_num, "剩余" + ticketList.getTicket_rest() + "张");
                holder.setText(R.id.pre_order_ticket_num, "" + ticketList.getTicket_select());
                //减
                holder.getView(R.id.pre_order_ticket_dec).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sold-out types, with ticket_rest 0, are never changed by this button.
                        if (ticketList.getTicket_rest() != 0) {
                            dec(ticketList, position);
                        }
                        // Recomputes the whole sum from every row rather than adjusting it by one
                        // price, so it always matches the data list.
                        totol_price = 0;
                        for (int i = 0; i < data.size(); i++) {
                            totol_price += (data.get(i).getPrice() * data.get(i).getTicket_select());
                        }
                        get_total_price();
                    }
                });
                //加
                holder.getView(R.id.pre_order_ticket_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same sold-out check and full recompute as the subtract button.
                        if (ticketList.getTicket_rest() != 0)
                            add(ticketList, position);
                        totol_price = 0;
                        for (int i = 0; i < data.size(); i++) {
                            totol_price += (data.get(i).getPrice() * data.get(i).getTicket_select());
                        }
                        get_total_price();
                    }
                });
                // Sold-out rows get the greyed background, hint-coloured price and remaining text,
                // and white count text.
                if (ticketList.getTicket_rest() == 0) {
                    holder.getView(R.id.pre_order_item_price_bg).setBackgroundResource(R.mipmap.yugoupiao2);
                    int color = getResources().getColor(R.color.black_text_hint);
                    ((TextView) holder.getView(R.id.pre_order_item_price)).setTextColor(color);
                    ((TextView) holder.getView(R.id.pre_order_item_reset_num)).setTextColor(color);
                    ((TextView) holder.getView(R.id.pre_order_ticket_num)).setTextColor(getResources().getColor(R.color.white));
                }

            }
        };

        mRecyclerView.setAdapter(adapter);

        // Only meeting_id is sent; this request carries no user id or pass10.
        HashMap<String, Object> map_exit = new HashMap<>();
        map_exit.put("meeting_id", meeting_id);

        HttpUtil.postRequest("https://api.example/Common.wp/Meeting/getMeetingPreTicket", map_exit, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(entity.toString());
                if (entity.isResult()) {
                    // The loading view is finished only on a true result; a false result shows the
                    // server message as a toast instead.
                    loading.setLoadingFinish();
                    Gson gson = new Gson();
                    // The data field is turned back into a string and parsed by Gson into a list
                    // of TicketList items.
                    List<TicketList> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<TicketList>>() {
                    }.getType());
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(PreOrderActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        // Retrying rebuilds the adapter and repeats the request.
                        init_ticket_lv();
                    }
                });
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
     * Shows totol_price plus ems_price; for example two tickets at 100 with no fee show 合计:
     * 200.0元.
     */
    private void get_total_price() {
        commit_price_tv.setText("合计: " + (totol_price + ems_price) + "元");
    }

    /*
    * 剩余票数
      已选择的票数
    *
    * */
    private void add(TicketList ticketList, int position) {
        //判断是否大于剩余票数
        if (ticketList.getTicket_select() >= ticketList.getTicket_rest()) {
            // Reached when the selected count already equals or exceeds the remaining count, for
            // example rest 3 with select 3.
            ToastUtil.showToast(this, "余票不足");
        } else {
            // Writes the new count through data at position, then redraws every row so the count
            // shown matches.
            int select = data.get(position).getTicket_select() + 1;
            data.get(position).setTicket_select(select);
            adapter.notifyDataSetChanged();
        }
    }

    private void dec(TicketList ticketList, int position) {
        //判断是否已减到0
        if (ticketList.getTicket_select() <= 0) {
            // Reached at a count of 0, so a count never drops below zero.
            ToastUtil.showToast(this, "不能小于0");
        } else {
            int select = data.get(position).getTicket_select() - 1;
            data.get(position).setTicket_select(select);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 配置标题栏
     */
    private void set_title() {
        // The back arrow closes the activity without saving anything.
        title.setLeftIcon(R.mipmap.fanhui);
        title.setCenterText("预购");
        title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @ViewInject(R.id.pre_order_add_address)
    private TextView pre_order_add_address;
    @ViewInject(R.id.add_express_layout)
    private RelativeLayout add_express_layout;
    @ViewInject(R.id.my_address_tv)
    private TextView my_address_tv;
    @ViewInject(R.id.ll_express)
    private LinearLayout ll_express;
    @ViewInject(R.id.img_express)
    private ImageView img_express;
    @ViewInject(R.id.ll_take_byself)
    private LinearLayout ll_take_byself;
    @ViewInject(R.id.img_take_byself)
    private ImageView img_take_byself;
    @ViewInject(R.id.agree_cb)
    private CheckBox agree_dec;
    @ViewInject(R.id.pre_order_notice)
    private TextView pre_order_notice;
    @ViewInject(R.id.loading)
    private LoadingView loading;


    /**
     * First entry of page 1 of the user's express address list, or the address returned by the
     * editor; null until one of them arrives.
     */
    private KuaiDiInformationList receiveList;

    /**
     * 初始化收货地址
     */
    public void getReceiveAddressList() {
        // Only page 1 is requested, and only its first item is kept.
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("page", 1);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://api.example/Auth.wp/UCenter/getExpressInfoList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // Leaves receiveList as it was when the entity or its data is null, the result is
                // false, or the list is empty.
                if (entity != null && entity.getData() != null && entity.isResult()) {
                    LogUtils.e("ReceiveAddressList: ", entity.toString());
                    Gson gson = new Gson();
                    List<KuaiDiInformationList> receive = gson.fromJson(entity.getData().toString(), new TypeToken<List<KuaiDiInformationList>>() {
                    }.getType());
                    if (receive != null && receive.size() > 0) {
                        receiveList = receive.get(0);
                    }

                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Shows the error as a toast; receiveList then stays as it was, so express mode
                // offers the add-address entry if no address was received.
                ToastUtil.showToast(PreOrderActivity.this, message);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only replies where both codes are 272; the returned address then replaces
        // receiveList, and the express views switch to show it.
        if (requestCode == 272 && resultCode == 272) {
            receiveList = data.getParcelableExtra("address");
            pre_order_add_address.setVisibility(View.GONE);
            add_express_layout.setVisibility(View.VISIBLE);
            my_address_tv.setText(receiveList.name + "  " + receiveList.phone + "\n" + receiveList.region + "\n" + receiveList.address);
        }
    }


}

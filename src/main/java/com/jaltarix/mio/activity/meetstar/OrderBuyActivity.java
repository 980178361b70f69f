/*
 * Shows an order confirmation for the tickets passed in by intent, gathers recipient, delivery and
 * payment choices, submits the order and hands the reply to a payment helper. onCreate reads the
 * extras, fills the views, starts an asynchronous fetch of the user's express addresses and wires
 * the listeners. The delivery radio group sets deliver_way and the postage that feeds the
 * displayed total. The submit button validates the fields and then posts the order; when a reply
 * arrives the recipient is saved to preferences and the response data goes to the helper for the
 * checked pay box. The address fetch and the address editor result both write the shared
 * receiveList and express_id that express delivery relies on.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.aliutils.AliPayUtils;
import com.jaltarix.mio.activity.meetstar.wxutils.WXPayUtils;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.star.EditReceiveAddressActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.meetstar.MeetingBean;
import com.jaltarix.mio.model.meetstar.TicketSelect;
import com.jaltarix.mio.model.my.KuaiDiInformationList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.ClearEditText;
import com.jaltarix.mio.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订购
 */
@ContentView(R.layout.activity_order_buy)
public class OrderBuyActivity extends BaseActivity {

	/**
	 * Tag for this activity's LogUtil output.
	 */
	private static final String TAG = "OrderBuyActivity";
	/**
	 * 标题
	 */
	@ViewInject(R.id.order_by_titleView)
	private TitleView titleView;

	/**
	 * 协议条款
	 */
	@ViewInject(R.id.agree_cb)
	private CheckBox agree_dec;

	/**
	 * Tapping this text only opens TiaoKuanActivity; agreement itself is the agree_dec box, which
	 * submission requires to be checked.
	 */
	@ViewInject(R.id.clause_tv)
	private TextView tiaokuan;

	// 一.活动信息
	@ViewInject(R.id.order_by_photo_iv)
	private ImageView star_image;
	@ViewInject(R.id.order_by_title)
	private TextView star_title;
	@ViewInject(R.id.order_by_address)
	private TextView star_address;
	@ViewInject(R.id.order_by_time)
	private TextView star_time;
	@ViewInject(R.id.order_by_num)
	private TextView ticket_num;
	@ViewInject(R.id.order_by_all_price)
	private TextView ticket_price;

	// 二.票的信息

	/**
	 * 票的层布局
	 */
	@ViewInject(R.id.order_by_ticket_lv)
	private LinearLayout lv_tivket;

	/**
	 * 三.收件人信息
	 */

	@ViewInject(R.id.identity_notice_tv)
	private TextView sfz;

	/**
	 * Prefilled in init_view from the "ticket_person" preferences and read again when submitting.
	 */
	@ViewInject(R.id.order_by_person_name_et)
	private ClearEditText person_name;

	@ViewInject(R.id.order_by_person_phone_et)
	private ClearEditText person_phone;

	@ViewInject(R.id.order_by_person_sfz_et)
	private ClearEditText person_sfz;
	/**
	 * 四.快递
	 */

	// 有地址显示的布局
	@ViewInject(R.id.add_express_layout)
	private LinearLayout kd_have_address;

	@ViewInject(R.id.order_kuaidi_name)
	private TextView kd_name;
	@ViewInject(R.id.order_kuaidi_address)
	private TextView kd_address;
	@ViewInject(R.id.order_kuaidi_company)
	private TextView kd_company;

	// 无地址显示的布局
	@ViewInject(R.id.add_address_tv)
	private TextView kd_no_address;

	// 自取
	@ViewInject(R.id.order_ziqu_message)
	private LinearLayout zq_message;

	@ViewInject(R.id.order_ziqu_address)
	private TextView zq_address;

	/**
	 * 配送方式
	 */

	@ViewInject(R.id.order_by_group)
	private RadioGroup way_group;

	/**
	 * 支付方式选择
	 */
	@ViewInject(R.id.order_buy_ali_pay)
	private CheckBox ali_pay;

	@ViewInject(R.id.order_buy_weichart_pay)
	private CheckBox weichart_pay;

	/**
	 * 确认提交
	 */
	@ViewInject(R.id.order_buy_commit_tv)
	private TextView send;

	/**
	 * 确认提交的合计
	 */
	@ViewInject(R.id.order_buy_commit_price_tv)
	private TextView total_price;

	/**
	 * SharedPreferences
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Obtained anew in store_person_message each time a reply is saved.
	 */
	private SharedPreferences.Editor editor;

	// 一.intent 传递数据
	private int order_id;

	/**
	 * Replaced by the "meeting_bean" extra in get_intent; init_view reads its picture, title,
	 * address and time.
	 */
	private MeetingBean meeting_bean;

	/**
	 * Replaced by the "ticket_list" extra; its size is shown as the ticket count, and submission
	 * is refused when it is empty.
	 */
	private List<TicketSelect> list;

	/**
	 * Ticket total from the intent; ems_price is added to it for the displayed sum, and it is not
	 * put in the order request.
	 */
	private float order_price;

	/**
	 * data
	 */

	// 收件人信息
	private String name;
	private String phone;
	private String id_card;

	/**
	 * Delivery label sent to the server; starts on the ID-card option and is switched by the radio
	 * group, and equality with "快递" decides whether express_id is checked and sent.
	 */
	private String deliver_way = "身份证";

	/**
	 * Zero means no express address is known, and express submission is refused while it stays
	 * zero; set from the first fetched address or from the editor result.
	 */
	private int express_id = 0;

	/**
	 * Payment label sent with the order; changed only when a pay box becomes checked, so
	 * unchecking a box keeps the last value.
	 */
	private String pay_way = "支付宝";

	/**
	 * Sent as an empty string; nothing in this class changes it.
	 */
	private String receipt = "";

	// 快递信息
	private KuaiDiInformationList receiveList = null;

	// 邮费信息
	private float ems_price = 0.00f;

	/**
	 * get_intent must run before init_view, which reads meeting_bean and list; the address fetch
	 * is asynchronous, so receiveList can still be null when the user first picks a delivery
	 * option.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		meeting_bean = new MeetingBean();
		list = new ArrayList<TicketSelect>();
		// Same preferences file store_person_message writes, so the last recipient prefills the
		// next order.
		mSharedPreferences = getSharedPreferences("ticket_person", MODE_PRIVATE);
		initTitle();
		get_intent();
		init_view();
		getReceiveAddressList();
		set_lisetner();
	}

	/**
	 * 接收数据
	 */
	private void get_intent() {
		Intent intent = getIntent();
		// Missing extras fall back to 0 and 0.00f.
		order_id = intent.getIntExtra("order_id", 0);
		order_price = intent.getFloatExtra("order_price", 0.00f);
		meeting_bean = (MeetingBean) intent.getSerializableExtra("meeting_bean");
		list = (List<TicketSelect>) intent.getSerializableExtra("ticket_list");
		LogUtil.i(TAG, "order_id:" + order_id + "/norder_price:" + order_price + "\n" + "meeting_bean:" + meeting_bean.toString() + "\n" + "tickect_list:" + list);

	}

	/**
	 * 初始化界面
	 */
	private void init_view() {

		// 图片
		XutilsImageUtil.display(star_image, MD5.geturl(meeting_bean.getDetail_pic().get(0)), 6);
		// 活动标题
		star_title.setText(meeting_bean.getTitle());
		// 演唱会地址
		star_address.setText("地址：" + meeting_bean.getAddress());
		// 演唱会时间
		star_time.setText("时间：" + meeting_bean.getTime_hold());

		// 票的数量
		ticket_num.setText("数量：" + list.size() + "张");

		// 总价
		ticket_price.setText("总价：" + order_price + "元");

		// 自取信息
		zq_address.setText("取票地址: 示例市示例路100号\n营业时间:  工作日9:00 -- 18:00");

		// 票的信息
		for (TicketSelect ticketSelect : list) {

			// Each selected ticket gets its own inflated row appended to lv_tivket, so rows match
			// list entries one to one.
			View view = LayoutInflater.from(this).inflate(R.layout.order_ticket_item, null);
			TextView tv_area = (TextView) view.findViewById(R.id.order_ticket_item_area);
			TextView tv_detail = (TextView) view.findViewById(R.id.order_ticket_item_seat);
			TextView tv_price = (TextView) view.findViewById(R.id.order_ticket_item_price);
			tv_area.setText("区域：" + ticketSelect.getDesc_area());
			tv_detail.setText("座位：" + ticketSelect.getDesc_detail());
			tv_price.setText("单价：" + ticketSelect.getMoney());
			lv_tivket.addView(view);
		}

		// Only when a name was saved are all three recipient fields prefilled; a saved phone or ID
		// card without a name is not shown.
		if (!TextUtils.isEmpty(mSharedPreferences.getString("name", ""))) {
			person_name.setText(mSharedPreferences.getString("name", ""));
			person_phone.setText(mSharedPreferences.getString("phone", ""));
			person_sfz.setText(mSharedPreferences.getString("id_card", ""));
		}

		// ems_price is 0 here, so an order_price of 180.0 shows as "合计：180.0元".
		total_price.setText("合计：" + (order_price + ems_price) + "元");

	}

	private void set_lisetner() {

		way_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Hides every delivery panel first so only the panel for the new choice ends up
				// visible.
				clear_status();
				switch (checkedId) {
				case R.id.order_by_sfz:
					sfz.setVisibility(View.VISIBLE);
					deliver_way = "身份证";
					ems_price = 0f;
					break;
				case R.id.order_by_kd:
					deliver_way = "快递";
					// Express adds 10 in postage: an order_price of 180.0 then shows a total of
					// 190.0.
					ems_price = 10.00f;
					// Without a fetched address, or when the first one is not flagged default, the
					// add-address prompt is shown; it opens the editor with request code 0x111,
					// answered in onActivityResult.
					if (receiveList == null || receiveList.is_default == 0) {
						kd_no_address.setVisibility(View.VISIBLE);
						kd_no_address.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(OrderBuyActivity.this, EditReceiveAddressActivity.class);
								intent.putExtra("receive", 2);
								startActivityForResult(intent, 0x111);
							}
						});
					} else if (receiveList.is_default == 1 && receiveList != null) {
						// Shows the fetched default address: name and phone, then region, then
						// street address.
						kd_have_address.setVisibility(View.VISIBLE);
						kd_name.setText(receiveList.name + "  " + receiveList.phone);
						kd_address.setText(receiveList.region);
						kd_company.setText(receiveList.address);
					}
					break;
				case R.id.order_by_zq:
					zq_message.setVisibility(View.VISIBLE);
					deliver_way = "自取";
					ems_price = 0.00f;
					break;

				default:
					break;
				}

				// Recomputed on each change so the total follows postage; switching back to ID
				// card or self-pickup resets it to order_price.
				total_price.setText("合计：" + (order_price + ems_price) + "元");
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Kept in fields so complet_order and store_person_message send and save the same
				// values that passed validation.
				name = person_name.getText().toString();
				phone = person_phone.getText().toString();
				id_card = person_sfz.getText().toString();

				// Checks run in this order and only the first failure is toasted; the order is
				// sent only when every check passes.
				if (TextUtils.isEmpty(name)) {
					ToastUtil.showToast(OrderBuyActivity.this, "用户名不能为空");
				} else if (!StringUtil.isMobileNO(phone)) {
					ToastUtil.showToast(OrderBuyActivity.this, "手机号格式不对");
				} else if (!StringUtil.isIDCardNum(id_card)) {
					ToastUtil.showToast(OrderBuyActivity.this, "身份证格式不对");
				} else if (!agree_dec.isChecked()) {
					ToastUtil.showToast(OrderBuyActivity.this, "请先同意并阅读用户协议条款");
				} else if (deliver_way.equals("快递") && express_id == 0) {
					ToastUtil.showToast(OrderBuyActivity.this, "请填写快递地址");
				} else if (list.size() == 0) {
					ToastUtil.showToast(OrderBuyActivity.this, "你还没有选座");
				} else {
					complet_order();
				}
			}
		});

		// pay_way listener
		ali_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking reacts, so unchecking one box does not check the other; with both
				// unchecked the order is still sent but no payment helper starts.
				if (isChecked) {
					weichart_pay.setChecked(false);
					pay_way = "支付宝";
				}
			}
		});

		weichart_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ali_pay.setChecked(false);
					pay_way = "微信";
				}
			}
		});

		tiaokuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the terms screen; returning does not change the agree box.
				Intent intent =new Intent(OrderBuyActivity.this,TiaoKuanActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取收件人信息
	 */

	public void getReceiveAddressList() {
		// Requests page 1 of the user's saved express addresses, authenticated by user id and the
		// cached pass10 value.
		HashMap<String, Object> params = new HashMap<>();
		params.put("wpuser_id", CacheUtil.getUserId(this));
		params.put("page", 1);
		params.put("pass10", CacheUtil.getPassword10(this));
		HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/getExpressInfoList", params, new HttpUtil.HttpResponseListener() {

			@Override
			public void onSuccess(HttpEntity responseEntity) {
				if (responseEntity != null && responseEntity.getData() != null && responseEntity.isResult()) {
					LogUtils.e("ReceiveAddressList: ", responseEntity.toString());
					// The data is parsed as a JSON array of addresses; only the first entry is
					// used, and no view is updated here, so the express panel shows it only on the
					// next delivery change.
					List<KuaiDiInformationList> list = new Gson().fromJson(responseEntity.getData().toString(), new TypeToken<List<KuaiDiInformationList>>() {
					}.getType());

					if (list.size() != 0) {
						receiveList = list.get(0);
						express_id = receiveList.express_id;
					}

				}
			}

			@Override
			public void onError(String errorMsg, boolean onCallback) {
				// On failure the message is toasted and receiveList and express_id keep their
				// previous values.
				ToastUtil.showToast(OrderBuyActivity.this, errorMsg);
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Sends the confirmed order; express_id is included only for express delivery, and pass10 is
	 * sent but kept out of the log copy.
	 */
	private void complet_order() {

		HashMap<String, Object> map_star = new HashMap<>();
		map_star.put("order_id", order_id);
		map_star.put("wpuser_id", CacheUtil.getUserId(this));
		map_star.put("name", name);
		map_star.put("phone", phone);
		map_star.put("identity_card", id_card);
		map_star.put("deliver_way", deliver_way);
		if (deliver_way.equals("快递")) {
			map_star.put("express_id", express_id);
		}
		map_star.put("pay_way", pay_way);
		map_star.put("receipt", receipt);
		map_star.put("pass10", CacheUtil.getPassword10(this));
		// 日志中不输出密码
		HashMap<String, Object> logged_map = new HashMap<>(map_star);
		logged_map.remove("pass10");
		LogUtil.i(TAG, "map:" + logged_map.toString());

		HttpUtil.postRequest("https://app-service.example/Auth.wp/Meeting/completeOrder", map_star, new HttpUtil.HttpResponseListener() {

			@Override
			public void onSuccess(HttpEntity responseEntity) {
				LogUtil.i(TAG, responseEntity.toString());

				// The recipient is saved whenever a reply arrives, before its result flag is
				// checked, so a rejected order still updates the prefill.
				store_person_message();

				if (responseEntity.isResult()) {

					// The helper chosen depends on which box is checked when the reply arrives,
					// not on pay_way; both helpers get the same response data.
					if (ali_pay.isChecked()) {
						new AliPayUtils(OrderBuyActivity.this, responseEntity.getData());
					}

					if (weichart_pay.isChecked()) {
						new WXPayUtils(OrderBuyActivity.this, responseEntity.getData());
					}
				} else {
					// A rejected order shows the server's message and starts no payment.
					ToastUtil.showToast(OrderBuyActivity.this, responseEntity.getMessage().toString());

				}

			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onError(String errorMsg, boolean onCallback) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	/**
	 * commit writes synchronously, so the values are stored before the payment helper is created.
	 */
	private void store_person_message() {
		editor = mSharedPreferences.edit();
		editor.putString("name", name);
		editor.putString("phone", phone);
		editor.putString("id_card", id_card);
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the editor's 0x110 result for request 0x111 is handled; any other result, such as
		// backing out, leaves the address as it was.
		if (requestCode == 0x111 && resultCode == 0x110) {
			receiveList = data.getParcelableExtra("address");
			kd_no_address.setVisibility(View.GONE);
			kd_have_address.setVisibility(View.VISIBLE);
			kd_name.setText(receiveList.name + "  " + receiveList.phone);
			kd_address.setText(receiveList.region);
			kd_company.setText(receiveList.address);
			// Setting express_id here lets express submission pass the nonzero check.
			express_id = receiveList.express_id;
		}
	}

	/**
	 * Hides the ID-card notice and all express and self-pickup panels, leaving none visible until
	 * the caller shows one.
	 */
	private void clear_status() {
		sfz.setVisibility(View.GONE);
		kd_no_address.setVisibility(View.GONE);
		kd_have_address.setVisibility(View.GONE);
		zq_message.setVisibility(View.GONE);
	}

	/**
	 * Sets the title text and a back icon that closes the activity without submitting.
	 */
	private void initTitle() {
		titleView.setCenterText("订购");
		titleView.setLeftIcon(R.mipmap.fanhui);
		titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
			@Override
			public void click(View view) {
				finish();
			}
		});
	}
}

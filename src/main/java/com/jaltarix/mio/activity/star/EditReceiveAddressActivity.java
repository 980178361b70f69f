/*
 * Lets the user create or edit one delivery address and save it to the server. Extras read in
 * beforeInitView set the mode. Type 1 fills the form from the passed address and saves through the
 * alter endpoint with its express_id. Any other type saves through the create endpoint. On save,
 * the shared data object collects the form values, and the switch keeps its is_default in step as
 * it is toggled. After a successful save, receive decides what goes back to the caller: values 1
 * and 2 return the saved address, and anything else returns only a result code.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.OrderBuyActivity;
import com.jaltarix.mio.activity.meetstar.PreOrderActivity;
import com.jaltarix.mio.activity.my.MyBaseActivity;
import com.jaltarix.mio.activity.my.tools.ReceiveWheelUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.my.wheel.dialog.ExitDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.KuaiDiInformationList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;

/**
 * 收货地址编辑页面
 */
public class EditReceiveAddressActivity extends MyBaseActivity {

    private SwitchButton switch_button;
    private EditText et_name, et_phone;
    private TextView tv_address;
    private EditText et_address_detail;
    private Button btn_save;
    private ImageView img_dingwei;
    private int type;//如果是编辑标记值为1，默认为0
    private TitleBar title_bar;
    /**
     * Address being edited. It is null when none was passed, and initData then replaces it with an
     * empty instance so the switch listener and the save path can write into it.
     */
    private KuaiDiInformationList data;
    /**
     * Caller marker from the "receive" extra. Values 1 and 2 make a successful save return the
     * address with result code 272, and any other value returns code 1000 without it.
     */
    private int receive;

    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_receive_address;
    }

    @Override
    public void beforeInitView() {

        type = getIntent().getIntExtra("type", 0);
        data = getIntent().getParcelableExtra("data");
        receive = getIntent().getIntExtra("receive",0);
    }

    /**
     * Copies the passed address into the form. An is_default of 1 turns the switch on with the
     * tuisong2 background, and 0 turns it off with tuisong1. Any other value leaves the switch as
     * the layout set it. Needs data to be non-null and the views bound by initView.
     */
    private void setData() {
        if (data.is_default == 1) {
            switch_button.setCheckedImmediately(true);
            switch_button.setBackDrawable(getResources().getDrawable(R.mipmap.tuisong2));
        } else if (data.is_default == 0) {
            switch_button.setCheckedImmediately(false);
            switch_button.setBackDrawable(getResources().getDrawable(R.mipmap.tuisong1));
        }
        et_name.setText(data.name);
        et_phone.setText(data.phone);
        et_address_detail.setText(data.address);
        tv_address.setText(data.region);
    }

    @Override
    public void initView() {
        switch_button = findViewByIdNoCast(R.id.switch_button);
        et_name = findViewByIdNoCast(R.id.et_name);
        et_phone = findViewByIdNoCast(R.id.et_phone);
        tv_address = findViewByIdNoCast(R.id.tv_address);
        et_address_detail = findViewByIdNoCast(R.id.et_address_detail);
        btn_save = findViewByIdNoCast(R.id.btn_save);
        img_dingwei = findViewByIdNoCast(R.id.img_dingwei);
        title_bar = findViewByIdNoCast(R.id.title_bar);

    }

    @Override
    public void initData() {
        // The form is filled only in edit mode with an address. setData runs before the switch
        // listener below is attached, so setting the switch here does not pass through that
        // listener.
        if (data != null && type == 1) {
            //如果是编辑默认，需要传递一个实体来接收上一页查询到的数据，然后赋值
            setData();
        }
        //各控件设置点击事件
        setOnClick(tv_address, btn_save);
        title_bar.setDialog(true);
        if (data == null) {
            data = new KuaiDiInformationList();
        }

        // Keeps the switch background and data.is_default in step with every toggle.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //设置选中的状态
                    switch_button.setBackDrawable(getResources().getDrawable(R.mipmap.tuisong2));
                    data.is_default = 1;
                } else {
                    switch_button.setBackDrawable(getResources().getDrawable(R.mipmap.tuisong1));
                    data.is_default = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                ReceiveWheelUtils.selectDetailAddress(this, tv_address);
                break;
            case R.id.btn_save:
                // The checks run in this order and stop at the first failure: empty name, empty
                // phone, phone format per StringUtil.checkPhoneNum, empty region, empty detail.
                // Only when all pass is the form copied into data and sent.
                if ("".equals(et_name.getText().toString())) {
                    ToastUtil.showToast(EditReceiveAddressActivity.this, "请输入收货人姓名！！！");
                } else if ("".equals(et_phone.getText().toString())) {
                    ToastUtil.showToast(EditReceiveAddressActivity.this, "请输入收货人电话！！！");
                } else if (!StringUtil.checkPhoneNum(et_phone.getText().toString())) {
                    ToastUtil.showToast(this,"手机号格式错误");
                }else if ("".equals(tv_address.getText().toString())) {
                    ToastUtil.showToast(EditReceiveAddressActivity.this, "请编辑收货人地址信息！！！");
                } else if ("".equals(et_address_detail.getText().toString())) {
                    ToastUtil.showToast(EditReceiveAddressActivity.this, "请输入收货人详细收货地址！！！");
                } else {
                    data.name = et_name.getText().toString();
                    data.phone = et_phone.getText().toString();
                    data.region = tv_address.getText().toString();
                    data.address = et_address_detail.getText().toString();
                    // is_default is read again from the switch, so the saved value matches what is
                    // shown even if the listener never fired.
                    if (switch_button.isChecked()) {
                        data.is_default = 1;
                    } else {
                        data.is_default = 0;
                    }
                    setReceiveAddress();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is caught. It opens the exit confirmation
        // and returns false instead of passing the key on. Held-key repeats and other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new ExitDialog(EditReceiveAddressActivity.this).dialog("有未保存的数据，确认要退出吗？");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the request from the user credentials in CacheUtil and the address fields in data;
     * is_default is sent as 0 or 1.
     */
    public void setReceiveAddress() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(EditReceiveAddressActivity.this));
        params.put("pass10", CacheUtil.getPassword10(EditReceiveAddressActivity.this));
        params.put("name", data.name);
        params.put("phone", data.phone);
        params.put("region", data.region);
        params.put("address", data.address);
        params.put("is_default", data.is_default);

        // Only edit mode sends express_id, which tells the alter endpoint which address to change.
        if (type == 1) {
            params.put("express_id", data.express_id);
            setContact(params, "https://app-service.example/Auth.wp/UCenter/alterExpressInfo");
        } else {
            setContact(params, "https://app-service.example/Auth.wp/UCenter/createExpressInfo");
        }
    }

    private void setContact(HashMap<String, Object> params, String url) {
        HttpUtil.postRequest(url, params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // For a new address, the response data is parsed as an integer id and kept on
                    // data, so the address handed back below carries its id. A non-numeric payload
                    // would throw NumberFormatException here.
                    if (type != 1) data.express_id = Integer.parseInt(entity.getData().toString());
                    ToastUtil.showToast(EditReceiveAddressActivity.this, "保存成功");
                    // receive 1 and 2 both return the saved address under the "address" extra with
                    // result code 272. They differ only in the target class set on the intent.
                    if(receive == 1){
                        //预约购页面，带回地址
                        Intent intent = new Intent(EditReceiveAddressActivity.this, PreOrderActivity.class);
                        intent.putExtra("address", data);
                        EditReceiveAddressActivity.this.setResult(272, intent);
                        EditReceiveAddressActivity.this.finish();
                    }else if(receive == 2){
                        Intent intent = new Intent(EditReceiveAddressActivity.this, OrderBuyActivity.class);
                        intent.putExtra("address", data);
                        EditReceiveAddressActivity.this.setResult(272, intent);
                        EditReceiveAddressActivity.this.finish();
                    }else {
                        Intent intent = new Intent(EditReceiveAddressActivity.this, ReceiveAddressActivity.class);
                        // Other callers get result code 1000 with no extras.
                        EditReceiveAddressActivity.this.setResult(1000,intent);
                        EditReceiveAddressActivity.this.finish();
                    }

                } else {
                    // A rejected save shows the server message and keeps the page open so the form
                    // can be corrected.
                    ToastUtil.showToast(EditReceiveAddressActivity.this, entity.getMessage().toString());
                }
            }

            // Network errors, cancellation and completion do nothing, so the page stays open with
            // no message.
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

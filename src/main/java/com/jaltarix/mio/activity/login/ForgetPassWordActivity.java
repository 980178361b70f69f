/*
 * Resets a forgotten password by phone. One button sends an SMS code, and the other submits phone,
 * code and new password to the password-change endpoint. Both paths run the same phone checks with
 * the same messages. A TimeCount tied to the send button starts before the SMS request and is
 * reset whenever that request fails, so the user can ask again without waiting. A successful reset
 * closes the screen.
 */
package com.jaltarix.mio.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeCount;
import com.jaltarix.mio.view.TitleView;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.forget_password_activity)
public class ForgetPassWordActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.rg_phone_et)
    private EditText rg_phone_et;

    @ViewInject(R.id.rg_send_tv)
    private TextView rg_send_tv;

    @ViewInject(R.id.rg_code_et)
    private EditText rg_code_et;
    @ViewInject(R.id.rg_pass_et)
    private EditText rg_pass_et;
    @ViewInject(R.id.sure_btn)
    private TextView sure_btn;

    /**
     * Built in onCreate with a 60,000 ms total and a 1,000 ms step, then reused for every send.
     */
    private TimeCount timeCount;

    @Event(value = {R.id.sure_btn, R.id.rg_send_tv}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:// 确定
                findPassword();
                break;
            case R.id.rg_send_tv:
                sendMsg();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        timeCount = new TimeCount(60000L, 1000, rg_send_tv);
    }

    private void initView() {
        titleView.setCenterText("找回密码");
        titleView.setLeftIcon(R.mipmap.fanhui);

        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View leftIv) {
                finish();
            }
        });
    }

    private void sendMsg() {
        String phone = rg_phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入你的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtil.checkPhoneNum(phone)) {
            Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Started before the request rather than on success, so each failure callback below has to
        // undo it.
        timeCount.start();

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        HttpUtil.postRequest("https://app-service.example/Common.wp/Lg/sendSmsToOldPhone", params, new HttpUtil.HttpResponseListener() {

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {

                    Toast.makeText(mContext, "已发送！", Toast.LENGTH_SHORT).show();
                } else {
                    // cancel stops further ticks, and calling onFinish directly runs the
                    // end-of-countdown handling at once instead of after the remaining time.
                    timeCount.cancel();
                    timeCount.onFinish();
                    Toast.makeText(mContext, httpEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error, boolean isOnCallBack) {
                // A network error gets the same reset as a rejected send.
                timeCount.cancel();
                timeCount.onFinish();
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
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
     * 找回密码
     */

    private void findPassword() {

        String phone = rg_phone_et.getText().toString().trim();
        String code = rg_code_et.getText().toString().trim();
        String password = rg_pass_et.getText().toString().trim();

        // Checks run in the order phone, format, code, password, and the first failure stops with
        // its toast. The code is only checked for being non-empty, so whether it is right is up to
        // the server.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入你的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtil.checkPhoneNum(phone)) {
            Toast.makeText(this, "手机号格式错误！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入你的验证码！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入你的密码！", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // The new password is sent as typed, trimmed, with no confirmation field or length rule on
        // this side.
        params.put("password", password);
        params.put("code", code);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Lg/alterPassword", params, new HttpUtil.HttpResponseListener() {


            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    Toast.makeText(mContext, "找回成功！", Toast.LENGTH_SHORT).show();
                    // Only a true result closes the screen. A false one shows the server's message
                    // and leaves the fields for correction.
                    ForgetPassWordActivity.this.finish();
                } else {
                    Toast.makeText(mContext, httpEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error, boolean isOnCallBack) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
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

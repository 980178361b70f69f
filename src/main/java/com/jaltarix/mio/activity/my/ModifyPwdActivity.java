/*
 * Lets the signed-in user change their password. The form checks the old password locally against
 * a stored hash, validates the new one, and then posts both to the server. onClick runs its checks
 * in a fixed order: old password not empty, old password matches, new password not empty, new
 * password passes StringUtil.checkPassword. Only the last step calls reSetPwd. reSetPwd's success
 * callback updates the cached hash, opens SettingActivity and closes this screen; errors and
 * cancellation are not acted on.
 */
package com.jaltarix.mio.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.SHA;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;

public class ModifyPwdActivity extends MyBaseActivity {

    private EditText et_old_pwd, et_new_pwd;

    private Button btn_sure;

    private ImageView img_set_back;

    @Override
    public int getContentViewId() {
        return R.layout.modify_pwd;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        et_old_pwd = findViewByIdNoCast(R.id.et_old_pwd);
        et_new_pwd = findViewByIdNoCast(R.id.et_new_pwd);
        btn_sure = findViewByIdNoCast(R.id.btn_sure);
        img_set_back = findViewByIdNoCast(R.id.img_set_back);
    }

    @Override
    public void initData() {

        // The confirm button and the back arrow both route to onClick below, which tells them
        // apart by view id.
        setOnClick(btn_sure, img_set_back);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if ("".equals(et_old_pwd.getText().toString())) {
                    ToastUtil.showToast(this, "请输入旧密码");

                }else {
                    // The typed old password is hashed with SHA.getSHA1 and compared with the
                    // value from CacheUtil.getPassword. A wrong entry is rejected without any
                    // network call, and the field is cleared for retyping.
                    if (!SHA.getSHA1(et_old_pwd.getText().toString()).equals(CacheUtil.getPassword(this))) {
                        ToastUtil.showToast(this, "密码错误,请重新输入");
                        et_old_pwd.setText("");

                    }else {
                        if ("".equals(et_new_pwd.getText().toString())) {
                            ToastUtil.showToast(this, "请输入新密码");

                        }else {

                            // The toast describes the rule as 6 to 16 letters or digits, but the
                            // rule actually applied is the one StringUtil.checkPassword enforces.
                            if (StringUtil.checkPassword(et_new_pwd.getText().toString())) {
                                reSetPwd();

                            }else {
                                ToastUtil.showToast(this, "密码为6-16位字母或者数字");
                            }



                        }
                    }

                }
                break;
            case R.id.img_set_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Sends the user id, the cached pass10 value and both passwords as typed, not hashed. The
     * callback reads et_new_pwd again, so the new-password text present when the reply arrives is
     * what gets cached.
     */
    public void reSetPwd() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("pass10", CacheUtil.getPassword10(this));
        params.put("password", et_old_pwd.getText().toString());
        params.put("newpass", et_new_pwd.getText().toString());
        HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/passAlterPass", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // Only a reply flagged as successful changes local state; a false result shows
                // nothing and leaves the form open.
                if (result.isResult()) {
                    ACache mCache = ACache.get(ModifyPwdActivity.this);
                    // Caches the new password in hashed form, the same form that onClick compares
                    // the typed old password against.
                    mCache.put("password", SHA.getSHA1(et_new_pwd.getText().toString()));
                    ToastUtil.showToast(ModifyPwdActivity.this, "修改成功");
                    // Opens SettingActivity and then finishes this activity, so this form is no
                    // longer in the back stack behind it.
                    IntentUtils.openActivity(ModifyPwdActivity.this, SettingActivity.class);
                    finish();

                }

            }

            @Override
            public void onError(String error, boolean isOnCallback) {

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

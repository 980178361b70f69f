/*
 * Walks the user through moving the account to a new phone number in two stages: first an SMS code
 * is requested for the current number and checked, then a code is requested for the new number and
 * the change is submitted with both numbers and both codes. Each server call is an HttpUtil POST
 * carrying the cached user id and the cached pass10 value. Its callback updates the shared
 * ResetPhone object, whose old and newY flags decide what the confirm button does. A successful
 * check of the old code hides the old-phone panel and shows the new-phone panel. A successful
 * change stores the new number in ACache under "accout" and opens SettingActivity.
 */
package com.jaltarix.mio.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.ResetPhone;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeCount;
import com.jaltarix.mio.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;

public class ChangePhoneActivity extends MyBaseActivity {

    private EditText et_old_phone;
    private EditText et_yanzheng_old;
    private TextView tv_send_yanzheng_old;
    private RelativeLayout rel_oldPhone;
    private EditText et_new_phone;
    private EditText et_yanzheng;
    private TextView tv_send_yanzheng;
    private RelativeLayout rel_newPhone;
    private Button btn_sure;
    private ImageView img_set_back;
    /**
     * Shared state across all four requests: numbers and codes are written just before each
     * request so later requests reuse them, and the old and newY flags are set only when the
     * server accepts an SMS send.
     */
    private ResetPhone resetPhone;
    /**
     * Countdowns for the two send-code labels; each is replaced on every send tap that passes
     * validation, and it is cancelled and finished early when that send fails.
     */
    private TimeCount timeCount;
    private TimeCount timeCount_old;

    @Override
    public int getContentViewId() {
        return R.layout.change_phone;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        et_old_phone = findViewByIdNoCast(R.id.et_old_phone);
        et_yanzheng_old = findViewByIdNoCast(R.id.et_yanzheng_old);
        tv_send_yanzheng_old = findViewByIdNoCast(R.id.tv_send_yanzheng_old);
        rel_oldPhone = findViewByIdNoCast(R.id.rel_oldPhone);
        et_new_phone = findViewByIdNoCast(R.id.et_new_phone);
        et_yanzheng = findViewByIdNoCast(R.id.et_yanzheng);
        tv_send_yanzheng = findViewByIdNoCast(R.id.tv_send_yanzheng);
        rel_newPhone = findViewByIdNoCast(R.id.rel_newPhone);
        btn_sure = findViewByIdNoCast(R.id.btn_sure);
        img_set_back = findViewByIdNoCast(R.id.img_set_back);
    }

    @Override
    public void initData() {
        resetPhone = new ResetPhone();
        // Only these four views get this activity as click handler; the EditTexts and panels are
        // read or toggled from code.
        setOnClick(tv_send_yanzheng,btn_sure,img_set_back,tv_send_yanzheng_old);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send_yanzheng_old:
                // Validation order is empty input first, then the StringUtil phone-number format
                // check; only input passing both starts a countdown and a request.
                if("".equals(et_old_phone.getText().toString())){
                    ToastUtil.showToast(this,"请输入手机号");
                }else if(!StringUtil.checkPhoneNum(et_old_phone.getText().toString())){
                    ToastUtil.showToast(this,"手机号格式错误");
                }else{
                    // The 60000 ms countdown ticking every 1000 ms starts before the request is
                    // sent, so it runs while the request is pending; the failure callbacks end it
                    // early.
                    timeCount_old = new TimeCount(60000, 1000, tv_send_yanzheng_old);
                    timeCount_old.start();
                    sendYanzhengToOldPhone();
                }
                break;
            case R.id.tv_send_yanzheng:
                if("".equals(et_new_phone.getText().toString())){
                    ToastUtil.showToast(this,"请输入手机号");
                }else if(!StringUtil.checkPhoneNum(et_new_phone.getText().toString())){
                    ToastUtil.showToast(this,"手机号格式错误");
                }else{
                    timeCount = new TimeCount(60000, 1000, tv_send_yanzheng);
                    timeCount.start();
                    sendToNewPhone();
                }
                break;
            // Confirm acts on whichever stage the flags allow: old is set once a code was sent to
            // the old number, which triggers the check of the entered old code; newY is set once a
            // code was sent to the new number, which triggers the final change request.
            case R.id.btn_sure:
                if(resetPhone.old){
                    yanZhengOld();
                }
                if(resetPhone.newY){
                    changePhone();
                }
                break;
            case R.id.img_set_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Reads the old number from its field at send time, so yanZhengOld and changePhone later
     * submit the number the code was sent to, even if the field has been edited since.
     */
    public void sendYanzhengToOldPhone(){
        resetPhone.oldPhone = et_old_phone.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("phone", resetPhone.oldPhone);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/" +
                "UCenter/sendSmsToOldPhone", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // Only a server-side success arms the confirm button for the old-number check; a
                // rejection cancels the countdown and calls onFinish directly so its
                // end-of-countdown handling runs now rather than after 60 s, then shows the server
                // message.
                if(result.isResult()){
                    resetPhone.old = true;
                }else{
                    timeCount_old.cancel();
                    timeCount_old.onFinish();
                    Toast.makeText(ChangePhoneActivity.this,result.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean onCallback) {
                // Transport errors get the same early finish, with the error text shown as a
                // toast.
                timeCount_old.cancel();
                timeCount_old.onFinish();
                Toast.makeText(ChangePhoneActivity.this,result,Toast.LENGTH_SHORT).show();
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
     * Sends the typed old code together with the stored old number; on success the UI swaps from
     * the old-phone panel to the new-phone panel, while a rejected or failed check leaves the
     * panels unchanged and shows no message.
     */
    public void yanZhengOld(){
        resetPhone.oldYanzheng = et_yanzheng_old.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("code", resetPhone.oldYanzheng);
        params.put("phone", resetPhone.oldPhone);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/" +
                "UCenter/checkSmsCode", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if(result.isResult()){
                    rel_oldPhone.setVisibility(View.GONE);
                    rel_newPhone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String result, boolean onCallback) {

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
     * Mirrors sendYanzhengToOldPhone for the new number, using the timeCount countdown and setting
     * newY on success.
     */
    public void sendToNewPhone(){
        resetPhone.newPhone = et_new_phone.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("phone", resetPhone.newPhone);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/" +
                "UCenter/sendSmsToNewPhone", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if(result.isResult()){
                    resetPhone.newY = true;
                }else{
                    timeCount.cancel();
                    timeCount.onFinish();
                    Toast.makeText(ChangePhoneActivity.this,result.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean onCallback) {
                timeCount.cancel();
                timeCount.onFinish();
                Toast.makeText(ChangePhoneActivity.this,result,Toast.LENGTH_SHORT).show();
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
     * Final step: sends both numbers and both codes from resetPhone, where the new code is read
     * from its field now and the other three values were captured by earlier steps.
     */
    public void changePhone(){
        resetPhone.newYanzheng = et_yanzheng.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("code_old", resetPhone.oldYanzheng);
        params.put("phone_old", resetPhone.oldPhone);
        params.put("phone_new",resetPhone.newPhone);
        params.put("code_new",resetPhone.newYanzheng);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/" +
                "UCenter/alterUserPhone", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if(result.isResult()){
                    // On success the cached account under "accout" is overwritten with the new
                    // number before SettingActivity opens, and finish() removes this screen from
                    // the back stack.
                    ACache aCache = ACache.get(ChangePhoneActivity.this);
                    aCache.put("accout",resetPhone.newPhone);
                    ToastUtil.showToast(ChangePhoneActivity.this,"更换手机成功");
                    IntentUtils.openActivity(ChangePhoneActivity.this,SettingActivity.class);
                    finish();
                }
            }

            @Override
            public void onError(String result, boolean onCallback) {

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

/*
 * Collects a contact string and a problem description, and sends them with the fixed type label
 * "功能故障" to the feedback endpoint. onClick checks the two fields first, contact before problem, so
 * at most one prompt toast shows per tap. Only when both are non-empty does sendTo build the
 * request. A successful result closes the screen. Any other outcome leaves it open with the input
 * kept.
 */
package com.jaltarix.mio.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.FeedBack;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;

import org.xutils.common.Callback;

import java.util.HashMap;

public class FeedBackFunctionActivity extends MyBaseActivity {
    private TitleBar mTitleBar;
    private EditText mEditText;
    private EditText mEditTextProb;
    private TextView mTextView;
    private ImageView img_feed_back;
    /**
     * Rebuilt on every send. It holds the values of the latest submission and feeds the request
     * map.
     */
    private FeedBack feedBack;
    @Override
    public int getContentViewId() {
        return R.layout.activity_feed_back_type;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        mTitleBar = findViewByIdNoCast(R.id.title_bar);
        mEditText = findViewByIdNoCast(R.id.et_feed_back_phone);
        mEditTextProb = findViewByIdNoCast(R.id.et_problem);
        mTextView = findViewByIdNoCast(R.id.tv_size);
        img_feed_back = findViewByIdNoCast(R.id.img_feed_back);
    }

    @Override
    public void initData() {
        mTitleBar.setTitle("反馈-功能故障");
        // Taps on the submit image are handed to onClick below, which matches on the same view id.
        setOnClick(img_feed_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_feed_back:
                // Only an exactly empty string is rejected here. Input made only of spaces passes
                // the check and is sent as typed.
                if (mEditText.getText().toString().equals("")||mEditText.getText().toString()==null){
                    ToastUtil.showToast(this,"请输入您的联系方式");
                }else {
                    if (mEditTextProb.getText().toString().equals("")||mEditTextProb.getText().toString()==null){
                        ToastUtil.showToast(this,"请提出您遇到的问题");
                    }else {
                        sendTo();
                    }
                }
                break;
        }
    }

    /**
     * Copies the current inputs into a FeedBack, then into the request map under the server's key
     * names. The contact goes under "contact_way", and the cached pass10 value is added beside the
     * user id.
     */
    private void sendTo() {
        feedBack = new FeedBack();
        feedBack.wpuser_id = CacheUtil.getUserId(this);
        feedBack.content = mEditTextProb.getText().toString();
        feedBack.contact = mEditText.getText().toString();
        feedBack.type = "功能故障";
        HashMap<String, Object> param = new HashMap<>();
        param.put("wpuser_id",feedBack.wpuser_id);
        param.put("content",feedBack.content);
        param.put("contact_way",feedBack.contact);
        param.put("type",feedBack.type);
        param.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://api.example/Auth.wp/System/feedBack", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // Only a true result shows the thanks toast and leaves. A false result or a
                // network error produces no message, and the user can tap again.
                if (entity.isResult()) {
                    ToastUtil.showToast(FeedBackFunctionActivity.this, "提交成功，感谢您的反馈，我们会尽快解决");
                    FeedBackFunctionActivity.this.onBackPressed();
                }

            }

            @Override
            public void onError(String errMsg, boolean isOnCallback) {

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

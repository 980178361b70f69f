/*
 * Collects a product suggestion and a contact detail and posts them as feedback. initView binds
 * the title bar, two text fields, a text view and the submit image, and initData sets the title
 * and wires only the submit image. A tap checks the contact field and then the suggestion field.
 * Only when both are non-empty does sendTo build a FeedBack object and post it with the cached
 * user id and pass10 value. A successful reply shows a thank-you toast and leaves the screen via
 * onBackPressed.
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

public class FeedBackAdviceActivity extends MyBaseActivity {

    private TitleBar mTitleBar;
    private EditText mEditText;
    private EditText mEditTextProb;
    private TextView mTextView;
    private ImageView img_feed_back;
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
        mTitleBar.setTitle("反馈-产品建议");
        setOnClick(img_feed_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_feed_back:
                // Contact is checked before the suggestion, so with both empty only the contact
                // prompt appears; whitespace-only text counts as filled because nothing is
                // trimmed.
                if(mEditText.getText().toString().equals("")||mEditText.getText().toString()==null){
                    ToastUtil.showToast(FeedBackAdviceActivity.this,"请输入您的联系方式");
                }else if(mEditTextProb.getText().toString().equals("")||mEditTextProb.getText().toString()==null){
                    ToastUtil.showToast(FeedBackAdviceActivity.this,"请提出您宝贵的意见");
                }else{
                    sendTo();
                }
                break;
        }
    }

    private void sendTo(){
        // A new FeedBack is built on each submit; its fields only stage the values copied into the
        // request map, where contact is sent under contact_way and type is fixed to the
        // product-suggestion label.
        feedBack = new FeedBack();
        feedBack.wpuser_id = CacheUtil.getUserId(this);
        feedBack.content = mEditTextProb.getText().toString();
        feedBack.contact = mEditText.getText().toString();
        feedBack.type = "产品建议";
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", feedBack.wpuser_id);
        params.put("content", feedBack.content);
        params.put("contact_way", feedBack.contact);
        params.put("type",feedBack.type);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/" +
                "System/feedBack", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // Only a server success gives the user feedback; a rejection or error leaves the
                // form and its text in place with no message.
                if(result.isResult()){
                    ToastUtil.showToast(FeedBackAdviceActivity.this,"提交成功，感谢您的宝贵建议");
                    FeedBackAdviceActivity.this.onBackPressed();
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

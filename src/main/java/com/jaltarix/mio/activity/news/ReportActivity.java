/*
 * Lets the user pick one reason from a radio group and submit a report, routed by the "type"
 * intent extra. "Post" and every type other than "user" go through CommonHttpUtil with the shared
 * handler, which closes the screen when the request reports success. "user" posts straight to the
 * user-report endpoint with its own listener. The type is read once in onCreate and switched on at
 * each submit, so the extra must be present before the button is pressed.
 */
package com.jaltarix.mio.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.TitleView;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 举报：type 为 Post 时举报帖子，user 时举报用户，post/meeting/video/news 时举报该类的评论
 */
@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity {
    @ViewInject(R.id.report_title)
    private TitleView titleView;
    @ViewInject(R.id.report_reasons)
    private RadioGroup reasons;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        titleView.setCenterText("举报");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }

    @Event(value = R.id.report_submit, type = View.OnClickListener.class)
    private void onClick(View view) {
        // -1 is the RadioGroup value for no checked button, so nothing is sent until a reason is
        // chosen.
        if (reasons.getCheckedRadioButtonId() == -1) {
            ToastUtil.showToast(mContext, "请选择举报原因！");
            return;
        }
        // The visible label of the checked button is what gets sent as the reason text.
        String reason = ((RadioButton) findViewById(reasons.getCheckedRadioButtonId())).getText().toString();
        // A missing comment_id extra becomes "0"; the user path ignores this id and reads
        // reported_id instead.
        String id = getIntent().getIntExtra("comment_id", 0) + "";
        switch (type) {
            case "Post":
                CommonHttpUtil.publicReport(this, id, reason, null, handler);
                break;
            case "user":
                report_user(reason);
                break;
            default:        //post -> Post, meeting -> Meeting ...
                // Only the first letter is capitalized, e.g. "meeting" becomes "Meeting", and that
                // is passed as the comment kind.
                CommonHttpUtil.publicReportComment(this, type.substring(0, 1).toUpperCase() + type.substring(1), id, reason, null, handler);
                break;
        }
    }

    private void report_user(String reason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("reported_id", getIntent().getIntExtra("reported_id", 0));
        map.put("reason", reason);
        map.put("pass10", CacheUtil.getPassword10(this));
        // Only a true result closes the screen; a false result or a transport error leaves it open
        // with a toast, so the user can submit again.
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/reportUser", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(mContext, "举报成功！");
                    finish();
                } else {
                    ToastUtil.showToast(mContext, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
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
     * Completion handler for the CommonHttpUtil paths: any message other than REQUEST_SUCCESS is
     * ignored, so the screen stays open on failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonHttpUtil.REQUEST_SUCCESS) {
                finish();
            }
        }
    };
}

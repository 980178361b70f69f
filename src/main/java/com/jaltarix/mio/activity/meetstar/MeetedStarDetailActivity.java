/*
 * Shows one past meet-and-greet. onCreate reads the meeting id from the launching intent, puts the
 * loading view into its loading state and calls getMeetingDetail. That method posts the user id
 * and meeting id, then fills the image and text views from the MeetingBean inside the parsed
 * MeetStarDetail. A failed or rejected request turns the loading view into a retry button that
 * repeats the same request, so getMeetingDetail may run several times over the activity's life.
 */
package com.jaltarix.mio.activity.meetstar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.meetstar.MeetStarDetail;
import com.jaltarix.mio.model.meetstar.MeetingBean;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.GsonUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.TitleView;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已见过的见面会详情
 */
@ContentView(R.layout.activity_meeted_star_detail)
public class MeetedStarDetailActivity extends BaseActivity {
    @ViewInject(R.id.meeted_detail_title)
    private TitleView titleView;
    @ViewInject(R.id.meeted_detail_loading)
    private LoadingView loadingView;
    @ViewInject(R.id.meeted_detail_img)
    private ImageView img;
    @ViewInject(R.id.meeted_detail_name)
    private TextView name;
    @ViewInject(R.id.meeted_detail_time)
    private TextView time;
    @ViewInject(R.id.meeted_detail_address)
    private TextView address;
    @ViewInject(R.id.meeted_detail_content)
    private TextView content;

    /**
     * Falls back to 0 when the intent carries no "meetStar_id" extra, and is sent unchanged with
     * the first request and every retry.
     */
    private int meeting_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meeting_id = getIntent().getIntExtra("meetStar_id", 0);
        titleView.setCenterText("见面会详情");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        // The loading view is put into its loading state before the request starts, because
        // onSuccess and onError only move it on to finished or failed.
        loadingView.setOnLoad();
        getMeetingDetail();
    }

    private void getMeetingDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("meeting_id", meeting_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Meeting/getMeetingDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // A response with isResult false goes into onError with the server's message, so
                // rejections and network failures share the same toast and retry handling.
                if (entity.isResult()) {
                    loadingView.setLoadingFinish();
                    MeetingBean meeting = GsonUtil.GsonToBean(entity.getData().toString(), MeetStarDetail.class).getMeeting();
                    // Only the first detail picture is shown; with a null or empty list the image
                    // view keeps whatever the layout gives it.
                    if (meeting.getDetail_pic() != null && meeting.getDetail_pic().size() > 0) {
                        XutilsImageUtil.display(img, MD5.geturl(meeting.getDetail_pic().get(0)));
                    }
                    name.setText(meeting.getTitle());
                    time.setText("时间：" + TimeUtil.String2String(meeting.getTime_hold()));
                    address.setText("地址：" + meeting.getAddress());
                    content.setText(meeting.getContent());
                } else {
                    onError(entity.getMessage().toString(), false);
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
                loadingView.setLoadFail();
                // Each failure installs a fresh listener; a tap puts the view back into loading
                // and calls getMeetingDetail again with the same meeting_id.
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        getMeetingDetail();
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
}

/*
 * Runs a resumable upload of one video file each time the service is started, reporting progress
 * as UploadEvent posts on the default EventBus. onStartCommand reads video_id, key and path from
 * the intent and calls uploadFile, which posts a start event, builds a request with a checkpoint
 * directory and starts an asynchronous upload on the OSS client held by BaseApplication. Progress
 * callbacks post byte counts; success posts a finished event and stops the service, while failure
 * calls alterVideoStatus to report to the app server and posts a failure event.
 */
package com.jaltarix.mio.activity.star.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.Constant;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.UploadEvent;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class UploadVideoService extends Service {
    /**
     * Event type codes carried by UploadEvent; listeners use them to tell start, progress,
     * finished and failure apart.
     */
    public static final int UPLOAD_START = 0;//开始上传
    public static final int UPLOAD_PROGRESS = 1;//上传进度
    public static final int UPLOAD_FINISHED = 2;//上传完成
    public static final int UPLOAD_FAILTRUE = 3;//上传失败


    /**
     * Overwritten on every start command; uploadFile works from its own copies passed as
     * arguments.
     */
    private String key;
    private String path;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("upload---", "onStartCommand");
        // A null intent starts no upload.
        if (intent != null) {
            // Defaults to -1 when the extra is missing, and that value is then used in every event
            // and in the failure report.
            int video_id = intent.getIntExtra("video_id", -1);
            key = intent.getStringExtra("key");
            path = intent.getStringExtra("path");
            uploadFile(key, path, video_id);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used as a started service only; binding returns no interface.
        return null;
    }

    private void uploadFile(final String key, String path, final int video_id) {

        // 断点上传记录保存目录
        final String recordPathDirectory = Constant.VIDEO_CACHE + "/oss_record/";

        File recordPathDiretory = new File(recordPathDirectory);
        if (!recordPathDiretory.exists()) {
            recordPathDiretory.mkdirs();
        }

        // The start event uses 0 of 100, progress events carry byte counts and the finished event
        // 100 of 100, so listeners should read each pair as a fraction.
        EventBus.getDefault().post(new UploadEvent(UPLOAD_START, video_id, 0, 100));

        // 初始化断点上传请求，需要传入Bucket名称，Object名称，文件路径和断点记录目录。
        ResumableUploadRequest request = new ResumableUploadRequest("example-video", key, path, recordPathDirectory);

        OSSProgressCallback<ResumableUploadRequest> progressCallback = new OSSProgressCallback<ResumableUploadRequest>() {

            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                EventBus.getDefault().post(new UploadEvent(UPLOAD_PROGRESS, video_id, currentSize, totalSize));
            }
        };
        request.setProgressCallback(progressCallback);

        // 异步调用断点上传时，必须设置一个callback。
        OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback = new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                EventBus.getDefault().post(new UploadEvent(UPLOAD_FINISHED, video_id, 100, 100));
                Log.d("resumableUpload", "success!");
                // The service stops itself after a successful upload.
                stopSelf();
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                //上传失败，告知服务器
                alterVideoStatus(video_id);
                // The failure event carries 0 of 0, so a listener dividing the two values must
                // handle a zero total.
                EventBus.getDefault().post(new UploadEvent(UPLOAD_FAILTRUE, video_id, 0, 0));
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        };
        // 异步调用断点上传
        BaseApplication.oss.asyncResumableUpload(request, completedCallback);
    }

    /**
     * 文件上传失败，告知服务器
     */
    private void alterVideoStatus(int video_id) {
        String url = "https://app-service.example/Auth.wp/Video/alterVideoStatus";
        HashMap<String, Object> params = new HashMap<>();
        // The report sends the cached user id, the video id and the value CacheUtil.getPassword10
        // returns; the server's reply is not used.
        params.put("wpuser_id", CacheUtil.getUserId(getApplicationContext()));
        params.put("video_id", video_id);
        params.put("pass10", CacheUtil.getPassword10(getApplicationContext()));
        HttpUtil.postRequest(url, params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {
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
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy", "onDestroy");
    }

}

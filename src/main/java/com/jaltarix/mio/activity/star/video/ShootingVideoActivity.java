/*
 * Records short videos with the SDK's native recorder, shows recorded seconds on a progress bar,
 * and passes either the encoded file or a video picked from storage to PublicVideoActivity. The
 * int state (1 recording, 2 paused, 3 initial) drives the screen through updateLayout, and both
 * startRecord and stopRecord end by calling it. A Timer thread counts seconds and posts messages
 * to mHandler on the main thread, which moves the bar or, past RECORD_TIME_MAX, stops and starts
 * encoding. The recorder is built on the first onResume, prepared again on later resumes and
 * released in onPause, and encoding results come back through the OnEncodeListener callbacks.
 */
package com.jaltarix.mio.activity.star.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.Constant;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.UriUtils;
import com.jaltarix.mio.view.NumberProgressBar;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.MediaRecorderSystem;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shoot_video)
public class ShootingVideoActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener, MediaRecorderBase.OnPreparedListener, MediaRecorderBase.OnEncodeListener {
    public static final int RECORD_TIME_MIN = 3;//最短拍摄时间，单位s
    /**
     * Also the progress bar's maximum, so one bar unit equals one second of recording.
     */
    public static final int RECORD_TIME_MAX = 60;//最长拍摄时间，单位s
    /**
     * 刷新进度条
     */
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    /**
     * Sent by the timer tick after RECORD_TIME_MAX; mHandler then stops recording and starts
     * encoding, just as the complete button does.
     */
    private static final int RECORD_FINISHED = 6;//已录制完成
    private static final int REQUEST_CAMERA_PERMISSION = 1;//请求相机权限
    private static final int REQUEST_CAMERA_AUDIO = 2;//请求拍摄权限
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 3;//请求写SD卡权限
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 4;//请求读SD卡权限

    @ViewInject(R.id.complete_iv)
    private TextView complete_iv;
    @ViewInject(R.id.progressBar)
    private NumberProgressBar progressBar;
    @ViewInject(R.id.mSurfaceView)
    private SurfaceView mSurfaceView;
    @ViewInject(R.id.switch_camera_iv)
    private ImageView switch_camera_iv;
    @ViewInject(R.id.delete_iv)
    private TextView delete_iv;
    @ViewInject(R.id.record_focusing)
    private ImageView mFocusImage;
    @ViewInject(R.id.head_layout)
    private RelativeLayout head_layout;
    @ViewInject(R.id.native_layout)
    private LinearLayout native_layout;
    @ViewInject(R.id.record_iv)
    private TextView record_iv;
    /**
     * 录制状态
     */
    private int state = 3;
    /**
     * 对焦动画
     */
    private Animation mFocusAnimation;
    /**
     * 对焦框的宽度
     */
    private int mFocusWidth;
    /**
     * 屏幕的宽度
     */
    private int mWindowWidth;
    /**
     * 录制对象
     */
    private MediaRecorderBase mMediaRecorder;
    /**
     * 视频对象
     */
    private MediaObject mMediaObject;
    /**
     * 计时器
     */
    private Timer timer;
    /**
     * 当前已录制时间
     */
    private int current_time;
    /**
     * Created when the activity object is built on the main thread, so messages sent from the
     * Timer's background thread are handled on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_INVALIDATE_PROGRESS:
                    // Ticks that arrive while the activity is finishing, or before a recorder
                    // exists, are dropped.
                    if (mMediaRecorder != null && !isFinishing()) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                case RECORD_FINISHED:
                    // Stops in the initial layout, then encodes; onEncodeComplete later opens the
                    // publish screen.
                    stopRecord(3);
                    mMediaRecorder.startEncoding();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 通过sdk初始化录制
     *
     * @param recordActivity
     */
    private void initVCamera(Context recordActivity) {
        // Makes sure the cache directory exists before the SDK is pointed at it; initMediaRecorder
        // later reads the same path back through VCamera.getVideoCachePath.
        File file = new File(Constant.VIDEO_CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        VCamera.setVideoCachePath(file.getPath());
        // 开启log输出,ffmpeg输出到logcat
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK，必须
        VCamera.initialize(recordActivity);

        // Tap to focus is only wired on ICS and newer, matching the TargetApi on checkCameraFocus,
        // which uses Camera.Area.
        if (DeviceUtils.hasICS()) {
            mSurfaceView.setOnTouchListener(mOnSurfaveViewTouchListener);
        }
        progressBar.setMax(RECORD_TIME_MAX);
    }

    private View.OnTouchListener mOnSurfaveViewTouchListener = new View.OnTouchListener() {

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Until the recorder exists the touch is not consumed.
            if (mMediaRecorder == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkCameraFocus(event);
                    break;

                default:
                    break;
            }

            // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
            // listener.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, including a full 60 second
        // take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        // The focus frame is 64 dp converted to pixels; at density 2 that is 128 px, so the frame
        // is drawn 64 px left of and above the touch rectangle's corner.
        mFocusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        initVCamera(this);
    }

    /**
     * Each call schedules a task first after one second and then every second; stopRecord cancels
     * and nulls the timer, so the next startRecord builds a new one, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    private void createTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {//计时器

            @Override
            public void run() {
                // current_time is not reset here, so counting continues from where the last
                // segment stopped; only the discard in deleteVideo sets it back to 0.
                current_time++;
                Message message = Message.obtain();
                // Example: the 60th tick sends progress 60, a full bar; the 61st makes
                // current_time 61 > 60 and sends RECORD_FINISHED with arg1 60.
                if (current_time > RECORD_TIME_MAX) {
                    message.what = RECORD_FINISHED;
                    message.arg1 = RECORD_TIME_MAX;
                } else {
                    message.what = HANDLE_INVALIDATE_PROGRESS;
                    message.arg1 = current_time;
                }
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard flow as the back and delete buttons, so with a
        // recorded take it asks before anything is thrown away.
        deleteVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Freeing before initializing resets the filter parser on every resume; onPause frees it
        // again.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        // Restores the layout for the current state; onPause leaves it at 2 if a take was running,
        // so returning shows the paused controls.
        updateLayout(state);
        if (mMediaRecorder == null) {
            // The first resume builds the recorder; later resumes only prepare it again, since
            // onPause released it.
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
        }
        updateLayout(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running take is stopped and shown as paused; any other state keeps its layout while
        // the timer is cancelled and the recorder stopped.
        if (state == 1) {//录制状态
            stopRecord(2);
        } else {
            stopRecord(state);
        }
        UtilityAdapter.freeFilterParser();
        if (mMediaRecorder != null)
            mMediaRecorder.release();

    }

    /**
     * 初始化
     */
    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorderNative();
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);

        File file = new File(VCamera.getVideoCachePath());
        if (!FileUtils.checkFile(file)) {
            file.mkdirs();
        }
        // The current time in milliseconds names both the media object and its own subfolder under
        // the cache path, so each recorder instance writes to a separate folder.
        String key = String.valueOf(System.currentTimeMillis());
        mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + "/" + key);
        // The surface holder is set before prepare is called, here and on each later resume.
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());

        // 准备
        mMediaRecorder.prepare();
    }

    /**
     * 对焦
     *
     * @param event
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean checkCameraFocus(MotionEvent event) {
        // The previous focus frame is hidden until the new one is placed.
        mFocusImage.setVisibility(View.GONE);
        float x = event.getX();
        float y = event.getY();
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();

        // A rectangle the size of the finger contact, centred on the touch in view pixels; e.g. a
        // touch at (500, 300) with major 40 and minor 30 gives (480, 285, 520, 315).
        Rect touchRect = new Rect((int) (x - touchMajor / 2), (int) (y - touchMinor / 2), (int) (x + touchMajor / 2), (int) (y
                + touchMinor / 2));
        // After these limits, a rectangle with no width or height sends no focus request and
        // returns false, leaving the frame hidden.
        if (touchRect.right > 1000)
            touchRect.right = 1000;
        if (touchRect.bottom > 1000)
            touchRect.bottom = 1000;
        if (touchRect.left < 0)
            touchRect.left = 0;
        if (touchRect.right < 0)
            touchRect.right = 0;
        if ((touchRect.left >= touchRect.right) || (touchRect.top >= touchRect.bottom)) {
            return false;
        }
        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
        // One focus area with weight 1000, the highest weight Camera.Area accepts.
        focusAreas.add(new Camera.Area(touchRect, 1000));
        // 使用SDK，获得返回值，判断是否支持聚焦功能
        boolean isSupport = mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                mFocusImage.setVisibility(View.GONE);
            }
        }, focusAreas);
        if (!isSupport) {
            mFocusImage.setVisibility(View.GONE);
        }
        // 显示聚焦动画
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mFocusImage.getLayoutParams();
        // The frame is centred on the touch rectangle's top-left corner and kept within the screen
        // width; e.g. with mWindowWidth 1080 and mFocusWidth 128, a left edge of 1050 gives 986,
        // which is pulled back to 952.
        int left = touchRect.left - mFocusWidth / 2;
        int top = touchRect.top - mFocusWidth / 2;
        if (left < 0) {
            left = 0;
        } else if (left + mFocusWidth > mWindowWidth) {
            left = mWindowWidth - mFocusWidth;
        }
        if (top + mFocusWidth > mWindowWidth) {
            top = mWindowWidth - mFocusWidth;
        }
        layout.leftMargin = left;
        layout.topMargin = top;
        mFocusImage.setLayoutParams(layout);
        mFocusImage.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused for every tap.
        if (mFocusAnimation == null) {
            mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.record_focus);
        }
        mFocusImage.startAnimation(mFocusAnimation);
        return true;
    }

    /**
     * 开始录制
     */
    private void startRecord(int state) {
        // If the recorder returns no part, nothing changes: the layout stays and no timer starts.
        if (mMediaRecorder != null) {
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            if (part == null) {
                return;
            }
            // The camera switch button is hidden only for the system recorder; with the native
            // recorder built here it stays visible during a take.
            if (mMediaRecorder instanceof MediaRecorderSystem) {
                switch_camera_iv.setVisibility(View.GONE);
            }
        }
        updateLayout(state);
        createTimer();
    }

    /**
     * 停止录制
     */
    private void stopRecord(int state) {
        // Shared by pause, complete, discard and onPause; the state argument picks the layout
        // shown afterwards (2 paused, 3 initial).
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        updateLayout(state);
    }

    @Event(value = {R.id.back_iv, R.id.switch_camera_iv, R.id.delete_iv, R.id.record_iv, R.id.native_layout, R.id.complete_iv},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                deleteVideo();
                break;
            case R.id.switch_camera_iv:
                if (MediaRecorderBase.isSupportFrontCamera()) {
                    mMediaRecorder.switchCamera();
                } else {
                    ToastUtil.showToast(mContext, "设备不支持！");
                }
                break;
            case R.id.delete_iv:
                deleteVideo();
                break;
            case R.id.record_iv:
                // The action follows the button text set in updateLayout: 拍摄 (initial) and 继续
                // (paused) start a take, and the empty text of the recording state pauses it, so
                // changing those strings there changes this dispatch.
                if (record_iv.getText().toString().equals("拍摄")) {
                    startRecord(1);
                } else if (record_iv.getText().toString().equals("继续")) {
                    startRecord(1);
                } else {
                    stopRecord(2);
                }
                break;
            case R.id.native_layout:
                openVideo();
                break;
            case R.id.complete_iv:
                stopRecord(3);
                // Encoding starts after the recorder has stopped; its progress and result arrive
                // through onEncodeStart, onEncodeComplete and onEncodeError.
                mMediaRecorder.startEncoding();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the state and shows its controls: 1 leaves only the bar and the stop button, 2 adds
     * delete, complete and a continue button, 3 shows the record button and the local video entry;
     * other values only update the field.
     */
    private void updateLayout(int state) {
        this.state = state;
        switch (state) {
            //录制状态
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                head_layout.setVisibility(View.GONE);
                delete_iv.setVisibility(View.GONE);
                record_iv.setText("");
                record_iv.setBackgroundResource(R.mipmap.paishe2);
                complete_iv.setVisibility(View.GONE);
                native_layout.setVisibility(View.GONE);
                break;
            //录制暂停状态
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                head_layout.setVisibility(View.VISIBLE);
                delete_iv.setVisibility(View.VISIBLE);
                record_iv.setText("继续");
                record_iv.setBackgroundResource(R.mipmap.paishe1);
                complete_iv.setVisibility(View.VISIBLE);
                native_layout.setVisibility(View.GONE);
                break;
            //初始状态
            case 3:
                progressBar.setVisibility(View.GONE);
                head_layout.setVisibility(View.VISIBLE);
                delete_iv.setVisibility(View.GONE);
                record_iv.setText("拍摄");
                complete_iv.setVisibility(View.GONE);
                native_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 放弃录制的视频
     */
    private void deleteVideo() {
        // A running take is paused before asking; in the initial state nothing has been recorded,
        // so the screen just closes.
        if (state == 1) {
            stopRecord(2);
        } else if (state == 3) {
            finish();
            return;
        }
        // The dialog cannot be dismissed by touch or back: 是 discards the take, and 否 keeps it in
        // the paused state.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否放弃这段视频！")
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returns to the initial layout, deletes the recorded data through the
                        // media object, and resets the second count so the next take starts the
                        // bar from 0.
                        stopRecord(3);
                        //执行删除临时文件操作
                        mMediaObject.delete();
                        current_time = 0;
                        progressBar.setProgress(0);
                    }
                }).setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    /**
     * Request code that onActivityResult matches to handle the picked video.
     */
    public static final int REQUEST_CODE_IMPORT_VIDEO = 998;

    /**
     * 本地视频
     */
    private void openVideo() {
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        getAlbum.setType("video/*");
        startActivityForResult(Intent.createChooser(getAlbum, "从本地视频选择"), REQUEST_CODE_IMPORT_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the activity stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMPORT_VIDEO:
                    if (data == null) {
                        return;
                    }
                    // The picked content URI becomes a file path passed as the path extra to
                    // PublicVideoActivity, the same extra the encoding flow uses; this activity
                    // then finishes.
                    String path = UriUtils.getPath(mContext, data.getData());
                    Intent intent = new Intent(mContext, PublicVideoActivity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                    finish();
                    break;

            }
        }
    }

    @Override
    public void onEncodeStart() {
        // The progress dialog stays up until onEncodeComplete or onEncodeError hides it.
        ProgressDialogUtils.showProgress("正在保存", mContext);
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    @Override
    public void onEncodeComplete() {
        ProgressDialogUtils.hideProgress();
        Intent intent = new Intent(mContext, PublicVideoActivity.class);
        // The encoded file is taken from the media object's temporary output path.
        intent.putExtra("path", mMediaObject.getOutputTempVideoPath());
        startActivity(intent);
        finish();
    }

    @Override
    public void onEncodeError() {
        ProgressDialogUtils.hideProgress();
        // On error the activity stays open in the initial layout, since stopRecord(3) already
        // moved it there before encoding.
        ToastUtil.showToast(mContext, "转码失败");
    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onAudioError(int what, String message) {

    }

    @Override
    public void onPrepared() {

    }
}

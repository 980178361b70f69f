/*
 * Plays a live video stream in a Vitamio VideoView and surrounds it with a control panel, a
 * danmaku overlay, chat and anchor tabs, follow and collect actions, and share and comment popups.
 * onCreate reads video_id from the intent, opens the chat tab and requests the video detail. When
 * that request succeeds, the parsed LiveDetail drives initData, which fills the header and wires
 * the player listeners that start playback once the stream is prepared. Online counts and danmaku
 * arrive as EventBus LiveEvent posts and are moved onto the UI thread. Taps show the control
 * panel, a shared Timer hides it after three seconds, and onConfigurationChanged resizes the video
 * area for landscape or portrait.
 */
package com.jaltarix.mio.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.live.danmu.DanmakuItem;
import com.jaltarix.mio.activity.live.danmu.DanmakuView;
import com.jaltarix.mio.activity.live.danmu.IDanmakuItem;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.LiveDetail;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.DeviceUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.InputMethodUtils;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.CommentDialog;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：直播详情页
 */
@ContentView(R.layout.activity_live_detail)
public class LiveDetailActivity extends FragmentActivity {
    @ViewInject(R.id.videoView)
    private VideoView videoView;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.num_tv)
    private TextView num_tv;
    @ViewInject(R.id.care_layout)
    private LinearLayout care_layout;
    @ViewInject(R.id.care_tv)
    private TextView care_tv;
    @ViewInject(R.id.care_iv)
    private ImageView care_iv;
    @ViewInject(R.id.collection_iv)
    private ImageView collection_iv;
    @ViewInject(R.id.chat_tv)
    private TextView chat_tv;
    @ViewInject(R.id.home_tv)
    private TextView home_tv;
    @ViewInject(R.id.video_layout)
    private View video_layout;
    @ViewInject(R.id.full_layout)
    LinearLayout full_layout;
    @ViewInject(R.id.full_play_iv)
    private ImageView full_play_iv;
    @ViewInject(R.id.full_refresh_iv)
    private ImageView full_refresh_iv;
    @ViewInject(R.id.full_share_iv)
    private ImageView full_share_iv;
    @ViewInject(R.id.full_comment_layout)
    private LinearLayout full_comment_layout;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottom_layout;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.pause_iv)
    private ImageView pause_iv;
    @ViewInject(R.id.more_iv)
    private ImageView more_iv;
    @ViewInject(R.id.head_layout)
    private LinearLayout head_layout;
    @ViewInject(R.id.chat_line)
    private View chat_line;
    @ViewInject(R.id.home_line)
    private View home_line;
    @ViewInject(R.id.progress_layout)
    private LinearLayout progress_layout;
    @ViewInject(R.id.progress_tv)
    private TextView progress_tv;
    @ViewInject(R.id.danmu_iv)
    private ImageView danmu_iv;
    @ViewInject(R.id.danmakuView)
    private DanmakuView danmakuView;
    /**
     * Gates both the overlay's visibility and whether incoming danmaku events are drawn at all;
     * while false, type 1 event payloads are dropped rather than queued.
     */
    private boolean showDanMu = true;//是否显示弹幕
    /**
     * At most one pending auto-hide timer; autoHide cancels the previous one before scheduling, so
     * repeated calls restart the three-second countdown instead of stacking hides.
     */
    private Timer hideTimer;
    /**
     * Tracks whether the control panel is visible, so a tap on pause_layout toggles between
     * hideLayout and showLayout.
     */
    private boolean isShow;//是否显示控制面板
    private boolean isPlay;//是否正在播放
    private boolean isCollect;//是否收藏
    /**
     * Stays null until getVideoDetail succeeds; share, collect and fullscreen clicks check it
     * first and do nothing while it is null.
     */
    private LiveDetail liveDetail;
    private boolean isCare;
    private boolean isLandscape;//横竖屏
    private int video_id;
    /**
     * Created by setTab(0) during onCreate; showComment reaches its chatService directly to send
     * messages.
     */
    private LiveCharFragment liveCharFragment;//聊天
    /**
     * Created only when the home tab is first opened, with whatever liveDetail holds at that
     * moment, possibly null; initData pushes the detail into it later if it already exists.
     */
    private LiveAuchorFragment liveAuchorFragment;//主页
    private CommentDialog commentDialog;
    private PopupWindow rightWindow;//分享Popupwindow
    /**
     * Assigned only when the popup is built, so the handler checks it for null when collection_iv
     * is used before the popup has ever opened.
     */
    private TextView collect_tv;//直播页——弹出框上的收藏文本
    /**
     * The same listener is passed to ShareUtil and to Tencent.onActivityResultData, so QQ share
     * results come back to it.
     */
    private BaseUiListener mListener;
    /**
     * Receives collect and uncollect results from CommonHttpUtil: what selects the operation, arg1
     * the outcome and obj the message to toast. On success isCollect flips and the star icon
     * changes, so the next tap on collection_iv or the popup sends the opposite request. It is
     * built on the main thread, so handleMessage touches views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonHttpUtil.UN_COLLECT_LIVE) {
                if (msg.arg1 == CommonHttpUtil.REQUEST_SUCCESS) {
                    isCollect = false;
                    if (collect_tv != null) {
                        collect_tv.setText("取消收藏");
                    }
                    collection_iv.setImageResource(R.mipmap.shoucang1);
                }
                // The toast runs for failures as well as successes, so msg.obj must be non-null in
                // both cases.
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msg.what == CommonHttpUtil.COLLECT_LIVE) {
                if (msg.arg1 == CommonHttpUtil.REQUEST_SUCCESS) {
                    isCollect = true;
                    if (collect_tv != null) {
                        collect_tv.setText("收藏");
                    }
                    collection_iv.setImageResource(R.mipmap.shoucang2);
                }
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event click method; it must run before any view
        // field is used.
        x.view().inject(this);
        // Registration happens before the early return below, so it is undone in onDestroy even
        // when the decoder libraries are missing.
        EventBus.getDefault().register(this);
        mListener = new BaseUiListener(LiveDetailActivity.this);
        // If the Vitamio check fails, the activity returns without opening a tab or requesting the
        // detail.
        if (!LibsChecker.checkVitamioLibs(this)) //没有解码库文件
            return;
        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent, and that value is still sent in the detail,
            // follow and chat requests.
            video_id = getIntent().getIntExtra("video_id", -1);
        }
        // Opens the chat tab first, so liveCharFragment exists before any comment can be sent
        // through it.
        setTab(0);
        getVideoDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused here, and this class has no resume hook; it restarts only through a
        // play tap or a fresh prepare.
        videoView.pause();
    }

    /**
     * 功能：拿到数据后设置信息
     */
    private void initData() {
        // Only 1 counts as followed; any other value leaves the follow button active.
        isCare = liveDetail.getIs_follow() == 1 ? true : false; //status==1 表示已关注
        String followNum = "0";
        if (liveDetail.getFollow_num() != null) {
            // follow_num is turned into a String and reparsed, so a non-numeric value throws
            // NumberFormatException here; a null count shows as "0".
            followNum = ConversionUtil.get_int(Integer.parseInt(liveDetail.getFollow_num() + ""));
        }
        if (isCare) {
            // Disabling the layout after a follow keeps care_layout clicks from sending a second
            // follow request.
            care_layout.setEnabled(false);
            care_layout.setBackgroundResource(R.drawable.gray_shape);
            care_iv.setVisibility(View.GONE);
            care_tv.setText("已关注:" + followNum);
        } else {
            care_layout.setEnabled(true);
            care_layout.setBackgroundResource(R.drawable.yello_normal_shape);
            care_iv.setVisibility(View.VISIBLE);
            care_tv.setText("关注:" + followNum);
        }

        isCollect = liveDetail.getIs_collect() == 1 ? true : false; //status==1 表示已收藏
        if (isCollect) {
            collection_iv.setImageResource(R.mipmap.shoucang2);
        } else {
            collection_iv.setImageResource(R.mipmap.shoucang1);
        }
        // Covers the case where the home tab was opened before the detail arrived, when the
        // fragment was created with a null detail.
        if (liveAuchorFragment != null) {
            liveAuchorFragment.initData(liveDetail);
        }

        name_tv.setText(liveDetail.getTitle());
        // With an empty location the player gets neither a path nor any listeners, and only a
        // toast is shown.
        if (TextUtils.isEmpty(liveDetail.getLocation())) {
            Toast.makeText(getApplicationContext(), "没有设置视频路径！", Toast.LENGTH_SHORT).show();
        } else {
            videoView.setVideoPath(liveDetail.getLocation());
            videoView.setVideoLayout(2, 0);
            // Playback starts only once the stream is prepared; playVideo also starts the
            // auto-hide countdown.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackSpeed(1.0f);
                    playVideo();
                }
            });
            //播放完毕后执行
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the stream, pauseVideo swaps every play button to its play
                    // icon and leaves the overlay pause button visible.
                    pauseVideo();
                }
            });
            videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    progress_tv.setText(percent + "%");
                }
            });
            // Shows the progress overlay at buffering start and hides it at buffering end.
            // Returning true for every info code marks them all as handled.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            progress_tv.setText("0%");
                            progress_layout.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            progress_tv.setText("100%");
                            progress_layout.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * One method serves every listed view id; xUtils routes their clicks here after the injection
     * in onCreate.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.chat_tv, R.id.home_tv, R.id.care_layout, R.id.back_iv,
                    R.id.play_iv, R.id.pause_layout, R.id.pause_iv, R.id.more_iv,
                    R.id.full_iv, R.id.comment_layout, R.id.full_comment_layout, R.id.full_share_iv,
                    R.id.full_play_iv, R.id.collection_iv, R.id.danmu_iv, R.id.news_comment_layout})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.news_comment_layout:
            case R.id.full_comment_layout:
                showComment();
                break;
            case R.id.back_iv:
                // In landscape, back returns to portrait and leaves fullscreen instead of
                // finishing, the same rule as onBackPressed.
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    finish();
                }
                break;
            case R.id.pause_layout://控制面板隐藏、显示
                if (isShow) {
                    hideLayout();
                } else {
                    // Cancels any running countdown before showing, though autoHide would also
                    // cancel it; the panel then hides three seconds after this tap.
                    if (hideTimer != null) {
                        hideTimer.cancel();
                        hideTimer = null;
                    }
                    showLayout();
                    autoHide();
                }
                break;
            case R.id.pause_iv://点击暂停
            case R.id.play_iv://点击播放
            case R.id.full_play_iv://全屏播放
                // Decides from the player's actual state rather than isPlay, so all three buttons
                // toggle the same way.
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
                break;
            case R.id.more_iv:
                if (rightWindow != null && rightWindow.isShowing()) {
                    rightWindow.dismiss();
                } else {
                    showPopWindow();
                }
                break;
            case R.id.full_iv: //切换横屏
                // Fullscreen is allowed only after the detail has loaded. It sets the fullscreen
                // flag and then forces landscape; the layout itself is resized in
                // onConfigurationChanged.
                if (liveDetail != null) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.care_layout://关注
                // Unlike the collect and share cases, follow does not wait for liveDetail; it
                // sends the video_id field.
                followVideo();//关注
                break;
            case R.id.chat_tv://聊天
                setTab(0);
                break;
            case R.id.home_tv://主页
                setTab(1);
                break;
            case R.id.danmu_iv: //切换弹幕
                // Flipping showDanMu here also decides whether later danmaku events are rendered
                // or dropped.
                if (showDanMu) {
                    danmakuView.hide();
                    danmu_iv.setImageResource(R.mipmap.danmu2);
                    showDanMu = false;
                } else {
                    danmakuView.show();
                    danmu_iv.setImageResource(R.mipmap.danmu1);
                    showDanMu = true;
                }
                break;
            case R.id.full_share_iv:
                if (liveDetail != null) {
                    ShareUtil.share(LiveDetailActivity.this, mListener, "live_video",
                            video_id + "", liveDetail.getTitle());
                }
                break;
            case R.id.collection_iv:
                if (liveDetail == null) {
                    break;
                }
                // The request uses liveDetail.getVideo_id() rather than the video_id field, and
                // the result comes back through handler.
                if (!isCollect) {
                    CommonHttpUtil.collectVideo(this, handler, liveDetail.getVideo_id());
                } else {
                    CommonHttpUtil.unCollectVideo(this, handler, liveDetail.getVideo_id());
                }
                break;
        }
    }

    /**
     * 功能：tab切换逻辑
     *
     * @param position 0 聊天  1 主页
     */
    public void setTab(int position) {
        // Hides both fragments, then adds or shows the chosen one, so at most one is visible. Each
        // fragment is added to content_layout once and reused afterwards. A position other than 0
        // or 1 hides both and commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (liveCharFragment != null) {
            ft.hide(liveCharFragment);
        }
        if (liveAuchorFragment != null) {
            ft.hide(liveAuchorFragment);
        }
        switch (position) {
            case 0: //聊天
                chat_line.setVisibility(View.VISIBLE);
                chat_tv.setTextColor(getResources().getColor(R.color.yello_normal));
                home_line.setVisibility(View.INVISIBLE);
                home_tv.setTextColor(getResources().getColor(R.color.black_text));
                if (liveCharFragment == null) {
                    liveCharFragment = new LiveCharFragment();
                    // The chat fragment receives video_id at creation, which is why onCreate reads
                    // the intent before calling setTab(0).
                    liveCharFragment.setVideo_id(getApplicationContext(), video_id);
                    ft.add(R.id.content_layout, liveCharFragment);
                } else {
                    ft.show(liveCharFragment);
                }
                break;
            case 1: //个人主页
                home_line.setVisibility(View.VISIBLE);
                home_tv.setTextColor(getResources().getColor(R.color.yello_normal));
                chat_line.setVisibility(View.INVISIBLE);
                chat_tv.setTextColor(getResources().getColor(R.color.black_text));
                if (liveAuchorFragment == null) {
                    liveAuchorFragment = new LiveAuchorFragment();
                    // For example, if home is tapped before getVideoDetail returns, this passes
                    // null, and initData later fills the fragment.
                    liveAuchorFragment.setLiveDetail(liveDetail);
                    ft.add(R.id.content_layout, liveAuchorFragment);
                } else {
                    ft.show(liveAuchorFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Type 0 carries the online count, type 1 a list of danmaku strings, and other types are
     * ignored. With EventBus's default posting-thread delivery this may run off the main thread,
     * hence runOnUiThread.
     */
    @Subscribe
    public void onEvent(final LiveEvent liveEvent) { //接受livechatSevice 传递进来的在线人数和弹幕
        switch (liveEvent.getType()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        num_tv.setText(liveEvent.getData().toString());
                    }
                });
                break;
            case 1://弹幕
                // Checked when the event arrives, so danmaku sent while the overlay is hidden are
                // lost.
                if (showDanMu) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unchecked cast: a type 1 payload must be a List of String, or
                            // iteration in createDanMu throws ClassCastException.
                            List<String> dataList = (List<String>) liveEvent.getData();
                            createDanMu(dataList);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sets the same icon on all three play controls so portrait, landscape and overlay stay in
     * step, and starts the auto-hide countdown.
     */
    private void playVideo() { //播放
        videoView.start();
        play_iv.setImageResource(R.mipmap.zanting2);
        pause_iv.setImageResource(R.mipmap.zanting2);
        full_play_iv.setImageResource(R.mipmap.zanting2);
        autoHide();
        isPlay = true;
    }

    /**
     * Pausing does not schedule a hide and forces the overlay pause_iv visible, so playback can be
     * resumed even with the panel hidden.
     */
    private void pauseVideo() { //暂停
        videoView.pause();
        play_iv.setImageResource(R.mipmap.bofang2);
        pause_iv.setImageResource(R.mipmap.bofang2);
        full_play_iv.setImageResource(R.mipmap.bofang2);
        pause_iv.setVisibility(View.VISIBLE);
        isPlay = false;
    }

    private void autoHide() { //三秒控制面板自动消失
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so the hide is posted to the UI thread.
        // After 3000 ms, if the landscape comment dialog or the share popup is showing, the timer
        // is cancelled and the panel stays; those dismiss listeners call autoHide again to restart
        // the countdown.
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((commentDialog != null && isLandscape && commentDialog.isShowing()) ||
                                (rightWindow != null && rightWindow.isShowing())) {
                            hideTimer.cancel();
                        } else {
                            hideLayout();
                        }
                    }
                });
            }
        }, 3000);
    }

    private void hideLayout() { //控制面板隐藏
        head_layout.setVisibility(View.GONE);
        full_layout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
        // With the panel gone, the progress overlay stays up only while the player is buffering,
        // and pause_iv stays up only while it is not playing.
        if (videoView.isBuffering()) { //正在缓冲则显示加载进度
            progress_layout.setVisibility(View.VISIBLE);
        } else {
            progress_layout.setVisibility(View.GONE);
        }
        if (videoView.isPlaying()) { //正在播放则不显示暂停键
            pause_iv.setVisibility(View.GONE);
        } else {
            pause_iv.setVisibility(View.VISIBLE);
        }
        isShow = false;
    }

    private void showLayout() { //控制面板出现
        head_layout.setVisibility(View.VISIBLE);
        // Shows only the bar for the current orientation and refreshes its icons from the player,
        // since playback state can change while the panel is hidden.
        if (isLandscape) { //横屏
            full_layout.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                full_play_iv.setImageResource(R.mipmap.zanting2);
                pause_iv.setImageResource(R.mipmap.zanting2);
            } else {
                full_play_iv.setImageResource(R.mipmap.bofang2);
                pause_iv.setImageResource(R.mipmap.bofang2);
            }
        } else { //竖屏
            bottom_layout.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                play_iv.setImageResource(R.mipmap.zanting2);
                pause_iv.setImageResource(R.mipmap.zanting2);
            } else {
                play_iv.setImageResource(R.mipmap.bofang2);
                pause_iv.setImageResource(R.mipmap.bofang2);
            }
        }
        if (videoView.isBuffering()) { //缓冲动画
            progress_layout.setVisibility(View.VISIBLE);
        } else {
            progress_layout.setVisibility(View.GONE);
        }
        isShow = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and undoes the EventBus registration made in onCreate, so no events
        // reach the finished activity.
        videoView.stopPlayback();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            changedLandscape();
        } else {
            changedPortrait();
        }
    }

    /**
     * 功能：横屏状态
     */
    private void changedLandscape() {
        isLandscape = true;
        bottom_layout.setVisibility(View.GONE);
        // more_iv is hidden in landscape, so the share and collect popup can only be opened in
        // portrait.
        more_iv.setVisibility(View.GONE);
        full_layout.setVisibility(View.VISIBLE);
        head_layout.setVisibility(View.VISIBLE);
        autoHide();
        // Stretches the video area to the full screen dimensions reported by DeviceUtil; the
        // fullscreen flag set before rotating removes the status bar.
        ViewGroup.LayoutParams params = video_layout.getLayoutParams();
        params.height = DeviceUtil.getScreenHeight(getApplicationContext());
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        video_layout.setLayoutParams(params);
        videoView.setVideoLayout(2, 0);
    }

    /**
     * 功能：竖屏状态
     */
    private void changedPortrait() {
        isLandscape = false;
        head_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        more_iv.setVisibility(View.VISIBLE);
        full_layout.setVisibility(View.GONE);
        autoHide();
        ViewGroup.LayoutParams params = video_layout.getLayoutParams();
        // Portrait uses a fixed height of 220 dp converted to pixels and the full screen width.
        params.height = DeviceUtil.dipToPX(getApplicationContext(), 220);
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        video_layout.setLayoutParams(params);
        videoView.setVideoLayout(2, 0);
    }

    @Override
    public void onBackPressed() { //判断横竖屏
        // Mirrors the back_iv case: back first leaves landscape and fullscreen, and only a
        // portrait back finishes the activity.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            finish();
        }
    }

    /**
     * 功能：关注视频作者
     */
    private void followVideo() {
        // Sends the cached user id, video_id and the cached pass10 value; the result is handled on
        // the listener callbacks.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(this));
        hashMap.put("video_id", video_id);
        hashMap.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/LiveVideo/followVideo", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) { //关注成功
                    isCare = true;
                    care_layout.setEnabled(false);
                    care_layout.setBackgroundResource(R.drawable.gray_shape);
                    care_iv.setVisibility(View.GONE);
                    String followNum = "0";
                    if (liveDetail != null && liveDetail.getFollow_num() != null) {
                        // The shown count is the loaded follow_num plus one, computed locally
                        // rather than read back from the server; for example a loaded count of 41
                        // displays 42.
                        followNum = ConversionUtil.get_int(Integer.parseInt(liveDetail.getFollow_num() + "") + 1);
                    }
                    care_tv.setText("已关注:" + followNum);
                } else {
                    // Failure leaves the button enabled, so the user can try again.
                    ToastUtil.showToast(LiveDetailActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * 功能：获取视频详情
     */
    private void getVideoDetail() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(this));
        hashMap.put("video_id", video_id);
        // On success the response data is converted with toString and parsed by Gson into
        // LiveDetail, and initData runs only when that parse yields an object.
        HttpUtil.postRequest("https://app-service.example/Common.wp/LiveVideo/getVideoDetail", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) { //获取成功
                    liveDetail = new Gson().fromJson(entity.getData().toString(), LiveDetail.class);
                    if (liveDetail != null) {
                        initData();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showComment() {
        // Builds a new dialog on every call and replaces the field, so autoHide's showing check
        // only sees the latest one.
        commentDialog = new CommentDialog(LiveDetailActivity.this);
        commentDialog.dialog();
        commentDialog
                .setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        // Empty text is rejected with a toast. Otherwise the dialog and keyboard
                        // close and the message goes through the chat fragment created by
                        // setTab(0) in onCreate.
                        if (!TextUtils.isEmpty(message)) {
                            commentDialog.dismiss();
                            InputMethodUtils.closeInputMethod(LiveDetailActivity.this);
                            liveCharFragment.chatService.sendMsg(message);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "评论内容不能为空！");
                        }
                    }
                });
        // Restarts the countdown only in landscape, because autoHide skips hiding only while the
        // dialog shows in landscape.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isLandscape) { //是横屏就3秒自动隐藏控制面板
                    autoHide();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //回调
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result to the Tencent SDK so a QQ share outcome reaches mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener); //监听QQ分享回调
    }

    private void showPopWindow() {
        // Inflates a fresh view on each open and reassigns collect_tv, so the handler updates the
        // label of the latest popup.
        View view = View.inflate(LiveDetailActivity.this, R.layout.live_detail_popwindow, null);
        TextView share_tv = (TextView) view.findViewById(R.id.share_tv);
        collect_tv = (TextView) view.findViewById(R.id.collect_tv);
        // Before the detail loads, the label keeps its layout default.
        if (liveDetail != null) {
            if (isCollect) {
                collect_tv.setText("取消收藏");
            } else {
                collect_tv.setText("收藏");
            }
        }
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightWindow.dismiss();
                if (liveDetail != null) {
                    ShareUtil.share(LiveDetailActivity.this, mListener, "live_video", video_id + "", liveDetail.getTitle());
                }
            }
        });
        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightWindow.dismiss();
                if (liveDetail == null) {
                    return;
                }
                if (!isCollect) {
                    // Same requests as the collection_iv click; results return through handler,
                    // which updates the star icon and this label.
                    CommonHttpUtil.collectVideo(getApplicationContext(), handler, liveDetail.getVideo_id());
                } else {
                    CommonHttpUtil.unCollectVideo(getApplicationContext(), handler, liveDetail.getVideo_id());
                }
            }
        });
        // Focusable popup anchored under more_iv; with a background set and outside touches
        // enabled, a tap outside dismisses it.
        rightWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        rightWindow.setOutsideTouchable(true);
        rightWindow.setBackgroundDrawable(new BitmapDrawable());
        rightWindow.showAsDropDown(more_iv);
        // Dismissal restarts the countdown that autoHide cancelled while the popup was open.
        rightWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                autoHide();
            }
        });
    }

    /**
     * 功能：弹幕
     */
    private void createDanMu(List<String> dataList) { //显示弹幕
        // Builds one DanmakuItem per string, each given the view's current width, and adds them as
        // one batch. For example, ["a", "b"] adds two items and shows the view. A null or empty
        // list hides the overlay while leaving showDanMu true, so the next non-empty list shows it
        // again.
        List<IDanmakuItem> danmakuItemList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (String data : dataList) {
                DanmakuItem danmakuItem = new DanmakuItem(getApplicationContext(), data, danmakuView.getWidth());
                danmakuItemList.add(danmakuItem);
            }
            danmakuView.addItem(danmakuItemList, false);
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }
}

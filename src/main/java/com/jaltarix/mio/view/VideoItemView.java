/*
 * Wraps a Vitamio VideoView in an overlay made of a title bar, a centre play button, a loading
 * indicator and a control bar with play/pause, seek bar, elapsed and total time. Playback starts
 * by itself once the video is prepared. Two Timers drive the UI from background threads by sending
 * messages to the handler. playTimer refreshes elapsed time and seek position each second while
 * playing, and hideTimer hides the overlay three seconds after playback starts or the overlay is
 * tapped open. The progress field is the position playVideo resumes from; pause, completion and
 * user seeks update it.
 */
package com.jaltarix.mio.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.util.TimeUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoItemView extends LinearLayout {

    private View view;
    private String path;
    private VideoView videoView;
    private ImageView play_iv;
    private TextView play_time_tv;
    private RelativeLayout pause_layout;
    private ImageView pause_iv;
    private SeekBar progressBar;
    private TextView all_time_tv;
    private ImageView full_iv;

    /**
     * Message codes the timers send to the handler.
     */
    private static final int UPDATE_PROGRESS = 0;
    private static final int SHOW_LAYOUT = 1;
    private static final int HIDE_LAYOUT = 2;
    private boolean isPlay;
    /**
     * Resume position in the player's position units; 0 means start without seeking, and a value
     * equal to the duration means restart from the beginning.
     */
    private long progress;
    /**
     * playTimer exists only while playing; hideTimer is replaced on every autoHide call.
     */
    private Timer playTimer,hideTimer;
    private LinearLayout head_layout;
    private ImageView back_iv;
    private TextView name_tv;
    /**
     * Whether the overlay is currently shown; the tap listener uses it to toggle.
     */
    private boolean isShow;
    private LinearLayout load_layout;
    private ProgressBar load_pb;
    private LinearLayout control_layout;


    /**
     * Created without a Looper, so it binds to the thread that builds the view, and Timer threads
     * reach the views only through these messages.
     */
    private Handler handler = new Handler() {
        // 重写Handler的handleMessage()方法，当接收到消息后，改变SeekBar的进度
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    play_time_tv.setText(TimeUtil.getDuration(videoView.getCurrentPosition()));
                    // The seek bar's max is the duration, so the raw position maps straight onto
                    // it.
                    progressBar.setProgress((int)videoView.getCurrentPosition());
                    break;
                case SHOW_LAYOUT:
                    showLayout();
                    break;
                case HIDE_LAYOUT:
                    hideLayout();
                    break;
            }
        }
    };

    public VideoItemView(Context context) {
        super(context);
        init();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Remembered so showLayout restores the title bar as the caller asked; after showTitle(GONE)
     * it stays hidden when the overlay reappears.
     */
    private int visible = VISIBLE;
    public void showTitle(int visible){
        this.visible = visible;
        head_layout.setVisibility(visible);
    }

    public void setVideoTitle(String string){
        // A null or empty title is ignored and the previous one kept.
        if(!TextUtils.isEmpty(string)){
            name_tv.setText(string);
        }
    }

    /**
     * Starts loading; the prepared listener later starts playback, so callers need not call start.
     */
    public void setVideoPath(String path){
        videoView.setVideoPath(path);
        videoView.setVideoLayout(2, 0);
        videoView.requestFocus();
    }

    public VideoView getVideoView(){
        return videoView;
    }

    public ImageView getBack_iv(){
        return back_iv;
    }

    public ImageView getFull_iv(){
        return full_iv;
    }


    private void init() {
        // Inflating with this as the root attaches the layout's children here and returns this, so
        // view and plain findViewById search the same tree.
        view = LayoutInflater.from(getContext()).inflate(R.layout.video_play_item, this);
        initView();
        // Views must be found before listeners are attached to them.
        initListener();
    }

    private void initView() {
        head_layout = (LinearLayout) view.findViewById(R.id.head_layout);
        back_iv = (ImageView) view.findViewById(R.id.back_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        pause_layout = (RelativeLayout) findViewById(R.id.pause_layout);
        play_iv = (ImageView) findViewById(R.id.play_iv);
        play_time_tv = (TextView) findViewById(R.id.play_time_tv);
        control_layout = (LinearLayout) view.findViewById(R.id.control_layout);
        pause_iv = (ImageView) view.findViewById(R.id.pause_iv);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        all_time_tv = (TextView) findViewById(R.id.all_time_tv);
        full_iv = (ImageView) findViewById(R.id.full_iv);
        load_layout = (LinearLayout) findViewById(R.id.load_layout);
        load_pb = (ProgressBar) findViewById(R.id.load_pb);
    }

    private void initListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener () {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setPlaybackSpeed(1.0f);
                all_time_tv.setText(TimeUtil.getDuration(videoView.getDuration()));
                // Sets the seek bar range to the duration so bar values and positions share units
                // before playback begins.
                progressBar.setMax((int)videoView.getDuration());
                playVideo();
            }
        });
        // 设置缓冲的进度监听器
        videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener () {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });

        // 设置VideoView中的信息监听事件
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start shows the spinner and hides the play button; buffering end hides
                // the spinner and brings the play button back only when not playing.
                switch (what) {
                    // 开始加载，显示旋转动画
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        load_layout.setVisibility(VISIBLE);
                        play_iv.setVisibility(GONE);
                        break;
                    // 加载结束，关闭旋转动画
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        load_layout.setVisibility(GONE);
                        if(!isPlay){
                            play_iv.setVisibility(VISIBLE);
                        }
                        break;
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });
        // 设置播放完毕的监听事件
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // pauseVideo saves the current position, then it is replaced by the duration so
                // the next playVideo sees progress equal to duration and restarts from 0.
                pauseVideo();
                progress = videoView.getDuration();
                play_time_tv.setText(TimeUtil.getDuration(videoView.getDuration()));
                progressBar.setProgress((int)videoView.getDuration());
            }
        });
        pause_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides a shown overlay; otherwise it shows it and restarts the three second
                // hide countdown.
                if(isShow){
                    hideLayout();
                }else {
                    if(hideTimer != null){
                        hideTimer.cancel();
                        hideTimer = null;
                    }
                    showLayout();
                    autoHide();
                }
            }
        });
        play_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        pause_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the player's real state rather than isPlay.
                if(videoView.isPlaying()){
                    pauseVideo();
                }else {
                    playVideo();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count; the timer's own setProgress calls arrive with fromUser
                // false and would otherwise seek on every tick.
                if(fromUser){
                    VideoItemView.this.progress = progress;
                    // This reads the position before the seek; the next timer tick shows the new
                    // one.
                    play_time_tv.setText(TimeUtil.getDuration(videoView.getCurrentPosition()));
                    playVideo();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(){

        // Does nothing if the update timer is already running.
        createTimer();
        // Example: paused at 12000 gives progress 12000, so seekTo(12000) then start; after
        // completion progress equals the duration, so it seeks to 0 instead.
        if(progress == 0){
            videoView.start();
        }else if(progress == videoView.getDuration()){
            videoView.seekTo(0);
            videoView.start();
        }else {
            videoView.seekTo(progress);
            videoView.start();
        }
        play_iv.setImageResource(R.mipmap.zanting2);
        pause_iv.setImageResource(R.mipmap.zanting1);
        // Playing always schedules the overlay to hide three seconds later.
        autoHide();
        isPlay = true;

    }

    /**
     * 暂停视频
     */
    private void pauseVideo(){
        videoView.pause();
        // Stopping the timer freezes elapsed time and seek position while paused.
        if(playTimer != null){
            playTimer.cancel();
            playTimer = null;
        }
        play_iv.setImageResource(R.mipmap.bofang2);
        pause_iv.setImageResource(R.mipmap.bofang1);
        showLayout();
        // Saved so the next playVideo resumes from here.
        progress = videoView.getCurrentPosition();
        isPlay = false;

    }

    /**
     * 创建计时器
     */
    private void createTimer() {
        // Guard keeps at most one update timer; the first tick fires at once, then every 1000 ms.
        if(playTimer == null){
            playTimer = new Timer();
            //每隔1秒通知主线程更新ProgressBar的进度
            playTimer.schedule(new TimerTask(){
                @Override
                public void run() {
                    handler.sendEmptyMessage(UPDATE_PROGRESS);
                }
            },0,1000);
        }
    }


    private void autoHide(){
        // Cancelling the old timer means only the latest request hides the overlay.
        if(hideTimer != null){
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        //3秒后通知主线程隐藏控制栏
        hideTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(HIDE_LAYOUT);
            }
        },3000);
    }

    private void hideLayout(){
        head_layout.setVisibility(GONE);
        // The spinner is hidden with the overlay too.
        load_layout.setVisibility(GONE);
        control_layout.setVisibility(GONE);
        isShow = false;
    }
    private void showLayout(){
        // The title bar returns with the visibility from showTitle, not always VISIBLE.
        head_layout.setVisibility(visible);
        control_layout.setVisibility(VISIBLE);
        // The centre play button shows only when the player is stopped, matching the icon set on
        // the control bar.
        if(videoView.isPlaying()){
            play_iv.setVisibility(GONE);
            pause_iv.setImageResource(R.mipmap.zanting2);
        }else {
            play_iv.setVisibility(VISIBLE);
            pause_iv.setImageResource(R.mipmap.bofang2);
        }
        isShow = true;
    }
}

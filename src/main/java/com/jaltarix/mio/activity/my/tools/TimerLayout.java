/*
 * Countdown view that keeps the remaining time as whole seconds. show renders that time and posts
 * tick one second later, and tick decrements it and calls show again until the count reaches zero.
 */
package com.jaltarix.mio.activity.my.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.Locale;

/**
 * 待支付订单的倒计时：setTimes 传入 {天, 时, 分, 秒}（TimeUtil.getDate 的结果），beginRun 开始每秒走一次，
 * 走完显示已超时并停止
 */
public class TimerLayout extends LinearLayout {

    private TextView time_tv;
    private long seconds;
    private boolean run;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            show();
        }
    };

    public TimerLayout(Context context) {
        this(context, null);
    }

    public TimerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        time_tv = new TextView(context);
        time_tv.setTextColor(getResources().getColor(R.color.black_text));
        addView(time_tv);
    }

    public void setTimes(long[] times) {
        // For {1, 2, 3, 4} this is ((24 + 2) * 60 + 3) * 60 + 4 = 93784 seconds, shown as 1天
        // 02:03:04.
        seconds = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3];
        // While running, the pending tick is dropped before show posts a new one, so only one
        // chain of ticks exists.
        if (run) {
            removeCallbacks(tick);
            show();
        }
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        show();
    }

    private void show() {
        // Returns without posting, which ends the chain; beginRun with no time set shows the
        // timeout at once.
        if (seconds <= 0) {
            run = false;
            time_tv.setText("订单已超时");
            return;
        }
        long day = seconds / 86400;
        time_tv.setText("剩余支付时间: " + (day > 0 ? day + "天 " : "") + String.format(Locale.CHINA, "%02d:%02d:%02d",
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60));
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
        // After detaching, the countdown stays stopped until beginRun is called again.
        run = false;
    }
}

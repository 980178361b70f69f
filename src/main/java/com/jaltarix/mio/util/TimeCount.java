/*
 * Counts down on a TextView used as a resend-code button. Each tick disables clicks and shows the
 * remaining seconds, and finishing re-enables the view and shows the resend text.
 */
package com.jaltarix.mio.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码的倒计时
 */
public class TimeCount extends CountDownTimer {
    private TextView textView;

    /**
     * Nothing is shown until start() is called on the timer, which then drives onTick and
     * onFinish.
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division floors the remaining time, so 59500 ms shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText("重新发送");
    }
}

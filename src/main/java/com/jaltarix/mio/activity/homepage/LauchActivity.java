/*
 * Splash screen that locks portrait and full-screen. After 2000 ms it opens MainActivity if
 * CacheUtil reports a login, and LoginActivity otherwise.
 */
package com.jaltarix.mio.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.login.LoginActivity;
import com.jaltarix.mio.util.CacheUtil;

public class LauchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lauch);
        //强行竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //全屏，隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //启动handler
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否登录
                if (CacheUtil.isLogin(LauchActivity.this)) {
                    // The login check runs when the delay ends, not at creation, so it reads the
                    // cached state as it is at that moment.
                    startActivity(new Intent(LauchActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(LauchActivity.this, LoginActivity.class));
                }
                // Finishing removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, 2000);
    }
}

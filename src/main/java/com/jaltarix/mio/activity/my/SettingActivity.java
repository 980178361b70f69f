/*
 * Settings screen with seven text rows: six open another activity through IntentUtils, and the
 * logout row clears saved login state and goes back to the login screen. MyBaseActivity drives
 * setup, so initView finds the title bar and rows first. initData then sets the title and
 * registers this activity as their click listener, and onClick acts on the view id.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.login.LoginActivity;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.IntentUtils;

/**
 * 设置
 */
public class SettingActivity extends MyBaseActivity {
    private TitleBar mTitleBar;
    private TextView tv_modify_pwd, tv_change_phone, tv_black_list, tv_about_us, tv_copyright, tv_feedback, tv_logout;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        mTitleBar = findViewByIdNoCast(R.id.setting_title_bar);
        tv_modify_pwd = findViewByIdNoCast(R.id.setting_modify_pwd);
        tv_change_phone = findViewByIdNoCast(R.id.setting_change_phone);
        tv_black_list = findViewByIdNoCast(R.id.setting_black_list);
        tv_about_us = findViewByIdNoCast(R.id.setting_about_us);
        tv_copyright = findViewByIdNoCast(R.id.setting_copyright);
        tv_feedback = findViewByIdNoCast(R.id.setting_feedback);
        tv_logout = findViewByIdNoCast(R.id.setting_logout);
    }

    @Override
    public void initData() {
        mTitleBar.setTitle("设置");
        // Relies on initView having run first, since these fields are null until then.
        setOnClick(tv_modify_pwd, tv_change_phone, tv_black_list, tv_about_us, tv_copyright, tv_feedback, tv_logout);
    }

    @Override
    public void onClick(View view) {
        // Only the ids registered in initData reach here; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.setting_modify_pwd:
                IntentUtils.openActivity(this, ModifyPwdActivity.class);
                break;
            case R.id.setting_change_phone:
                IntentUtils.openActivity(this, ChangePhoneActivity.class);
                break;
            case R.id.setting_black_list:
                IntentUtils.openActivity(this, BlackListActivity.class);
                break;
            case R.id.setting_about_us:
                IntentUtils.openActivity(this, AboutUsActivity.class);
                break;
            case R.id.setting_copyright:
                IntentUtils.openActivity(this, CopyRightActivity.class);
                break;
            case R.id.setting_feedback:
                IntentUtils.openActivity(this, FeedBackActivity.class);
                break;
            case R.id.setting_logout:
                logout();
                break;
        }
    }

    //退出登录：清除登录时保存的状态，回到登录页
    private void logout() {
        ACache cache = ACache.get(this);
        // Overwrites the saved values with "false" and empty strings rather than removing the
        // keys.
        cache.put("isLogin", "false");
        cache.put("wpuser_id", "");
        cache.put("password", "");
        cache.put("hasTag", "false");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the task, so Back from the login
        // screen cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Ends this activity too, right after the login screen starts.
        finish();
    }
}

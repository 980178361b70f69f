/*
 * Shows the signed-in user's profile summary (name, avatar, follow and fan counts) and opens a
 * separate screen for each row or label tapped. The detail comes first from the cache in
 * beforeInitView, and is replaced whenever a PersonEvent arrives over EventBus, each time redrawn
 * by setData. setData must run after initView has found the views, and with a null detail it
 * leaves the views untouched.
 */
package com.jaltarix.mio.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.FeedBackActivity;
import com.jaltarix.mio.activity.my.FocusMeActivity;
import com.jaltarix.mio.activity.my.IWantActivity;
import com.jaltarix.mio.activity.my.LiaoWoActivity;
import com.jaltarix.mio.activity.my.MyBiBiActivity;
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.activity.my.PersonCenterActivity;
import com.jaltarix.mio.activity.my.PlayRecordActivity;
import com.jaltarix.mio.activity.my.SettingActivity;
import com.jaltarix.mio.activity.my.WoLiaoActivity;
import com.jaltarix.mio.activity.my.WoPuActivity;
import com.jaltarix.mio.activity.my.status.StatusBarCompat;
import com.jaltarix.mio.activity.my.tools.CustomView;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.star.ReceiveAddressActivity;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.model.my.PersonEvent;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends MyBaseFragment {
    private MySimpleDetail mySimpleDetail;
    private ImageView img_head;
    private TextView tv_name, tv_puwo, tv_wopu, tv_woliao, tv_liaowo, tv_iwant, tv_my_vedio;
    private CustomView play_record, my_bibi, yue_star, my_buyed, shopping_car, setting, tocao, receive_address;

    @Override
    protected int getResource() {
        // Sets the translucent status bar as a side effect of supplying the layout;
        // onHiddenChanged repeats it when the tab returns.
        StatusBarCompat.translucentStatusBar(getActivity());
        return R.layout.myspace;
    }

    @Override
    protected void beforeInitView() {

        // Registered here and unregistered in onDestroy, so PersonEvent updates arrive for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        // May be null if nothing has been cached yet, in which case setData leaves the layout's
        // defaults.
        mySimpleDetail = CacheUtil.getMyDetail(getActivity());
    }

    @Override
    protected void initView(View rootView) {
        img_head = findViewByIdNoCast(R.id.img_head);
        tv_name = findViewByIdNoCast(R.id.tv_name);
        tv_puwo = findViewByIdNoCast(R.id.tv_puwo);
        tv_wopu = findViewByIdNoCast(R.id.tv_wopu);
        tv_woliao = findViewByIdNoCast(R.id.tv_woliao);
        tv_liaowo = findViewByIdNoCast(R.id.tv_liaowo);
        tv_iwant = findViewByIdNoCast(R.id.tv_iwant);
        tv_my_vedio = findViewByIdNoCast(R.id.tv_my_vedio);
        play_record = findViewByIdNoCast(R.id.play_record);
        my_bibi = findViewByIdNoCast(R.id.my_bibi);
        yue_star = findViewByIdNoCast(R.id.yue_star);
        my_buyed = findViewByIdNoCast(R.id.my_buyed);
        shopping_car = findViewByIdNoCast(R.id.shopping_car);
        tocao = findViewByIdNoCast(R.id.tocao);
        setting = findViewByIdNoCast(R.id.setting);
        receive_address = findViewByIdNoCast(R.id.receive_address);
    }

    @Override
    protected void initData() {
        setData();
        // my_buyed and shopping_car are passed here but have no case in onClick, so taps on them
        // do nothing.
        setOnClick(img_head, tv_puwo, tv_wopu, tv_liaowo, tv_woliao, tv_iwant, tv_my_vedio, play_record, my_bibi, my_buyed, yue_star, shopping_car, setting, tocao, receive_address);
    }

    @Override
    public void onClick(View view) {
        Bundle b;
        switch (view.getId()) {
            case R.id.img_head:
                IntentUtils.openActivity(getActivity(), PersonCenterActivity.class);
                break;
            case R.id.tv_puwo:
                b = new Bundle();
                // type 1 here and in my_bibi, type 2 for yue_star; MyBiBiActivity opens for both
                // with only this value differing.
                b.putInt("type", 1);
                IntentUtils.openActivity(getActivity(), FocusMeActivity.class, b);
                break;
            case R.id.tv_wopu:

                IntentUtils.openActivity(getActivity(), WoPuActivity.class);
                break;
            case R.id.setting:
                IntentUtils.openActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.play_record:
                IntentUtils.openActivity(getActivity(), PlayRecordActivity.class, b = new Bundle());
                break;

            case R.id.my_bibi:
                b = new Bundle();
                b.putInt("type", 1);
                IntentUtils.openActivity(getActivity(), MyBiBiActivity.class, b);
                break;

            case R.id.yue_star:
                b = new Bundle();
                b.putInt("type", 2);
                IntentUtils.openActivity(getActivity(), MyBiBiActivity.class, b);
                break;
            case R.id.receive_address:
                IntentUtils.openActivity(getActivity(), ReceiveAddressActivity.class);
                break;
            case R.id.tocao:
                IntentUtils.openActivity(getActivity(), FeedBackActivity.class);
                break;
            case R.id.tv_woliao:
                IntentUtils.openActivity(getActivity(), WoLiaoActivity.class);
                break;
            case R.id.tv_liaowo:
                IntentUtils.openActivity(getActivity(), LiaoWoActivity.class);
                break;
            case R.id.tv_iwant:
                IntentUtils.openActivity(getActivity(), IWantActivity.class);
                break;
            case R.id.tv_my_vedio:
                IntentUtils.openActivity(getActivity(), MyVedioActivity.class);
                break;
        }
    }

    public void setData() {
        if (mySimpleDetail != null) {
            // The follow label sums users and stars followed: 3 users and 2 stars show "我的关注:5".
            tv_wopu.setText("我的关注:" + (mySimpleDetail.follow_user_num + mySimpleDetail.follow_star_num));
            tv_puwo.setText("我的粉丝:" + mySimpleDetail.followed_num);
            tv_name.setText(mySimpleDetail.username);
            // The placeholder avatar shows until the async load of the URL from MD5.geturl
            // replaces it.
            img_head.setImageResource(R.mipmap.head_loading);
            XutilsImageUtil.display_head(img_head, MD5.geturl(mySimpleDetail.head_pic));
        }
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, whatever the method
     * name, so setData touches views on that thread.
     */
    @Subscribe
    public void onEventMainThread(PersonEvent event) {
        if (event != null) {
            LogUtils.e("person" + event.mySimpleDetail);
            // A null event is ignored, but a non-null event carrying a null detail is stored and
            // setData then skips the redraw.
            mySimpleDetail = event.mySimpleDetail;
            setData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // MainActivity hides and shows tabs rather than recreating them, so this callback, not
            // a fresh view, is where the status-bar style is reapplied on return.
            StatusBarCompat.translucentStatusBar(getActivity());
        }
    }
}

/*
 * Hosts the app's bottom-tab home screen, swapping five fragments in one container as the radio
 * buttons, or EventBus messages, pick a tab. setTab is the single path for every switch: it hides
 * every fragment created so far, then adds the chosen one on first use or shows it and passes it
 * new data. Startup styles the status bar, injects views, opens the home tab and fetches the user
 * detail and followed-star list into the cache. The star button reads that cache to choose between
 * the star list and a star detail page.
 */
package com.jaltarix.mio.activity.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.ToWhoEvent;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CompanyUtils;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {
    /**
     * Action strings matched in onEvent: this one opens tab 1, the next opens tab 4.
     */
    public static final String TO_STAR_FRAGMENT = "TO_STAR_FRAGMENT";
    public static final String TO_STAR_MAIN_FRAGMENT = "TO_STAR_MAIN_FRAGMENT";
    @ViewInject(R.id.home_rb)
    private RadioButton home_rb;
    @ViewInject(R.id.star_rb)
    private RadioButton star_rb;
    @ViewInject(R.id.meet_bt)
    private RadioButton meet_bt;
    @ViewInject(R.id.my_bt)
    private RadioButton my_bt;
    /**
     * Set to this in onCreate, before any request starts, so the anonymous HTTP callbacks can
     * reach the cache through it.
     */
    public Context mContext;
    private HomeFragment homeFragment;
    private MeetStarFragment meetFragment;
    private MyFragment myFragment;
    public ImageOptions imageOptions;
    /**
     * Tab 1; shares star_rb with starMainFragment (tab 4), so only one of the two is shown when
     * that button is checked.
     */
    private WoPuStarFragment starFragment;//wopustar
    private StarMainFragment starMainFragment;// star详情界面

    @Event(value = {R.id.home_rb, R.id.star_rb, R.id.meet_bt, R.id.my_bt}, type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.home_rb:
                setTab(0, null);
                break;
            case R.id.star_rb:

                // With neither a last-viewed star nor a followed star cached, the list page opens
                // with who=1; otherwise a star detail page opens.
                if (CacheUtil.getLastStar(mContext) == null && CacheUtil.getFirstFollowStar(this) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("who", 1);
                    setTab(1, bundle);
                } else {
                    int star_id = 0;
                    // The last-viewed id wins over the first followed star: a cached last star of
                    // "42" gives star_id 42 and tab 4, even if other stars are followed.
                    if (!TextUtils.isEmpty(CacheUtil.getLastStar(mContext))) {
                        star_id = Integer.parseInt(CacheUtil.getLastStar(mContext));
                    } else {
                        star_id = CacheUtil.getFirstFollowStar(this).getStar_id();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("star_id", star_id);
                    setTab(4, bundle);
                }
                break;
            case R.id.meet_bt:
                setTab(2, null);
                break;
            case R.id.my_bt:
                setTab(3, null);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the light-status-bar flag gives dark status-bar icons, and
            // LAYOUT_FULLSCREEN lets content draw under the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setMiuiStatusBarDarkMode(this, true);
        setMeizuStatusBarDarkIcon(this, true);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before setTab, which checks the injected radio buttons and would otherwise hit
        // null fields.
        x.view().inject(this);
        mContext = this;
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.shuaxin)
                .setFailureDrawableId(R.mipmap.tupian)
                .build();
        // Registered before any tab exists so ToWhoEvent posts from fragments are received;
        // onDestroy balances it.
        EventBus.getDefault().register(this);
        setTab(0, null);

        CompanyUtils.callCompanyPhone(this);

        getMyDetail();
        getFollowStarList();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; its "qrCodeString" extra is shown as a
        // toast.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("qrCodeString");
                ToastUtil.showToast(this, scanResult);
            }
        }
    }


    /**
     * Positions 0 to 4 map to home, star list, meet, my and star detail; any other value hides
     * everything, shows nothing and still commits. The bundle goes to setArguments on first
     * creation and to updateData afterwards.
     */
    public void setTab(int position, Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding every created fragment in the same transaction before showing the chosen one
        // ensures only one tab is visible after commit.
        hideFragment(ft);
        switch (position) {
            case 0:
                home_rb.setChecked(true);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.contentLayout, homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                break;
            case 1:
                star_rb.setChecked(true);
                if (starFragment == null) {
                    starFragment = new WoPuStarFragment();
                    starFragment.setArguments(bundle);
                    ft.add(R.id.contentLayout, starFragment);
                } else {
                    starFragment.updateData(bundle);
                    ft.show(starFragment);

                }
                break;
            case 2:
                meet_bt.setChecked(true);
                if (meetFragment == null) {
                    meetFragment = new MeetStarFragment();
                    ft.add(R.id.contentLayout, meetFragment);
                } else {
                    ft.show(meetFragment);
                }
                break;
            case 3:
                my_bt.setChecked(true);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    ft.add(R.id.contentLayout, myFragment);
                } else {
                    ft.show(myFragment);
                }
                break;
            case 4:
                star_rb.setChecked(true);
                if (starMainFragment == null) {
                    starMainFragment = new StarMainFragment();
                    starMainFragment.setArguments(bundle);
                    ft.add(R.id.contentLayout, starMainFragment);
                } else {
                    starMainFragment.updateData(bundle);
                    ft.show(starMainFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets a switch triggered after state is saved (e.g. by a late
        // event) go through without throwing, at the cost of that change possibly not being
        // restored.
        ft.commitAllowingStateLoss();
    }


    /**
     * Only fragments already created are hidden; null fields are skipped, so the first call hides
     * nothing.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (starFragment != null) {
            transaction.hide(starFragment);
        }
        if (meetFragment != null) {
            transaction.hide(meetFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }

        if (starMainFragment != null) {
            transaction.hide(starMainFragment);
        }
    }

    @Subscribe
    public void onEvent(ToWhoEvent event) {

        // Other action values are ignored; getAction() must not be null or equals throws.
        if (event.getAction().equals(TO_STAR_MAIN_FRAGMENT)) {
            setTab(4, event.getData());
        } else if (event.getAction().equals(TO_STAR_FRAGMENT)) {
            setTab(1, event.getData());
        }

    }


    //获取当前用户信息
    private void getMyDetail() {

        // Skipped when not logged in; the request body carries only wpuser_id.
        if (CacheUtil.isLogin(mContext)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));

            HttpUtil.postRequest("https://app-service.example/Common.wp/User/getMyDetail", hashMap, new HttpUtil.HttpResponseListener() {
                @Override
                public void onSuccess(HttpEntity entity) {
                    if (entity.isResult()) {
                        // A failed result, error or cancel leaves the previously cached "myDetail"
                        // untouched.
                        MySimpleDetail mySimpleDetail = new Gson().fromJson(entity.getData().toString(), MySimpleDetail.class);
                        if (mySimpleDetail != null) {
                            ACache.get(mContext).put("myDetail", mySimpleDetail);
                        }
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
    }

    //获取关注的明星列表，存入cache
    private void getFollowStarList() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(this));

        // Sent whether or not the user is logged in; on success the whole list replaces the cached
        // followed stars that the star-button handler later reads back through CacheUtil.
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getFollowStarList", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ArrayList<CareStar> dataList = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<CareStar>>() {
                    }.getType());
                    CacheUtil.saveFollowStar(mContext, dataList);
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
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the activity and its
        // fragments stay alive and the app does not close on back.
        moveTaskToBack(true);
    }


    /**
     * 设置MIUI状态栏深色模式
     *
     * @param activity
     * @param darkmode 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Stays false unless every reflective step succeeds; any exception, such as the window
        // class missing on other builds, is printed and yields false.
        boolean result = false;
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is both value and mask: dark passes the flag to set that bit, light passes
            // 0 to clear it, leaving other extra flags alone.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }


    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity 需要设置的Activity
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        // False for a null activity or when any reflective lookup fails; exceptions are swallowed
        // silently.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Static flag bit, so null is passed; the next read takes the instance field from
                // this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // If the bit were 4 and value 1, dark gives 5 and light gives 1; only that bit
                    // changes.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the field alone changes nothing on screen; setAttributes pushes the
                // edited params back to the window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }
}

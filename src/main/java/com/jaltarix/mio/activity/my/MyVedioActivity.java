/*
 * Hosts three video lists as fragments in a ViewPager: uploading, uploaded and drafts. Above it
 * sits a three-part tab bar, plus an edit button that opens ShootingVideoActivity. To show a
 * selection, the code first calls reset, which paints all three tabs as unselected, and then
 * restyles the chosen tab with the yellow background, the icon variant ending in 1, and black
 * text. This pairing runs when a tab is tapped, when the user swipes to a page, and once in
 * initData. Page index and tab order match: 0 is uploading, 1 is uploaded, 2 is drafts.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.fragment.DraftsVideoFragment;
import com.jaltarix.mio.activity.my.fragment.UploadedVideoFragment;
import com.jaltarix.mio.activity.my.fragment.UploadingVideoFragment;
import com.jaltarix.mio.activity.star.video.ShootingVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyVedioActivity extends MyBaseActivity {
    public static final int UPDATA = 3333;
    private TextView tv_loading, tv_loaded, tv_caogao;
    private ImageView img_loading, img_loaded, img_caogao,img_edit;
    private LinearLayout ll_loading, ll_loaded, ll_caogao;
    private UploadingVideoFragment uploadingFragment;
    private UploadedVideoFragment uploadedFragment;
    private DraftsVideoFragment draftsFragment;
    private List<Fragment> fragmentList;
    private ViewPager vp_frags;
    private String path = "";
    private int position = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_vedio;
    }

    @Override
    public void beforeInitView() {
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
            // The start page comes from the caller and is -1 when the extra is absent; path is
            // read from the same intent.
            position = getIntent().getIntExtra("position", -1);
        }
    }

    @Override
    public void initView() {
        vp_frags = findViewByIdNoCast(R.id.vp_frags);
        img_edit = findViewByIdNoCast(R.id.img_edit);
        ll_loading = findViewByIdNoCast(R.id.ll_loading);
        img_loading = findViewByIdNoCast(R.id.img_loading);
        tv_loading = findViewByIdNoCast(R.id.tv_loading);
        ll_loaded = findViewByIdNoCast(R.id.ll_loaded);
        img_loaded = findViewByIdNoCast(R.id.img_loaded);
        tv_loaded = findViewByIdNoCast(R.id.tv_loaded);
        ll_caogao = findViewByIdNoCast(R.id.ll_caogao);
        img_caogao = findViewByIdNoCast(R.id.img_caogao);
        tv_caogao = findViewByIdNoCast(R.id.tv_caogao);
    }

    @Override
    public void initData() {
        setOnClick(ll_loading, ll_loaded, ll_caogao,img_edit);
        fragmentList = new ArrayList<>();
        uploadingFragment = new UploadingVideoFragment();
        uploadedFragment = new UploadedVideoFragment();
        draftsFragment = new DraftsVideoFragment();
        fragmentList.add(uploadingFragment);
        fragmentList.add(uploadedFragment);
        fragmentList.add(draftsFragment);
        // A limit of 2 keeps both other pages alive around any current page, so all three
        // fragments stay created while the user switches.
        vp_frags.setOffscreenPageLimit(2);
        // getItem indexes fragmentList, so the order of the add calls above defines the page order
        // and must match the tab order used in onClick and onPageSelected.
        vp_frags.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList == null ? null : fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }
        });
        // ViewPager clamps a negative index to 0, so a missing position extra opens the first
        // page.
        vp_frags.setCurrentItem(position);
        // The page listener is attached only after this point, so the initial setCurrentItem
        // triggers no onPageSelected. The tab styling here is therefore applied by hand.
        reset();
        ll_loading.setBackgroundResource(R.color.yello_normal);
        img_loading.setImageResource(R.mipmap.shangchuanzhong1);
        tv_loading.setTextColor(getResources().getColor(R.color.black));
        vp_frags.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes, using the same reset-then-highlight
                // pairing as the tab taps in onClick.
                switch (position) {
                    case 0:
                        reset();
                        ll_loading.setBackgroundResource(R.color.yello_normal);
                        img_loading.setImageResource(R.mipmap.shangchuanzhong1);
                        tv_loading.setTextColor(getResources().getColor(R.color.black));

                        break;
                    case 1:
                        reset();
                        ll_loaded.setBackgroundResource(R.color.yello_normal);
                        img_loaded.setImageResource(R.mipmap.yishangchuan1);
                        tv_loaded.setTextColor(getResources().getColor(R.color.black));

                        break;
                    case 2:
                        reset();
                        ll_caogao.setBackgroundResource(R.color.yello_normal);
                        img_caogao.setImageResource(R.mipmap.caogaoxiang1);
                        tv_caogao.setTextColor(getResources().getColor(R.color.black));

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit:
                // Opens the shooting screen on top of this one without finishing it, so back
                // returns here.
                startActivity(new Intent(this, ShootingVideoActivity.class));
                break;
            case R.id.ll_loading:
                // Styling is applied here as well as in onPageSelected, because ViewPager reports
                // a selection only when the page actually changes. Tapping the already-current tab
                // still restyles it.
                vp_frags.setCurrentItem(0);
                reset();
                ll_loading.setBackgroundResource(R.color.yello_normal);
                img_loading.setImageResource(R.mipmap.shangchuanzhong1);
                tv_loading.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.ll_loaded:
                vp_frags.setCurrentItem(1);
                reset();
                ll_loaded.setBackgroundResource(R.color.yello_normal);
                img_loaded.setImageResource(R.mipmap.yishangchuan1);
                tv_loaded.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.ll_caogao:
                vp_frags.setCurrentItem(2);
                reset();
                ll_caogao.setBackgroundResource(R.color.yello_normal);
                img_caogao.setImageResource(R.mipmap.caogaoxiang1);
                tv_caogao.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Puts every tab in its unselected look: white background, the icon variant ending in 2, and
     * the black_text colour. Callers then restyle exactly one tab. Any code that changes the page
     * must call this first, or two tabs would look selected at once.
     */
    public void reset() {
        ll_loading.setBackgroundResource(R.color.white);
        ll_loaded.setBackgroundResource(R.color.white);
        ll_caogao.setBackgroundResource(R.color.white);
        img_loading.setImageResource(R.mipmap.shangchuanzhong2);
        img_loaded.setImageResource(R.mipmap.yishangchuan2);
        img_caogao.setImageResource(R.mipmap.caogaoxiang2);
        tv_loading.setTextColor(getResources().getColor(R.color.black_text));
        tv_loaded.setTextColor(getResources().getColor(R.color.black_text));
        tv_caogao.setTextColor(getResources().getColor(R.color.black_text));
    }
}

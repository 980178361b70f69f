/*
 * Shows a five-tab screen where each tab is an icon, a label and a LinearLayout, and the tabs
 * drive a ViewPager holding five fragments. initView binds the views. initData then builds the
 * fragment list, registers the tab clicks, gives the first tab its highlighted look and finally
 * attaches a FragmentPagerAdapter over the list. A tab tap and a page swipe both end the same way:
 * reset() greys every tab, then only the tab matching the page is highlighted. This only works
 * while the tab order 0 to 4 stays the same as the fragment order in frags.
 */
package com.jaltarix.mio.activity.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.fragment.HuaTiFragment;
import com.jaltarix.mio.activity.my.fragment.MaiPiaoFragment;
import com.jaltarix.mio.activity.my.fragment.MyCollectVedioFragment;
import com.jaltarix.mio.activity.my.fragment.ZhiBoFragment;
import com.jaltarix.mio.activity.my.fragment.ZiXunFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要
 */
public class IWantActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener{
    /**
     * Each tab is a triple of ImageView, TextView and LinearLayout sharing one suffix. The
     * LinearLayout is the click target, and all three are restyled together to show selection.
     */
    private ImageView img_zixun,img_vedio,img_zhibo,img_huati,img_maipiao;
    private TextView tv_zixun,tv_vedio,tv_zhibo,tv_huati,tv_maipiao;
    private LinearLayout ll_zixun,ll_vedio,ll_zhibo,ll_huati,ll_maipiao;
    private ViewPager vp_frags;
    /**
     * The order of this list fixes the tab indexes used by both onClick and onPageSelected: 0
     * zixun, 1 vedio, 2 zhibo, 3 huati, 4 maipiao. Reordering it without changing both switches
     * would highlight the wrong tab.
     */
    private List<Fragment> frags;
    private ZiXunFragment ziXunFragment;
    private MyCollectVedioFragment vedioFragment;
    private ZhiBoFragment zhiBoFragment;
    private HuaTiFragment huaTiFragment;
    private MaiPiaoFragment maiPiaoFragment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_iwant;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        img_zixun = findViewByIdNoCast(R.id.img_zixun);
        tv_zixun = findViewByIdNoCast(R.id.tv_zixun);
        ll_zixun = findViewByIdNoCast(R.id.ll_zixun);
        img_vedio = findViewByIdNoCast(R.id.img_vedio);
        tv_vedio = findViewByIdNoCast(R.id.tv_vedio);
        ll_vedio = findViewByIdNoCast(R.id.ll_vedio);
        img_zhibo = findViewByIdNoCast(R.id.img_zhibo);
        tv_zhibo = findViewByIdNoCast(R.id.tv_zhibo);
        ll_zhibo = findViewByIdNoCast(R.id.ll_zhibo);
        img_huati = findViewByIdNoCast(R.id.img_huati);
        tv_huati = findViewByIdNoCast(R.id.tv_huati);
        ll_huati = findViewByIdNoCast(R.id.ll_huati);
        img_maipiao = findViewByIdNoCast(R.id.img_maipiao);
        tv_maipiao = findViewByIdNoCast(R.id.tv_maipiao);
        ll_maipiao = findViewByIdNoCast(R.id.ll_maipiao);
        vp_frags = findViewByIdNoCast(R.id.vp_frags);
    }

    @Override
    public void initData() {
        frags = new ArrayList<>();
        ziXunFragment = new ZiXunFragment();
        vedioFragment = new MyCollectVedioFragment();
        zhiBoFragment = new ZhiBoFragment();
        huaTiFragment = new HuaTiFragment();
        maiPiaoFragment = new MaiPiaoFragment();
        // Only the five LinearLayout containers are registered, so onClick switches on their ids
        // alone.
        setOnClick(ll_zixun, ll_vedio, ll_zhibo,ll_huati,ll_maipiao);
        frags.add(ziXunFragment);
        frags.add(vedioFragment);
        frags.add(zhiBoFragment);
        frags.add(huaTiFragment);
        frags.add(maiPiaoFragment);
        vp_frags.setOnPageChangeListener(this);
        // No adapter is attached yet at this point, and the starting page is never passed to
        // onPageSelected. So tab 0 is given its selected look by hand in the next three lines.
        vp_frags.setCurrentItem(0);
        ll_zixun.setBackgroundResource(R.color.yello_normal);
        tv_zixun.setTextColor(getResources().getColor(R.color.black));
        img_zixun.setImageResource(R.mipmap.zixun1);
        // A limit of 4 with five pages keeps every page other than the current one alive, so
        // switching tabs does not destroy and rebuild a fragment's view.
        vp_frags.setOffscreenPageLimit(4);
        vp_frags.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // frags is filled before the adapter is set, so getItem receives positions 0 to 4
                // and getCount reports 5.
                return frags == null ? null : frags.get(position);
            }
            @Override
            public int getCount() {
                return frags == null ? 0 : frags.size();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case calls reset first, then moves the pager and highlights its own tab. When the
        // page actually changes, onPageSelected applies the same styling again, which gives the
        // same result. Tapping the tab already shown causes no page change, so this styling is
        // what keeps it highlighted.
        switch (view.getId()){
            case R.id.ll_zixun:
                reset();
                vp_frags.setCurrentItem(0);
                ll_zixun.setBackgroundResource(R.color.yello_normal);
                tv_zixun.setTextColor(getResources().getColor(R.color.black));
                img_zixun.setImageResource(R.mipmap.zixun1);
                break;
            case R.id.ll_vedio:
                reset();
                vp_frags.setCurrentItem(1);
                ll_vedio.setBackgroundResource(R.color.yello_normal);
                tv_vedio.setTextColor(getResources().getColor(R.color.black));
                img_vedio.setImageResource(R.mipmap.shipin1);
                break;
            case R.id.ll_zhibo:
                reset();
                vp_frags.setCurrentItem(2);
                ll_zhibo.setBackgroundResource(R.color.yello_normal);
                tv_zhibo.setTextColor(getResources().getColor(R.color.black));
                img_zhibo.setImageResource(R.mipmap.zhibo1);
                break;
            case R.id.ll_huati:
                reset();
                vp_frags.setCurrentItem(3);
                ll_huati.setBackgroundResource(R.color.yello_normal);
                tv_huati.setTextColor(getResources().getColor(R.color.black));
                img_huati.setImageResource(R.mipmap.huati1);
                break;
            case R.id.ll_maipiao:
                reset();
                vp_frags.setCurrentItem(4);
                ll_maipiao.setBackgroundResource(R.color.yello_normal);
                tv_maipiao.setTextColor(getResources().getColor(R.color.black));
                img_maipiao.setImageResource(R.mipmap.piaowu1);
                break;
        }
    }

    //重置选中的成灰色；
    public void reset(){
        // Puts all five tabs into the unselected look (white background, black_text colour, grey
        // icon), so callers only need to style the one tab that becomes active afterwards.
        ll_zixun.setBackgroundResource(R.color.white);
        tv_zixun.setTextColor(getResources().getColor(R.color.black_text));
        img_zixun.setImageResource(R.mipmap.gray_zixun);
        ll_vedio.setBackgroundResource(R.color.white);
        tv_vedio.setTextColor(getResources().getColor(R.color.black_text));
        img_vedio.setImageResource(R.mipmap.gray_shipin);
        ll_zhibo.setBackgroundResource(R.color.white);
        tv_zhibo.setTextColor(getResources().getColor(R.color.black_text));
        img_zhibo.setImageResource(R.mipmap.gray_zhibo);
        ll_huati.setBackgroundResource(R.color.white);
        tv_huati.setTextColor(getResources().getColor(R.color.black_text));
        img_huati.setImageResource(R.mipmap.gray_huati);
        ll_maipiao.setBackgroundResource(R.color.white);
        tv_maipiao.setTextColor(getResources().getColor(R.color.black_text));
        img_maipiao.setImageResource(R.mipmap.gray_piaowu);
    }

    /**
     * Left empty; only page selection matters for the tab bar.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on swipes and on the setCurrentItem calls from onClick, keeping the tab bar in step
        // with the visible page. Positions outside 0 to 4 fall to default and change nothing.
        switch (position){
            case 0:
                reset();
                ll_zixun.setBackgroundResource(R.color.yello_normal);
                tv_zixun.setTextColor(getResources().getColor(R.color.black));
                img_zixun.setImageResource(R.mipmap.zixun1);
                break;
            case 1:
                reset();
                ll_vedio.setBackgroundResource(R.color.yello_normal);
                tv_vedio.setTextColor(getResources().getColor(R.color.black));
                img_vedio.setImageResource(R.mipmap.shipin1);
                break;
            case 2:
                reset();
                ll_zhibo.setBackgroundResource(R.color.yello_normal);
                tv_zhibo.setTextColor(getResources().getColor(R.color.black));
                img_zhibo.setImageResource(R.mipmap.zhibo1);
                break;
            case 3:
                reset();
                ll_huati.setBackgroundResource(R.color.yello_normal);
                tv_huati.setTextColor(getResources().getColor(R.color.black));
                img_huati.setImageResource(R.mipmap.huati1);
                break;
            case 4:
                reset();
                ll_maipiao.setBackgroundResource(R.color.yello_normal);
                tv_maipiao.setTextColor(getResources().getColor(R.color.black));
                img_maipiao.setImageResource(R.mipmap.piaowu1);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; it exists only to satisfy the page change listener interface.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

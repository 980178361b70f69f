/*
 * Hosts a swipeable screen with two pages, a WoPuStarFragment followed by a PuFenFragment, under a
 * MyViewPagerIndicator tab strip, plus a back image that closes the screen. The base class hooks
 * run in order. initView looks up the three views by id. initData then builds the page list and
 * its adapter, gives the indicator its titles, binds the indicator to the pager starting at page 0
 * and turns on tab clicks.
 */
package com.jaltarix.mio.activity.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.fragment.PuFenFragment;
import com.jaltarix.mio.activity.my.fragment.WoPuStarFragment;
import com.jaltarix.mio.activity.my.tools.MyViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class WoPuActivity extends MyBaseActivity {
    private ImageView img_back;
    private MyViewPagerIndicator vpid_top;
    private ViewPager vp_frags;
    private FragmentPagerAdapter adapter;
    /**
     * Both fragments are created along with the activity, so the page list in initData holds these
     * exact instances in the order star, then puFen.
     */
    private WoPuStarFragment star = new WoPuStarFragment();
    private PuFenFragment puFen = new PuFenFragment();
    private List<String> title;
    private List<Fragment> fragments;

    @Override
    public int getContentViewId() {
        return R.layout.activity_wo_pu;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        img_back = findViewByIdNoCast(R.id.img_back);
        vpid_top = findViewByIdNoCast(R.id.vpid_top);
        vp_frags = findViewByIdNoCast(R.id.vp_frags);
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        fragments.add(star);
        fragments.add(puFen);
        setOnClick(img_back);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager asks for positions 0 through getCount()-1, so position 0 is star and
                // position 1 is puFen.
                return fragments == null ? null : fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        };
        title = new ArrayList<>();
        title.add("    ");
        title.add("明星");
        title.add("用户");
        vpid_top.setTabItemTitles(title);
        vp_frags.setAdapter(adapter);
        // The pager is given its adapter before the indicator binds to it at index 0.
        vpid_top.setViewPager(vp_frags, 0);
        vpid_top.setItemClickEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the back image id is handled, and any other id is ignored.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }
}

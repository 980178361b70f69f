/*
 * Shows three swipeable pages in a ViewPager under a TabLayout whose labels come from titles. The
 * page fragments are created once with this fragment and returned by index from a
 * FragmentPagerAdapter on the child fragment manager. setupWithViewPager then builds one tab per
 * page and keeps tab and page selection in step.
 */
package com.jaltarix.mio.activity.homepage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.MeetStarItemFragment;
import com.jaltarix.mio.activity.meetstar.MeetWhoItemFragment;
import com.jaltarix.mio.activity.meetstar.MeetedStarItemFragment;
import com.jaltarix.mio.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 见面会：见面会、我想见他、已见过 三个页面
 */
@ContentView(R.layout.fragment_meet_star)
public class MeetStarFragment extends BaseFragment {
    @ViewInject(R.id.meet_star_tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.meet_star_viewpager)
    private ViewPager mViewPager;

    private final String[] titles = {"见面会", "我想见他", "已见过"};
    /**
     * Indexed in step with titles, so fragments[i] is shown under titles[i] and both arrays must
     * stay the same length.
     */
    private final Fragment[] fragments = {new MeetStarItemFragment(), new MeetWhoItemFragment(), new MeetedStarItemFragment()};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }
}

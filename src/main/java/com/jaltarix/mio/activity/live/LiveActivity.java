/*
 * Live list screen with a back-arrow title bar over three pages, each an ItemFragment set up with
 * a type code and shown in a ViewPager with tabs. onCreate builds one fragment per entry of types
 * and stores them in fragmentList. An adapter returns them by position, and titles supplies the
 * matching tab labels.
 */
package com.jaltarix.mio.activity.live;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播列表：全部、预告、回顾
 */
@ContentView(R.layout.activity_live)
public class LiveActivity extends BaseActivity {
    @ViewInject(R.id.live_title)
    private TitleView titleView;
    @ViewInject(R.id.live_tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.live_viewpager)
    private ViewPager mViewPager;

    /**
     * titles and types are parallel arrays: page i gets tab titles[i] and fragment type types[i].
     */
    private final String[] titles = {"全部", "预告", "回顾"};
    private final String[] types = {"all", "pre", "his"};
    private List<ItemFragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setCenterText("直播");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        for (String type : types) {
            ItemFragment fragment = new ItemFragment();
            // The type is set before the adapter exists, so each fragment has it before it is
            // attached.
            fragment.settype(type);
            fragmentList.add(fragment);
        }
        // Keeps all three pages alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tabs are built from getPageTitle of the adapter set above.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}

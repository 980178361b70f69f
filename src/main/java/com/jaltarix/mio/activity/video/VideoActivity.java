/*
 * Shows a tabbed video browser with nine category pages, each a VideoItemFragment given its own
 * category key. onCreate builds the fragments and a matching title list, and a
 * FragmentStatePagerAdapter serves both to the ViewPager, which the TabLayout is bound to. The
 * search and add buttons open other activities through the xUtils click handler, and the back
 * image finishes the activity. The setup relies on the @ViewInject fields being filled by the time
 * super.onCreate returns.
 */
package com.jaltarix.mio.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.homepage.SearchActivity;
import com.jaltarix.mio.activity.star.video.ShootingVideoActivity;
import com.jaltarix.mio.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video)
public class VideoActivity extends BaseActivity {
    private static final String TAG = "VideoActivity";

    @ViewInject(R.id.video_tabs)
    private TabLayout mTabLayout;
    @ViewInject(R.id.video_viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.video_search)
    private ImageButton search;

    @ViewInject(R.id.video_add)
    private ImageButton video_add;

    @ViewInject(R.id.video_back)
    private ImageView video_back;

    /**
     * Static, so it holds the adapter of whichever VideoActivity instance ran init_fragments last,
     * and other classes can reach it.
     */
    public static FragmentStatePagerAdapter mFragmentPagerAdapter;
    /**
     * tabLayout的title信息
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * 代表每个tab页面的数据
     */
    private List<VideoItemFragment> fragmentList = new ArrayList<>();

    /**
     * xUtils binds this handler to the two ids listed; video_back is not among them and gets its
     * listener in set_listener instead.
     */
    @Event(value = {R.id.video_search,R.id.video_add}, type = View.OnClickListener.class)
    private void click(View v){
        switch (v.getId()){
            case R.id.video_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.video_add:
                startActivity(new Intent(this, ShootingVideoActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, since init_fragments and set_listener use the injected views.
        super.onCreate(savedInstanceState);

        init_fragments();
        set_listener();
    }

    private void set_listener() {
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 初始化所有tab页面的Fragment数据
     * 更新UI
     */
    private void init_fragments() {
        // Each key given to set_type must be one that VideoItemFragment.get_data switches on, and
        // fragments are added in the same order as mTitleList so index i pairs fragment i with
        // title i.
        VideoItemFragment fragment = new VideoItemFragment();
        fragment.set_type("all");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("hot");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("actor");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("singer");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("game");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("superman");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("boss");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("seer");
        fragmentList.add(fragment);
        fragment = new VideoItemFragment();
        fragment.set_type("sport");
        fragmentList.add(fragment);

        // Titles follow the fragment order above, so position 2 is the tab for the "actor"
        // fragment.
        mTitleList.add("全部");
        mTitleList.add("热门");
        mTitleList.add("演员");
        mTitleList.add("歌手");
        mTitleList.add("游戏");
        mTitleList.add("网红");
        mTitleList.add("BOSS");
        mTitleList.add("名嘴");
        mTitleList.add("体育");

        // One tab per title, so the tab count follows mTitleList's size of 9.
        for (int i = 0; i < mTitleList.size(); i++) {
            //为TabLayout添加tab名称
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));
        }

        // getItem returns the prebuilt fragments rather than creating new ones, and getCount uses
        // fragmentList while getPageTitle uses mTitleList, so both lists must stay the same length
        // or a title lookup goes out of range.
        mFragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            //ViewPager 与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        };

        // The adapter is attached before the TabLayout is bound, so the binding has page titles to
        // read.
        mViewPager.setAdapter(mFragmentPagerAdapter);
        //将TabLayout和ViewPager进行关联，让两者联动起来
        mTabLayout.setupWithViewPager(mViewPager);
        //设置Tablayout的Tab显示ViewPager的适配器中的getPageTitle函数获取到的标题
        mTabLayout.setTabsFromPagerAdapter(mFragmentPagerAdapter);
    }
}

/*
 * Shows two tabs for one star, each backed by the same fragment type with its own tab label, and
 * swaps between them inside content_layout. Tab taps go through the MyTabView listener to
 * setFragment. That method creates each fragment on first use and afterwards only hides and shows
 * it, so a tab's fragment is kept while switching.
 */
package com.jaltarix.mio.activity.star;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.MyTabView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 内部页：嘈杂
 */
@ContentView(R.layout.activity_noisy)
public class NoisyActivity extends BaseActivity {
    @ViewInject(R.id.tabView)
    private MyTabView tabView;
    @ViewInject(R.id.content_layout)
    private LinearLayout content_layout;

    private List<String> tabList = new ArrayList<>();
    private TheSameStyleFragment oneFragment;
    private TheSameStyleFragment twoFragment;
    /**
     * Read from the "star_id" extra, -1 when absent, and handed to both fragments.
     */
    private int star_id;

    @Event(value = R.id.left_iv,type = View.OnClickListener.class)
    private void click(View view){
        switch (view.getId()){
            case R.id.left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!= null){
            star_id = getIntent().getIntExtra("star_id",-1);
        }
        initView();
    }

    private void initView() {
        tabList.add("同款");
        tabList.add("签名");
        tabView.addTab(tabList, false);
        tabView.updateTabState(0);
        tabView.setUpdateTabDataListener(new MyTabView.UpdateTabDataListener() {
            @Override
            public void selectTabItem(int position) {
                setFragment(position);
            }
        });
        // Loads the first tab's content to match tab 0, which is highlighted above.
        setFragment(0);
    }

    /**
     * Hides every existing fragment first, then adds the chosen one on first use or shows it
     * again. For example, going 0 → 1 → 0 adds one, then adds two, then hides two and shows one
     * without recreating it. A position other than 0 or 1 commits with both hidden.
     */
    private void setFragment(int position){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(oneFragment != null){
            ft.hide(oneFragment);
        }
        if(twoFragment != null){
            ft.hide(twoFragment);
        }
        switch (position){
            case 0:
                if(oneFragment == null){
                    oneFragment = new TheSameStyleFragment(star_id,"同款");
                    ft.add(R.id.content_layout,oneFragment);
                }else {
                    ft.show(oneFragment);
                }
                break;
            case 1:
                if(twoFragment == null){
                    twoFragment = new TheSameStyleFragment(star_id,"签名");
                    ft.add(R.id.content_layout,twoFragment);
                }else {
                    ft.show(twoFragment);
                }
                break;
        }
        ft.commit();
    }
}

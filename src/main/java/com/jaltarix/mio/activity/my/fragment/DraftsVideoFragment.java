/*
 * Shows the user's locally cached draft videos in a list with pull-to-refresh turned off. initView
 * builds the list and its adapter, and initData reads the draft map from CacheUtil, hands it to
 * the adapter and updates the LoadingView. The fragment stays registered with EventBus for its
 * lifetime, and an UploadEvent of type MyVedioActivity.UPDATA reloads the drafts from the cache.
 */
package com.jaltarix.mio.activity.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.homepage.MyBaseFragment;
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.controller.my.DraftsVideoAdapter;
import com.jaltarix.mio.model.my.UploadEvent;
import com.jaltarix.mio.model.star.CaoGaoEntity;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DraftsVideoFragment extends MyBaseFragment {
    private LRecyclerView recy_uploaded;
    private LinearLayoutManager mLinearLayoutManager;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private DraftsVideoAdapter adapter;
    private LoadingView loading;
    private HashMap<Integer, CaoGaoEntity> caoGaoHashMap;
    private int page = 1;

    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View rootView) {
        recy_uploaded = findViewByIdNoCast(R.id.recy_uploaded);
        loading = findViewByIdNoCast(R.id.loading);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recy_uploaded.setLayoutManager(mLinearLayoutManager);
        recy_uploaded.setPullRefreshEnabled(false);
        adapter = new DraftsVideoAdapter(getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);
    }

    @Override
    protected void initData() {
        caoGaoHashMap = CacheUtil.getCaoGaoList(getActivity());
        adapter.updateData(caoGaoHashMap);
        // A non-empty map marks loading finished and a null map shows the empty state. An empty
        // but non-null map changes neither, so the view keeps whatever state it had, such as the
        // loading state set by Event.
        if(caoGaoHashMap!=null && caoGaoHashMap.size()>0){
            loading.setLoadingFinish();
        }
        if(caoGaoHashMap == null){
            loading.setLoadNull();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe
    public void Event(UploadEvent event) {
        // Switches the view back to loading before reloading, so the cache is read again each time
        // such an event arrives.
        if (MyVedioActivity.UPDATA == event.getType()) {
            loading.setOnLoad();
            initData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @Subscribe methods receive events only while the fragment is registered, and this
        // registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

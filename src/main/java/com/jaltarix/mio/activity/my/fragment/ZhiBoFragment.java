/*
 * Shows the user's collected live videos as a two-column paged grid with pull-to-refresh, loaded
 * from the server. getCollectLiveVedio posts the cached user id and the page counter, parses the
 * JSON array into CollectLiveVedio objects, appends them to datas and passes the list to
 * ZhiBoAdapter, which is wrapped by LRecyclerViewAdapter. Refresh resets page to 1, sets the
 * footer back to Normal and clears the list, load-more increments page, and both then fetch again.
 * The first request starts in beforeInitView, so its callback relies on initView and initData
 * having set up the views and adapter.
 */
package com.jaltarix.mio.activity.my.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.homepage.MyBaseFragment;
import com.jaltarix.mio.activity.my.adapter.ZhiBoAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.CollectLiveVedio;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 收藏的直播视频列表
 */

public class ZhiBoFragment extends MyBaseFragment {

    private LRecyclerView recy_uploaded;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private List<CollectLiveVedio> datas;
    private ZhiBoAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LoadingView loading;
    /**
     * One-based page number changed by the refresh and load-more listeners before each fetch and
     * read by the request and its response handler.
     */
    private int page = 1;

    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {

        // Started before initView and initData; the asynchronous callback uses loading, datas and
        // adapter, so those must be assigned before the response arrives.
        getCollectLiveVedio();
    }


    @Override
    protected void initView(View rootView) {
        recy_uploaded = findViewByIdNoCast(R.id.recy_uploaded);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        // Two columns; the list is laid out as a grid rather than the single column used by the
        // other list fragments.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recy_uploaded.setLayoutManager(gridLayoutManager);
        adapter = new ZhiBoAdapter(getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);
        recy_uploaded.setArrowImageView(R.mipmap.pull_icon_big);
        recy_uploaded.setRefreshProgressStyle(22);
        recy_uploaded.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Putting the footer back to Normal lets a list that had reached TheEnd load more
                // pages again after a refresh.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Normal, null);
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getCollectLiveVedio();
            }
        });
        recy_uploaded.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incrementing first means the request asks for the next page while the footer
                // shows the loading state.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Loading, null);
                getCollectLiveVedio();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Each successful page is appended to datas and the full list is handed to the adapter again,
     * so the grid accumulates every page since the last refresh.
     */
    private void getCollectLiveVedio() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/LiveVideo/getCollectVideoList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null && entity.getData() != null && entity.isResult()) {
                    LogUtils.e("LiveVedio:" + entity.toString());
                    List<CollectLiveVedio> data = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<CollectLiveVedio>>() {
                    }.getType());
                    // Any successful response clears the loading overlay; only an empty or null
                    // first page switches it to its empty state.
                    loading.setLoadingFinish();
                    if (page == 1 && (data == null || data.size() == 0)) {
                        loading.setLoadNull();
                    }
                    if (data != null) {
                        datas.addAll(data);
                        adapter.setData(datas);
                        recy_uploaded.refreshComplete();
                        lRecyclerViewAdapter.notifyDataSetChanged();

                    }
                    // A page with fewer than 5 items is taken as the last, e.g. 1 item on page 4
                    // sets the footer to TheEnd.
                    if (data == null || data.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Ending the refresh here stops the pull-to-refresh spinner after a failed load.
                recy_uploaded.refreshComplete();
                loading.setLoadFail();
                // The retry tap requests the same page again, because page is left unchanged on
                // error.
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getCollectLiveVedio();
                    }
                });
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

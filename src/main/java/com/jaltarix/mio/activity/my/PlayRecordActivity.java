/*
 * Lists the user's video play history in a paged, pull-to-refresh LRecyclerView. initView looks up
 * the views, and initData wires the adapters and listeners, then requests page 1. Every request
 * goes through getPlayRecord, which sends the user id and the current page field. Refresh and
 * load-more both change page before calling getPlayRecord, and onSuccess appends to datas, the
 * list handed to the adapter, so page and datas together decide what is on screen.
 */
package com.jaltarix.mio.activity.my;

import android.support.v7.widget.LinearLayoutManager;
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
import com.jaltarix.mio.activity.my.adapter.PlayRecordAdapter;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyPlayRecord;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放记录
 */
public class PlayRecordActivity extends MyBaseActivity {
    private TitleBar mTitleBar;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private PlayRecordAdapter adapter;
    private LoadingView loading;
    /**
     * Holds every row loaded since the last refresh; only onRefresh clears it.
     */
    private List<MyPlayRecord> datas = new ArrayList<>();
    /**
     * 1-based page number sent with the next request; onRefresh resets it and onLoadMore
     * increments it before requesting.
     */
    private int page = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_play_record;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        mTitleBar = findViewByIdNoCast(R.id.play_record_title_bar);
        mRecyclerView = findViewByIdNoCast(R.id.play_record_recycle);
        loading = findViewByIdNoCast(R.id.play_record_loading);
    }

    @Override
    public void initData() {
        mTitleBar.setTitle("播放记录");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayRecordAdapter(this);
        adapter.setData(datas);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: page goes back to 1 and the list is emptied before the request,
                // so the page-1 response is not appended after stale rows, and the footer leaves
                // any earlier TheEnd state.
                page = 1;
                RecyclerViewStateUtils.setFooterViewState(PlayRecordActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getPlayRecord();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so getPlayRecord reads the next page, for example
                // 2 after the first screen.
                page++;
                RecyclerViewStateUtils.setFooterViewState(PlayRecordActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                getPlayRecord();
            }
        });
        getPlayRecord();
    }

    @Override
    public void onClick(View view) {

    }

    public void getPlayRecord() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Video/getViewVideoList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult() && entity.getData() != null) {
                    List<MyPlayRecord> data = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<MyPlayRecord>>() {
                    }.getType());
                    loading.setLoadingFinish();
                    // An empty or missing first page switches the loading view to its empty state;
                    // an empty later page leaves the rows already loaded in place.
                    if (page == 1 && (data == null || data.size() == 0)) {
                        loading.setLoadNull();
                    }
                    if (data != null) {
                        datas.addAll(data);
                    }
                    mRecyclerView.refreshComplete();
                    // The footer is first set back to Normal and then, just below, possibly
                    // overridden with TheEnd. For example, page 2 returning 3 rows appends them
                    // and ends the list, while 5 or more rows leave load-more open.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    // 返回不足5条时显示已到底部
                    if (data == null || data.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(PlayRecordActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    onError(String.valueOf(entity.getMessage()), false);
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // refreshComplete stops the pull-to-refresh indicator even on failure. The loading
                // view then becomes a retry button that requests the current page again.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getPlayRecord();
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

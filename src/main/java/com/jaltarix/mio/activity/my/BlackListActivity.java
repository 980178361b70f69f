/*
 * Shows the user's blocked-user list from the server one page at a time, with pull-to-refresh and
 * load-more. Both gestures adjust page and then call getBlackList. getBlackList appends each
 * page's rows to datas and pushes the whole accumulated list to the adapter. The footer state and
 * the LoadingView show the outcome: an empty first page, the end of the data, or a failure with
 * tap-to-retry.
 */
package com.jaltarix.mio.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.jaltarix.mio.activity.my.adapter.BlackListAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.BlackList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlackListActivity extends MyBaseActivity {
    private LRecyclerView mRecyclerView;
    private BlackListAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows accumulated across every page loaded so far; cleared only on refresh.
     */
    private List<BlackList> datas;
    private LoadingView loading;
    /**
     * Page sent with the next request; it starts at 1, refresh resets it and load-more increments
     * it.
     */
    private int page = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_black_list;
    }

    @Override
    public void beforeInitView() {
        // The callback uses mRecyclerView, datas, loading and the adapter, so initView and
        // initData must have run before this first response arrives.
        getBlackList();
    }

    @Override
    public void initView() {
        mRecyclerView = findViewByIdNoCast(R.id.recy_black_list);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        datas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new BlackListAdapter(this);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        //设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置下拉箭头图标
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        //设置下拉刷新开始
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // 重置列表底部的状态.
                RecyclerViewStateUtils.setFooterViewState(BlackListActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                datas.clear();
                //必须先清空原数据，再重新绑定数据，否则会重复
                lRecyclerViewAdapter.notifyDataSetChanged();
                getBlackList();

            }
        });
        //设置下拉刷新结束
        //设置上拉加载开始
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request, so getBlackList asks for the next page;
                // after a failure it stays advanced, and the retry asks for that same page again.
                page++;
                RecyclerViewStateUtils.setFooterViewState(BlackListActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                getBlackList();
            }
        });
        //设置上拉加载结束
    }

    @Override
    public void onClick(View view) {

    }

    public void getBlackList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/User/getBlackedUserList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    LogUtils.e("Black:", entity.toString());
                    // A failed result or a missing data payload is routed to onError with the
                    // server message.
                    if (entity.isResult()&&entity.getData()!=null) {
                        Gson gson=new Gson();
                        List<BlackList> data = gson.fromJson(entity.getData().toString(), new TypeToken<List<BlackList>>() {}.getType());
                        loading.setLoadingFinish();
                        // An empty first page shows the empty state; an empty later page keeps the
                        // rows already loaded.
                        if (page==1&&(data == null || data.size() == 0)) {
                                loading.setLoadNull();
                        }
                        if (data != null) {
                            // Each page is appended, and the adapter receives the full accumulated
                            // list, not just the new rows.
                            datas.addAll(data);
                            adapter.setData(datas,1);
                            mRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // 返回不足5条时显示已到底部
                        if (data == null || data.size() < 5) {
                            // For example, a page that returns 3 rows is appended first, and then
                            // the footer switches to TheEnd.
                            RecyclerViewStateUtils.setFooterViewState(BlackListActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    } else {
                        onError(String.valueOf(entity.getMessage()), false);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Ends any refresh animation, shows the failure view and makes a tap on it retry
                // with the current page.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getBlackList();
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

/*
 * Loads pages of ReplyList items for the current user into a pull-to-refresh, load-more list. The
 * first page is requested from beforeInitView, and the response handler uses the list and views
 * assigned in initView and initData. Each response appends to the shared datas list, which is
 * handed back to LiaoWoAdapter before the wrapper is notified. A page shorter than 5 marks the
 * end, and any failure shows a retry view that repeats the current page.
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
import com.jaltarix.mio.activity.my.adapter.LiaoWoAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.ReplyList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GongKaiLiaoWoActivity extends MyBaseActivity {

    private LRecyclerView mRecyclerView;
    private LiaoWoAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Accumulates replies across pages. Only refresh empties it.
     */
    private List<ReplyList> datas;
    /**
     * 1-based page. Refresh sets it to 1, and load-more raises it before each request.
     */
    private int page = 1;
    private LoadingView loading;

    @Override
    public int getContentViewId() {
        return R.layout.activity_gong_kai_liao_wo;
    }

    @Override
    public void beforeInitView() {
        // Issued before the views are looked up. The handler relies on initView and initData
        // having run by the time the response is processed.
        getReplyList();
    }

    @Override
    public void initView() {
        mRecyclerView = findViewByIdNoCast(R.id.mRecyclerView);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        datas = new ArrayList<>();
        adapter = new LiaoWoAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page and footer, then clears and redraws the rows before requesting
                // page 1, so old replies do not linger under the new ones.
                page = 1;
                RecyclerViewStateUtils.setFooterViewState(GongKaiLiaoWoActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getReplyList();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page goes up first, so the request and the end-of-list check both use the
                // new number.
                page = page + 1;
                RecyclerViewStateUtils.setFooterViewState(GongKaiLiaoWoActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                getReplyList();

            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 评论列表数据
     * */
    public void getReplyList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        // Here the page is sent as an Integer, not a string.
        map.put("page", page);
        HttpUtil.postRequest("https://api.example/Common.wp/Pmvn/getMyCommentReplyList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtils.e("ReplyList:", entity.toString());
                // All three conditions are joined, so a false isResult also goes to onError and
                // shows the retry view instead of leaving the loading state in place.
                if (entity != null && entity.isResult() && entity.getData() != null) {
                    List<ReplyList> data = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<ReplyList>>() {
                    }.getType());
                    loading.setLoadingFinish();
                    if (null != data) {
                        datas.addAll(data);
                        adapter.setData(datas);
                        mRecyclerView.refreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    // The empty-state view only applies to page 1. An empty later page just ends
                    // paging.
                    if (page == 1 && (data == null || data.size() == 0)) {
                        loading.setLoadNull();
                    }
                    // Fewer than 5 replies counts as the last page. For example, 4 replies on page
                    // 3 set the footer to TheEnd.
                    if (data == null || data.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(GongKaiLiaoWoActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    onError(String.valueOf(entity.getMessage()), false);
                }
            }

            @Override
            public void onError(String errMsg, boolean isOnCallback) {
                // Stops the refresh spinner and shows the failure view. Tapping it re-sends the
                // same page number, including a page already raised by load-more.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getReplyList();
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

/*
 * Lists the users who follow the signed-in user, page by page, with pull-to-refresh and load-more.
 * beforeInitView requests the first page, initView binds the list and the loading view, and
 * initData wires the adapter and the listeners. Every reply is appended to datas, and the adapter
 * receives the full accumulated list. The page field decides which page is fetched: refresh resets
 * it to 1 and clears datas, and load-more increments it before the call. A failed request turns
 * the loading view into a retry button that fetches the same page again.
 */
package com.jaltarix.mio.activity.my.fragment;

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
import com.jaltarix.mio.activity.homepage.MyBaseFragment;
import com.jaltarix.mio.activity.my.adapter.WoPuAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.FollowedUserList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * tips:个人信息被他的几个粉丝关注
 */
public class PuFenFragment extends MyBaseFragment {
    private LRecyclerView mRecyclerView;
    private LoadingView loading;
    /**
     * Inner adapter that draws each user row; it is always wrapped by lRecyclerViewAdapter and
     * never set on the list directly.
     */
    private WoPuAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Accumulated users from every page fetched since the last refresh.
     */
    private List<FollowedUserList> datas; // 扑分人数据
    /**
     * Page number starting at 1, read by getFollowedUserList when it builds each request.
     */
    private int page = 1;

    @Override
    protected int getResource() {
        return R.layout.frag_star;
    }

    @Override
    protected void beforeInitView() {
        getFollowedUserList();
    }

    @Override
    protected void initView(View rootView) {
        mRecyclerView = findViewByIdNoCast(R.id.recy_star);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        adapter = new WoPuAdapter(getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        //设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置头部加载箭头
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        //下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Footer goes back to Normal so that a list marked TheEnd can page again after the
                // refresh.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Normal, null);
                // Cleared before the request so the page 1 reply does not append to stale rows.
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getFollowedUserList();
            }
        });
        //加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the call, so a failed request leaves page pointing at the
                // page that was not received, and retry asks for it again.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Loading, null);
                getFollowedUserList();
            }
        });
    }
    @Override
    public void onClick(View v) {

    }

    /**
     *
     * 获取被关注人数据
     */
    public void getFollowedUserList(){
        // Relies on initView and initData having set loading, datas and adapter before any reply
        // reaches the callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        // The page number goes as a string here, while the other list requests send it as an int.
        params.put("page", page + "");
        HttpUtil.postRequest("https://app-service.example/Common.wp/User/getFollowedUserList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    LogUtils.e("PuFen", entity.toString());
                    // Both the result flag and a non-null data field are needed before parsing;
                    // any other reply leaves the list and the loading view unchanged.
                    if (entity.isResult()&&entity.getData()!=null) {
                        Gson gson = new Gson();
                        // Parses the data field as a JSON list of FollowedUserList; a null result
                        // is handled below.
                        List<FollowedUserList> data = gson.fromJson(entity.getData().toString(), new TypeToken<List<FollowedUserList>>() {}.getType());
                        loading.setLoadingFinish();
                        // An empty first page shows the empty state; an empty later page only
                        // marks the end.
                        if (page == 1 && (data == null || data.size() == 0)) {
                            loading.setLoadNull();
                        }
                        if (data != null) {
                            datas.addAll(data);
                            // The adapter receives the whole accumulated list, not just the new
                            // page.
                            adapter.setFollwUserList(datas);
                            // Ends the refresh header only when data is non-null; a reply with no
                            // parsed list leaves it open.
                            mRecyclerView.refreshComplete();
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // Example: with 5 per page, a reply of 4 items marks the footer TheEnd; a
                        // reply of exactly 5 leaves it open for another load-more.
                        if (data == null || data.size() < 5) {//每页显示5条数据，数据小于5条则标记为已加载全部
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Closes the refresh header first so the pull gesture does not stay stuck open on
                // failure.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches back to the loading state, then re-requests using the current
                        // page value.
                        loading.setOnLoad();
                        getFollowedUserList();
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

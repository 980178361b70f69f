/*
 * Shows the signed-in user's own uploaded videos in a paged list with a divider between rows.
 * beforeInitView requests the first page, and initData builds the list, the refresh and load-more
 * listeners and an item click handler. The click handler opens a video's detail screen only when
 * the video's status allows it. The fragment registers with EventBus for its whole lifetime. An
 * UploadEvent whose type equals MyVedioActivity.UPDATA puts the list into its refreshing state, so
 * an upload finished elsewhere can make this list reload. The shared page field and the datas list
 * tie the requests, replies and clicks together.
 */
package com.jaltarix.mio.activity.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.my.UploadedVideoAdapter;
import com.jaltarix.mio.model.my.MyVedio;
import com.jaltarix.mio.model.my.UploadEvent;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;

/**
 * Tips:我的视频页面视频fragment
 */
public class UploadedVideoFragment extends MyBaseFragment {
    private LRecyclerView recy_uploaded;
    private LoadingView loading;
    private UploadedVideoAdapter adapter;
    /**
     * Page number starting at 1; refresh resets it and load-more advances it before each fetch.
     */
    private int page = 1;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * All loaded videos in display order; onItemClick indexes into it with the clicked position.
     */
    private List<MyVedio> datas;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {
        getUserVideoList();
    }

    /**
     * 获取我的视频页面视频数据
     */
    private void getUserVideoList() {
        // The success path uses loading, datas, adapter and the wrappers, so initView and initData
        // must have run before a reply arrives.
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("page", page);
        // Every request carries valid as 1 along with the user id and page.
        params.put("valid", 1);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Video/getUserVideoList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    // Parses only when the reply has data and a true result flag; any other reply
                    // changes nothing on screen.
                    if (entity.getData() != null && entity.isResult()) {
                        LogUtils.e("MyVedio:" + entity.toString());
                        Gson gson = new Gson();
                        // Gson needs the TypeToken to build a List of MyVedio instead of a list of
                        // untyped maps.
                        List<MyVedio> data = gson.fromJson(entity.getData().toString(), new TypeToken<List<MyVedio>>() {
                        }.getType());
                        loading.setLoadingFinish();
                        // An empty first page shows the empty state, while an empty later page
                        // keeps what is already shown.
                        if (page == 1 && (data == null || data.size() == 0)) {
                            loading.setLoadNull();
                        }
                        if (data != null) {
                            // Adds this page after the earlier ones, and the adapter then receives
                            // the whole list.
                            datas.addAll(data);
                            adapter.setData(datas);
                            recy_uploaded.refreshComplete();
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        // Example: page 2 returns 3 videos, 3 < 5, so the footer is set to TheEnd;
                        // a missing list also ends paging.
                        if (data == null || data.size() < 5) {//每页显示5条数据，数据小于5条则标记为已加载全部
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                }

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Closes the refresh header, shows the failure state and makes the loading view a
                // retry button for the current page.
                recy_uploaded.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getUserVideoList();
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

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View rootView) {
        recy_uploaded = findViewByIdNoCast(R.id.recy_uploaded);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        // Adds a vertical divider between rows; it is set once here, before the adapter is
        // attached.
        recy_uploaded.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = new UploadedVideoAdapter(getActivity());
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recy_uploaded.setLayoutManager(mLinearLayoutManager);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);

        //设置头部加载样式
        recy_uploaded.setRefreshProgressStyle(22);
        //设置头部加载箭头
        recy_uploaded.setArrowImageView(R.mipmap.pull_icon_big);

        //下拉刷新监听
        recy_uploaded.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Clears the old items and notifies the wrapper before fetching, so page 1
                // rebuilds the list from empty.
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getUserVideoList();
            }
        });
        //加载更多监听
        recy_uploaded.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page and shows the footer's loading state before fetching.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Loading, null);
                getUserVideoList();
            }
        });


        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a video whose status is approved or under review opens the detail screen;
                // taps on any other status do nothing.
                if ("审核通过".equals(datas.get(position).status) || "审核中".equals(datas.get(position).status)){
                    //点击进入详情页面
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    // Passes the video's id to VideoDetailActivity as the video_id extra.
                    intent.putExtra("video_id",datas.get(position).video_id);
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * EventBus needs this handler to be public and annotated; it acts only on the UPDATA type and
     * ignores every other UploadEvent.
     */
    @Subscribe
    public void Event(UploadEvent event) {
        if (MyVedioActivity.UPDATA == event.getType()) {
            recy_uploaded.setRefreshing(true);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once when the fragment is created, so events can arrive before or after the
        // view is built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so a destroyed fragment no longer receives
        // UploadEvent posts.
        EventBus.getDefault().unregister(this);
    }
}

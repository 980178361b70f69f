/*
 * Shows the topics the user has collected, fetched from the server one page at a time.
 * beforeInitView sends the first request, initView finds the list and LoadingView, and initData
 * creates the backing list, the adapter and the refresh and load-more listeners. All requests
 * share page: refresh resets it to 1 and clears the list, and load-more increments it. The
 * response callback appends each page to datas, hands the whole list to the adapter and marks the
 * footer as ended when a page has fewer than five items. A failed request makes the LoadingView a
 * retry button.
 */
package com.jaltarix.mio.activity.my.fragment;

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
import com.jaltarix.mio.activity.homepage.MyBaseFragment;
import com.jaltarix.mio.activity.my.adapter.MyBiBiAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyCollectTopic;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class HuaTiFragment extends MyBaseFragment {
    private LRecyclerView recy_uploaded;
    private LinearLayoutManager mLinearLayoutManager;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private MyBiBiAdapter adapter;
    private LoadingView loading;
    private List<MyCollectTopic> datas;
    /**
     * 1-based page number, posted with each request.
     */
    private int page = 1;

    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {
        getMyCollectTopicData();
    }

    /**
     * Posts the user id and current page, then parses the response data as a JSON list of
     * MyCollectTopic.
     */
    private void getMyCollectTopicData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.app.example/Common.wp/Circle/getCollectPostList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // The response is ignored when the entity or its data is null or isResult is
                // false, so the loading state stays unchanged.
                if (entity != null && entity.getData() != null) {
                    LogUtils.e("MyCollectTopic:", entity.toString());
                    if (entity.isResult()) {
                        List<MyCollectTopic> data = new Gson().fromJson(entity.getData().toString(), new
                                TypeToken<List<MyCollectTopic>>() {
                                }.getType());
                        loading.setLoadingFinish();
                        // Only an empty first page shows the empty state, so an empty later page
                        // keeps the items already loaded.
                        if(page == 1 && (data == null || data.size() == 0)){
                            loading.setLoadNull();
                        }
                        if (data != null) {
                            // Appends to the running list and passes the whole accumulated list to
                            // the adapter, so pages 1 and 2 of five items each show ten rows.
                            datas.addAll(data);
                            adapter.setCollectData(datas);
                            recy_uploaded.refreshComplete();
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // Fewer than five items is treated as the last page. Page 3 with two items
                        // sets TheEnd, while exactly five leaves load-more active, and the next
                        // request may come back empty.
                        if(data == null || data.size() < 5){
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.TheEnd, null);
                        }

                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Stops any refresh spinner and shows the failure. The retry click re-requests
                // with page unchanged, so a failed load-more retries the page it had already moved
                // to.
                recy_uploaded.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getMyCollectTopicData();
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
    protected void initView(View rootView) {
        recy_uploaded = findViewByIdNoCast(R.id.recy_uploaded);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recy_uploaded.setLayoutManager(mLinearLayoutManager);
        adapter = new MyBiBiAdapter(getActivity(),2);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);
        recy_uploaded.setRefreshProgressStyle(22);
        recy_uploaded.setArrowImageView(R.mipmap.pull_icon_big);
        recy_uploaded.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page and footer and clears the list before requesting, so stale rows
                // vanish at once and page 1 is not appended after old data.
                page = 1;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page,
                        LoadingFooter.State.Normal, null);
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getMyCollectTopicData();
            }
        });
        recy_uploaded.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page moves forward before the request, so the callback appends that next page.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page,
                        LoadingFooter.State.Loading, null);
                getMyCollectTopicData();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Lists the stars the user follows as a paged, pull-to-refresh list loaded from the server.
 * getUserFollowStarList posts the cached user id and the page number as a string, parses the
 * returned JSON array into MyFocusStar objects, appends them to datas and gives the whole list to
 * BlackListAdapter, which is wrapped by LRecyclerViewAdapter. Refresh resets page to 1, sets the
 * footer back to Normal and clears the list; load-more increments page; both then fetch again. The
 * first fetch is started from beforeInitView, so its callback relies on the views and adapter that
 * initView and initData assign.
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
import com.jaltarix.mio.activity.my.adapter.BlackListAdapter;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyFocusStar;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 关注的明星列表
 */

public class WoPuStarFragment extends MyBaseFragment
{
    private LRecyclerView mRecyclerView;
    private List<MyFocusStar> datas;
    private BlackListAdapter adapter;
    private LoadingView loading;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based page counter shared by the refresh and load-more listeners and the request, which
     * sends it as a string.
     */
    private int page=1;
    @Override
    protected int getResource()
    {
        return R.layout.frag_star;
    }

    @Override
    protected void beforeInitView()
    {
        // The request starts before initView and initData; its asynchronous callback uses loading,
        // datas and adapter, so those must be assigned before a response arrives.
        getUserFollowStarList();
    }

    @Override
    protected void initView(View rootView)
    {
        mRecyclerView= findViewByIdNoCast(R.id.recy_star);
        loading= findViewByIdNoCast(R.id.loading);
    }

    @Override
    protected void initData()
    {
        adapter=new BlackListAdapter(getActivity());
        datas=new ArrayList<>();
        mLinearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        lRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;

                // The footer is set back to Normal first, so a list that earlier reached TheEnd
                // can page again after a refresh.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Normal, null);
                datas.clear();
                // Notifying right after clearing removes the old rows at once, before the new
                // first page comes back.
                lRecyclerViewAdapter.notifyDataSetChanged();
                getUserFollowStarList();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the request, so the request asks for the next page.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Loading, null);
                getUserFollowStarList();
            }
        });
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Each successful response appends its items, so datas keeps every page loaded since the last
     * refresh, and the adapter is handed the whole list each time.
     */
    public void getUserFollowStarList()
    {
        HashMap<String,Object> params=new HashMap<>();
        params.put("wpuser_id",CacheUtil.getUserId(getActivity()));
        params.put("page",""+page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getFollowStarList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    LogUtil.e(entity.toString());
                    if (entity.isResult()) {
                        // The data field is turned back into text and parsed as a JSON array; the
                        // result is treated as possibly null, and both null and empty count as "no
                        // items".
                        List<MyFocusStar> lists=new Gson().fromJson(entity.getData().toString(),new TypeToken<List<MyFocusStar>>(){}.getType());
                        loading.setLoadingFinish();
                        // Only an empty first page shows the empty view; an empty later page just
                        // ends paging below.
                        if(page==1 && (lists==null || lists.size()==0))
                        {
                            loading.setLoadNull();
                        }
                        if(lists!=null) {
                            datas.addAll(lists);
                            // The adapter gets the full accumulated list, not just the new page,
                            // so it always reflects everything loaded so far.
                            adapter.setMyFocusStar(datas, 2);
                            adapter.notifyDataSetChanged();
                            mRecyclerView.refreshComplete();
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // Fewer than 5 items ends paging: for example, 4 stars on page 2 set the
                        // footer to TheEnd.
                        if(lists==null || lists.size()<5) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Ending the refresh here keeps a failed pull-to-refresh from spinning forever.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                // Tapping the failure view refetches the same page number, since page is not
                // changed on error.
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getUserFollowStarList();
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

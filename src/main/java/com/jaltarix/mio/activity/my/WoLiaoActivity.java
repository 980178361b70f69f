/*
 * Lists the signed-in user's comments page by page in a pull-to-refresh list, with a LoadingView
 * covering the first load, empty and failed states. The first page is requested in beforeInitView.
 * Pull-to-refresh resets page to 1 and clears datas, while load-more advances page. Both then call
 * getCommentList, which appends each response to datas and sets the footer state.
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
import com.jaltarix.mio.activity.my.adapter.WoLiaoAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.CommentList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoLiaoActivity extends MyBaseActivity {

    private TitleBar titleBar;
    private LRecyclerView mRecyclerView;
    /**
     * Every comment loaded since the last refresh; responses are appended, so a refresh must clear
     * it first.
     */
    private List<CommentList>datas;
    private WoLiaoAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    private LoadingView loading;
    /**
     * Shared by refresh, load-more and the request, since getCommentList sends whatever value it
     * holds when called.
     */
    private int page =1;
    @Override
    public int getContentViewId() {
        return R.layout.activity_wo_liao;
    }

    @Override
    public void beforeInitView() {
        getCommentList();

    }

    @Override
    public void initView() {
        titleBar= findViewByIdNoCast(R.id.title_bar);
        mRecyclerView = findViewByIdNoCast(R.id.mRecyclerView);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        datas = new ArrayList<>();
        adapter = new WoLiaoAdapter(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        linearLayoutManager= new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and the footer to Normal lets a list that earlier reached TheEnd
                // load more again after a refresh.
                page = 1;
                RecyclerViewStateUtils.setFooterViewState(WoLiaoActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                datas.clear();
                // Notifying right after the clear removes the old rows before the new first page
                // arrives.
                lRecyclerViewAdapter.notifyDataSetChanged();
                getCommentList();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Each load-more advances page once and requests that page.
                page++;
                RecyclerViewStateUtils.setFooterViewState(WoLiaoActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                getCommentList();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public void getCommentList(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("wpuser_id",CacheUtil.getUserId(this));
        params.put("page",page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Pmvn/getMyCommentList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity!=null){
                    // A success flag with null data is treated as an error and shows the failure
                    // view.
                    if (entity.isResult()&&entity.getData()!=null) {
                        // Any usable response dismisses the loading view, and the empty state may
                        // replace it just below.
                        loading.setLoadingFinish();
                        LogUtils.e("CommentList: ",entity.toString());
                        List<CommentList> data=new Gson().fromJson(entity.getData().toString(),new TypeToken<List<CommentList>>(){}.getType());
                        if (data!=null){
                            datas.addAll(data);
                            adapter.setData(datas);
                            mRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        };
                        // Only an empty first page shows the empty state; an empty later page just
                        // ends paging.
                        if (page == 1 && (data == null || data.size() == 0)) {
                            loading.setLoadNull();
                        }
                        // A full page is taken to be 5 comments, so 3 comments on page 2 are
                        // appended and the footer is set to TheEnd.
                        if (data == null || data.size() < 5) {
                            RecyclerViewStateUtils.setFooterViewState(WoLiaoActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    } else {
                        onError(String.valueOf(entity.getMessage()), false);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Stops the refresh spinner, shows the failure view and makes it tappable, so a
                // tap retries with the current page value.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getCommentList();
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

/*
 * Shows the news items the user has collected as a paged, pull-to-refresh list, and opens
 * NewsActivity for a tapped item. The first request is issued from beforeInitView, and its
 * callbacks use loading, recy_uploaded and lRecyclerViewAdapter, which initView and initData
 * assign, so those must have run by the time the response arrives. Paging follows the page field:
 * refresh resets it and clears datas, load-more increments it, and getCollectNews appends each
 * response to datas, the list given to the CommonAdapter.
 */
package com.jaltarix.mio.activity.my.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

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
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.NewsList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 收藏的资讯列表
 */
public class ZiXunFragment extends MyBaseFragment {
    private LRecyclerView recy_uploaded;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LoadingView loading;
    /**
     * Rows shown by the adapter, accumulated across pages until a refresh clears it; item clicks
     * index into it by position.
     */
    private List<NewsList> datas = new ArrayList<>();
    /**
     * 1-based page number sent by getCollectNews; reset by onRefresh and incremented by
     * onLoadMore.
     */
    private int page = 1;

    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {
        getCollectNews();
    }

    /**
     * Posts the user id and current page. On a successful result with data, it appends the parsed
     * NewsList items, updates the empty state and the footer, and redraws the list.
     */
    private void getCollectNews() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.app.example/Common.wp/News/getCollectNewsList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult() && entity.getData() != null) {
                    List<NewsList> data = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<NewsList>>() {
                    }.getType());
                    loading.setLoadingFinish();
                    // Only an empty first page shows the empty state; an empty later page just
                    // ends the list below.
                    if (page == 1 && (data == null || data.size() == 0)) {
                        loading.setLoadNull();
                    }
                    if (data != null) {
                        datas.addAll(data);
                    }
                    recy_uploaded.refreshComplete();
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    // Fewer than 5 items means no further page is expected, so the footer switches
                    // to TheEnd. For example, page 1 with 3 items shows all 3 and stops load-more.
                    if (data == null || data.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Stops the refresh indicator and turns the loading view into a retry button that
                // re-requests the current page.
                recy_uploaded.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getCollectNews();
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
        recy_uploaded.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Binds each NewsList to a home_lv_item row: intro, title, source, like and comment
        // counts, and the cover image.
        CommonAdapter<NewsList> adapter = new CommonAdapter<NewsList>(getActivity(), R.layout.home_lv_item, datas) {
            @Override
            protected void convert(ViewHolder holder, NewsList newsList, int position) {
                holder.setText(R.id.home_lv_item_text, newsList.getIntro());
                holder.setText(R.id.home_lv_item_title, newsList.getTitle());
                holder.setText(R.id.home_lv_item_lable, newsList.getSource());
                holder.setText(R.id.home_lv_item_zan, ConversionUtil.get_int(newsList.getAgree_num()));
                holder.setText(R.id.home_lv_item_cmment, ConversionUtil.get_int(newsList.getComment_num()));
                XutilsImageUtil.display((ImageView) holder.getView(R.id.home_lv_item_img), MD5.geturl(newsList.getCover()), 6);
            }
        };
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);
        recy_uploaded.setRefreshProgressStyle(22);
        recy_uploaded.setArrowImageView(R.mipmap.pull_icon_big);
        recy_uploaded.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page goes back to 1, the footer leaves TheEnd, and datas is emptied before the
                // request so the reply is not appended after old rows.
                page = 1;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Normal, null);
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getCollectNews();
            }
        });
        recy_uploaded.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so getCollectNews asks for the next page.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Loading, null);
                getCollectNews();
            }
        });
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                // news_id is the extra NewsActivity reads in onCreate to choose which item to
                // load.
                intent.putExtra("news_id", datas.get(position).getNews_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a paged list of past meetings with stars, with pull-to-refresh, load-more at the bottom,
 * and an item click that opens MeetedStarDetailActivity. The page and refresh fields carry state
 * between the listeners and the shared getMeetingList callback. Pull-to-refresh resets page to 1
 * and sets refresh to 1, so its results replace the list. Load-more increments page and sets
 * refresh to 2, so its results are appended or, when empty, mark the end. A LoadingView covers the
 * list for the loading, empty and failure states, and tapping it in the failure state retries
 * through the refresh path.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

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
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.meetstar.MeetStarAdapter;
import com.jaltarix.mio.model.star.MeetStar;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已见过的明星列表页面
 */
@ContentView(R.layout.fragment_meeted_star)
public class MeetedStarItemFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.meeted_star_loading)
    private LoadingView loadingView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private MeetStarAdapter starAdapter;
    /**
     * Backing list given to MeetStarAdapter and passed in again through setData after each
     * successful load; click handling indexes it directly.
     */
    private List<MeetStar> meetStarList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; load-more increments it before sending the request.
     */
    private int page = 1;
    /**
     * Records which listener issued the current request: 0 before any, 1 for pull-to-refresh, 2
     * for load-more. The callback in getMeetingList reads it to choose between replacing and
     * appending, and between the end-of-list footer and the empty view.
     */
    private int refresh = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置头部加载样式
        recyclerView.setRefreshProgressStyle(22);
        // 设置下拉箭头图标
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // 设置加载中样式
        loadingView.setOnLoad();
        starAdapter = new MeetStarAdapter(getActivity(), meetStarList);
        recyclerViewAdapter = new LRecyclerViewAdapter(starAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        set_listener();
        // Starts in the refreshing state; the first page loads through the refresh listener, which
        // is also the only place page is reset.
        recyclerView.setRefreshing(true);
    }

    private void set_listener() {
        // 设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = 1;
                page = 1;
                getMeetingList(page,0);
            }
        });
        //上拉加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer state guards against overlapping requests: while a page is loading,
                // or after the end has been reached, further scroll triggers are ignored.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                // The footer is set to Loading before page++, so the guard above rejects further
                // triggers until the callback sets the footer back to Normal or TheEnd.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, page, LoadingFooter.State.Loading, null);
                refresh = 2;
                page++;
                getMeetingList(page,0);
            }
        });
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                //已见过明星的明星详情页
                Intent intent = new Intent(getActivity(), MeetedStarDetailActivity.class);
                // The extra named "meetStar_id" carries the meeting id, not a star id.
                intent.putExtra("meetStar_id", meetStarList.get(i).getMeeting_id());
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {
            }
        });
    }

    /**
     * 获取已见过的明星列表
     * @param page
     * @param is_selling
     */
    private void getMeetingList(final int page, int is_selling) {
        // Both callers here pass an is_selling of 0. The page parameter shadows the field and is
        // final so the callback can pass it to the footer update.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("is_selling", is_selling);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Meeting/getMeetingList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    List<MeetStar> dataList = new Gson().fromJson(result.getData().toString(), new TypeToken<List<MeetStar>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        loadingView.setLoadingFinish();
                        // A refresh value of 1 replaces the list, and any other value, including
                        // 0, appends. So after pages 1 and 2, a load-more for page 3 adds its
                        // items after the earlier ones.
                        if (refresh == 1) {
                            meetStarList.clear();
                            meetStarList.addAll(dataList);
                        } else {
                            meetStarList.addAll(dataList);
                        }
                        starAdapter.setData(meetStarList);
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        // An empty page after load-more means there is no more data. For example,
                        // requesting page 4 when only three exist sets the footer to TheEnd, which
                        // blocks further load-more; an empty result from a refresh shows the empty
                        // state over the list instead.
                        if (refresh == 2) {
                            // 隐藏加载栏后显示数据已经全部加载
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, page, LoadingFooter.State.TheEnd, null);
                        }else {
                            loadingView.setLoadNull();
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete();
                    // On failure the footer returns to Normal, so a later scroll can trigger
                    // load-more again.
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    loadingView.setLoadFail();
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            recyclerView.setRefreshing(true);
                        }
                    });
                    Toast.makeText(getActivity(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean isOnCallback) {
                // Network errors are handled the same way as the server-failure branch, except
                // that no toast is shown.
                recyclerView.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                loadingView.setLoadFail();
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        recyclerView.setRefreshing(true);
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

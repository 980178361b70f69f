/*
 * Shows a star's itinerary as a paged, pull-to-refresh list, fetched page by page from the
 * travel-list endpoint for the star_id passed in the intent. Refresh resets page to 1 and
 * load-more increments it; both then call getTravelList. Its callback replaces or appends to
 * travelList, updates the footer state and notifies the adapter. The page field is state shared by
 * the listeners and the callback: success keeps it, a failed load-more rolls it back, and a failed
 * first page switches the LoadingView to a tap-to-retry failure state.
 */
package com.jaltarix.mio.activity.star;

import android.os.Bundle;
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
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.StarTravel;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 明星行程
 */
@ContentView(R.layout.activity_travel)
public class TravelActivity extends BaseActivity {
    @ViewInject(R.id.travel_title)
    private TitleView titleView;
    @ViewInject(R.id.travel_recycleview)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.travel_loading)
    private LoadingView loadingView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backing list shared with the CommonAdapter; it is changed in place, so the adapter sees the
     * changes after notifyDataSetChanged.
     */
    private List<StarTravel> travelList = new ArrayList<>();
    private int star_id;
    /**
     * Page to request next; 1 means the list is being reloaded from the start and will be cleared
     * on success.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        star_id = getIntent().getIntExtra("star_id", 0);
        titleView.setCenterText("行程");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        loadingView.setOnLoad();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerViewAdapter = new LRecyclerViewAdapter(new CommonAdapter<StarTravel>(this, R.layout.travel_item, travelList) {
            @Override
            protected void convert(ViewHolder holder, StarTravel travel, int position) {
                holder.setText(R.id.travel_item_time, travel.getDatetime());
                holder.setText(R.id.travel_item_title, travel.getTitle());
                holder.setText(R.id.travel_item_address, travel.getAddress());
            }
        });
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is reset from any earlier TheEnd state, so load-more works again
                // after a refresh.
                RecyclerViewStateUtils.setFooterViewState(TravelActivity.this, recyclerView, page, LoadingFooter.State.Normal, null);
                page = 1;
                getTravelList();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once an empty page has marked TheEnd, further scroll-to-bottom events send no
                // request.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(TravelActivity.this, recyclerView, page, LoadingFooter.State.Loading, null);
                page++;
                getTravelList();
            }
        });
        // Starts the first load: the refresh state drives onRefresh, since nothing else calls
        // getTravelList at startup.
        recyclerView.setRefreshing(true);
    }

    private void getTravelList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getStarTravelList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    List<StarTravel> list = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<StarTravel>>() {
                    }.getType());
                    loadingView.setLoadingFinish();
                    // Page 1 replaces the list; later pages append, e.g. page 3 adds its rows
                    // after those of pages 1 and 2.
                    if (page == 1) {
                        travelList.clear();
                    }
                    travelList.addAll(list);
                    // There are three outcomes. No rows at all shows the empty view. An empty page
                    // after earlier rows marks the footer TheEnd. Otherwise the footer returns to
                    // Normal for the next load-more.
                    if (travelList.size() == 0) {
                        loadingView.setLoadNull();
                    } else if (list.size() == 0) {
                        RecyclerViewStateUtils.setFooterViewState(TravelActivity.this, recyclerView, page, LoadingFooter.State.TheEnd, null);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A false result takes the error path, so it gets the same toast and page
                    // rollback as a network failure.
                    onError(entity.getMessage().toString(), false);
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
                recyclerView.refreshComplete();
                // E.g. a failed request for page 3 sets page back to 2, so the next load-more asks
                // for 3 again.
                if (page > 1) {     //加载更多失败：列表留着，下次再请求这一页
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    return;
                }
                // Only a failed first page reaches here; tapping the failure view restarts through
                // the refresh listener, which resets page to 1.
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

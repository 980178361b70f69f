/*
 * Shows one of two paged lists, chosen by the "type" intent extra. Type 1 loads the user's posts
 * through getMyTopic into MyBiBiAdapter. Type 2 loads orders through getOrderList into
 * YueHuiStarAdapter and also listens on EventBus for removals. Both modes share the page counter
 * and the LRecyclerView wrapper: pull-to-refresh resets page to 1 and clears the list, load-more
 * increments page, and each reply appends its items. The LoadingView overlay shows an empty state
 * for an empty first page and a tap-to-retry state on failure. Any other type loads nothing and
 * leaves both lists unset.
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
import com.jaltarix.mio.activity.my.adapter.MyBiBiAdapter;
import com.jaltarix.mio.activity.my.adapter.YueHuiStarAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MessageEvent;
import com.jaltarix.mio.model.my.MyTopic;
import com.jaltarix.mio.model.my.Order;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;

public class MyBiBiActivity extends MyBaseActivity {

    private LRecyclerView mRecyclerView;
    private TitleBar title_bar;
    private LoadingView loading;
    /**
     * Holds 1 or 2 from the intent extra, defaulting to 0. It never changes during the activity's
     * life, and every listener checks it to decide which list to work on.
     */
    private int type;
    private MyBiBiAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<MyTopic> datas;
    /**
     * The next page to request, counted from 1. Both modes share it, since only one mode runs per
     * instance.
     */
    private int page = 1;
    private YueHuiStarAdapter yueHuiStarAdapter;
    private List<Order> orderLists;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_bi_bi;
    }

    @Override
    public void beforeInitView() {
        // Requests start here, but their callbacks use loading, the adapters and the lists. Those
        // are set up in initView and initData, so they must exist by the time a reply is handled.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                getMyTopic();
                break;
            case 2:
                // Only order mode registers with EventBus, because only it handles MessageEvent.
                EventBus.getDefault().register(this);
                getOrderList();
                break;

        }

    }

    private void getMyTopic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Circle/getUserPostList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // A null result or missing data is passed to onError. A reply that has data but a
                // false result is ignored without any UI change.
                if (result != null && result.getData() != null) {
                    LogUtils.e("MyTopic:" + result.toString());
                    if (result.isResult()) {
                        Gson gson = new Gson();
                        // The data is turned back into text with toString and parsed as a JSON
                        // array of MyTopic.
                        List<MyTopic> topicList = gson.fromJson(result.getData().toString(),
                                new TypeToken<List<MyTopic>>() {
                                }.getType());
                        loading.setLoadingFinish();
                        // An empty first page switches the LoadingView to its empty state. An
                        // empty later page only sets the footer to ended, through the check below.
                        if (page == 1 && (topicList == null || topicList.size() == 0)) {
                            loading.setLoadNull();
                        }
                        if (topicList != null) {
                            // Appends rather than replaces, so earlier pages stay on screen;
                            // onRefresh is what clears the list before page 1 is requested again.
                            datas.addAll(topicList);
                            adapter.setData(datas);
                            mRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        // Five is the page-size threshold. For example, page 2 returning 3 topics
                        // sets the footer to TheEnd, while a page of 5 or more leaves it Normal. A
                        // null list also counts as the end.
                        if (topicList == null || topicList.size() < 5) {
                            RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                } else {
                    onError(String.valueOf(result.getMessage()), false);
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {
                // Stops any pull-to-refresh spinner and turns the overlay into a retry target.
                // Tapping it re-requests the current page value.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getMyTopic();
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
    public void initView() {
        mRecyclerView = findViewByIdNoCast(R.id.recy_mybibi);
        title_bar = findViewByIdNoCast(R.id.title_bar);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        if (type == 1) {

            datas = new ArrayList<>();
            title_bar.setTitle("我的话题");
            adapter = new MyBiBiAdapter(this, 1);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            mRecyclerView.setAdapter(lRecyclerViewAdapter);
        }
        if (type == 2) {
            title_bar.setTitle("我约过的明星");
            orderLists = new ArrayList<>();
            yueHuiStarAdapter = new YueHuiStarAdapter(this);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(yueHuiStarAdapter);
            mRecyclerView.setAdapter(lRecyclerViewAdapter);
        }
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type == 1) {

                    // Resets page before clearing so the refreshed request asks for page 1, and
                    // the footer leaves any TheEnd state set by an earlier short page.
                    page = 1;
                    RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    datas.clear();
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    getMyTopic();
                }
                if (type == 2) {
                    page = 1;
                    RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    orderLists.clear();
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    getOrderList();
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (type == 1) {
                    // page is advanced before the request. If that load fails, the advanced value
                    // stays, and the retry tap reuses it.
                    page++;
                    RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                    getMyTopic();


                }
                if (type == 2) {
                    page++;
                    RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);

                    getOrderList();
                }


            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Follows the same paging flow as getMyTopic, but also sends the cached pass10 value alongside
     * the user id and page.
     */
    public void getOrderList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(MyBiBiActivity.this));
        params.put("page", page);
        params.put("pass10", CacheUtil.getPassword10(MyBiBiActivity.this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/getOrderList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // Unlike getMyTopic, a reply with data but a false result also goes to onError
                // here, so the retry overlay appears.
                if (result != null && result.isResult() && result.getData() != null) {
                    LogUtils.e("OrderList:" + result.getData().toString());
                    Gson gson = new Gson();
                    List<Order> orders = gson.fromJson(result.getData().toString(), new TypeToken<List<Order>>() {
                    }.getType());
                    loading.setLoadingFinish();
                    // Applies the same rules as getMyTopic: the empty state for an empty first
                    // page, and TheEnd for any page with fewer than five items.
                    if (page == 1 && (orders == null || orders.size() == 0)) {
                        loading.setLoadNull();
                    }
                    if (orders != null) {
                        orderLists.addAll(orders);
                        yueHuiStarAdapter.setData(orderLists);
                        mRecyclerView.refreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    if (orders == null || orders.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(MyBiBiActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    onError(String.valueOf(result.getMessage()), false);
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getOrderList();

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

    @Subscribe
    public void onEventMainThread(MessageEvent event) {

        // Events are acted on only in order mode, which is the only mode that registered; in topic
        // mode orderLists is never created.
        if (type == 2) {
            if (event != null) {
                LogUtils.e("mybibi" + event.id);
                // Removes the entry identified by event.id from orderLists. It then notifies both
                // the inner adapter and the LRecyclerViewAdapter wrapper around it, so the list
                // redraws.
                orderLists.remove(event.id);
                yueHuiStarAdapter.notifyDataSetChanged();
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

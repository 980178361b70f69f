/*
 * One activity serves two follower lists, chosen by the "type" intent extra. Type 1 loads the
 * user's followers. Type 2 loads recent new followers, plus a header with their count and a link
 * that opens this activity again with type 1. Both modes share one page counter, one adapter and
 * one LoadingView. Pull-to-refresh resets page to 1 and clears the active list, load-more
 * increments page, and each response appends to that list and hands it back to the adapter. The
 * requests start in beforeInitView, and their handlers use the views and lists assigned in
 * initView and initData, so those must be in place before a response arrives.
 */
package com.jaltarix.mio.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.util.RecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.PuWoAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyFans;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的粉丝和新粉丝页面
 * */
public class FocusMeActivity extends MyBaseActivity {
    private LRecyclerView mRecyclerView;
    private PuWoAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private TitleBar top;
    /**
     * 1-based page sent with each list request. Refresh sets it back to 1, and load-more raises it
     * before the request is made.
     */
    private int page = 1;
    /**
     * Accumulates followers across pages for type 1. Only refresh empties it.
     */
    private List<MyFans> myFansList;
    /**
     * Accumulates new followers across pages for type 2. Only refresh empties it.
     */
    private List<MyFans> myNewFansList;
    /**
     * Read from the intent with a default of 0. With 0, nothing is fetched, no title is set, and
     * refresh and load-more do nothing.
     */
    private int type;
    /**
     * Stays null unless initHeader has run, which only happens for type 2. getFansNum checks it
     * before writing.
     */
    private TextView tv_recent_fans;
    private TextView tv_all_fans;
    private View view;
    private LoadingView loading;
    private LinearLayoutManager mLinearLayoutManager;
    @Override
    public int getContentViewId() {
        return R.layout.activity_focus_me;
    }

    @Override
    public void beforeInitView() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            getFollowMeUserList();
        }
        // 2新粉丝
        if (type == 2) {
            getFollowNewUserList();
            // The count request runs alongside the list request. Its result only fills the header
            // text.
            getFansNum();
        }
    }

    /**
     * 获取新粉丝列表
     * */
    private void getFollowNewUserList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        // Here the page is sent as a decimal string, for example "2".
        map.put("page", "" + page);
        HttpUtil.postRequest("https://api.example/Common.wp/User/getNewFollowUserList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // A missing data payload is routed to onError, which shows the retry state.
                if(entity!=null&&entity.getData()!=null) {
                    LogUtils.e("MyNewFans:" + entity.toString());
                    if (entity.isResult()) {
                        // The data payload's string form is parsed as a JSON array of MyFans.
                        List<MyFans> myNewFans = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<MyFans>>() {
                        }.getType());
                        loading.setLoadingFinish();
                        if (null != myNewFans) {
                            // Appends rather than replaces, so page 2 extends page 1. Refresh is
                            // what clears the list before page 1 is fetched again.
                            myNewFansList.addAll(myNewFans);
                            adapter.setLists(myNewFansList);
                            mRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            lRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // An empty first page shows the empty-state view. An empty later page only
                        // ends paging through the check below.
                        if (page == 1 && (myNewFans == null || myNewFans.size() == 0)) {
                            loading.setLoadNull();
                        }
                        // Fewer than 5 items counts as the last page. For example, 3 items on page
                        // 2 set the footer to TheEnd, so no further load-more follows.
                        if (myNewFans == null || myNewFans.size() < 5) {
                            RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                } else {
                    onError(String.valueOf(entity.getMessage()), false);
                }
            }

            @Override
            public void onError(String errMsg, boolean isOnCallback) {
                // Stops the refresh spinner and shows the failure view. Tapping it re-sends with
                // the current page, so a failed load-more retries the page already counted.
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getFollowNewUserList();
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

    /**
     * 获取我的粉丝列表
     * */
    private void getFollowMeUserList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("page", "" + page);
        HttpUtil.postRequest("https://api.example/Common.wp/User/getFollowUserList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if(entity!=null&&entity.getData()!=null) {
                    // Unlike the new-fans request, the loading view is cleared as soon as data
                    // exists, before isResult is checked.
                    loading.setLoadingFinish();
                    LogUtils.e("MyFans:" + entity.toString());
                    if (entity.isResult()) {
                        List<MyFans> myFans = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<MyFans>>() {
                        }.getType());
                        if (null != myFans) {
                            myFansList.addAll(myFans);
                            adapter.setLists(myFansList);
                            mRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            lRecyclerViewAdapter.notifyDataSetChanged();

                        }
                        if (page == 1 && (myFans == null || myFans.size() == 0)) {
                            loading.setLoadNull();
                        }
                        // The last-page threshold is 10 here. A page of 7 followers sets the
                        // footer to TheEnd, while a full page of 10 leaves load-more active.
                        if (myFans == null || myFans.size() < 10) {
                            RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }

                } else {
                    onError(String.valueOf(entity.getMessage()), false);
                }
            }

            @Override
            public void onError(String errMsg, boolean isOnCallback) {
                mRecyclerView.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
                        getFollowMeUserList();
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
        mRecyclerView = findViewByIdNoCast(R.id.recy_puwo);
        top = findViewByIdNoCast(R.id.top);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        myFansList = new ArrayList<>();
        myNewFansList = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new PuWoAdapter(this);
        // The wrapper adapter is the one handed to the recycler view, so change notifications go
        // through it rather than through PuWoAdapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.mipmap.pull_icon_big);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters here. The page and footer are reset and the old rows cleared and
                // redrawn before the new request, so stale entries never mix with page 1 of the
                // refresh.
                if (type == 1) {
                    page = 1;
                    RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    myFansList.clear();
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    getFollowMeUserList();
                    getFansNum();
                } else if (type == 2) {
                    page = 1;
                    RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    myNewFansList.clear();
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    getFollowNewUserList();
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (type == 1) {
                    // The page is raised before the request, so the response handler sees the new
                    // page number when deciding on the empty state and the end footer.
                    page = page + 1;
                    RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                    getFollowMeUserList();
                } else if (type == 2) {
                    page = page + 1;
                    RecyclerViewStateUtils.setFooterViewState(FocusMeActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                    getFollowNewUserList();

                }
            }
        });
        // The title and header depend only on type. The header is added after the adapter has been
        // set on the recycler view.
        if (type == 2) {
            top.setTitle("新粉丝");
            initHeader();
        }
        if (type == 1) {
            top.setTitle("我的粉丝");
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取新粉丝数量
     * */
    public void getFansNum() {
        // Takes no page, since it asks for one total number for the current user.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        HttpUtil.postRequest("https://api.example/Common.wp/User/getNewFollowUserNum", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // the header only exists on the new-fans page
                if (entity.isResult() && tv_recent_fans != null) {
                    // The count is read through Double and truncated, so a payload such as 3.0
                    // becomes 3. Zero gets its own message instead of "涨了0个".
                    if (Double.valueOf(entity.getData().toString()).intValue() == 0) {
                        tv_recent_fans.setText("您最近没有新粉丝");
                    } else {
                        tv_recent_fans.setText("你最近涨了" + Double.valueOf(entity.getData().toString()).intValue() + "个粉丝");
                    }
                }
            }

            @Override
            public void onError(String errMsg, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 设置头部headerView实现
     * */
    public void initHeader() {
        // Inflated with no parent, then attached as the list header below.
        view = View.inflate(this, R.layout.new_fans_header, null);
        tv_recent_fans = (TextView) view.findViewById(R.id.tv_recent_fans);
        tv_all_fans = (TextView) view.findViewById(R.id.tv_all_fans);
        tv_all_fans.setText("全部粉丝");
        // Opens a new instance of this same activity with type 1, which shows the full follower
        // list.
        tv_all_fans.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            IntentUtils.openActivity(FocusMeActivity.this, FocusMeActivity.class, bundle);
        });
        RecyclerViewUtils.setHeaderView(mRecyclerView, view);
    }

}

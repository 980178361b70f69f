/*
 * Shows a paged list of system push messages fetched from a server, with pull-to-refresh,
 * load-more and a delete mode driven by the adapter. getPushMessage posts the user id and current
 * page, then appends the parsed results to messageLists, which is handed to the adapter, and
 * updates the footer and loading view. Refresh sets page back to 1 and clears the list before
 * refetching, while load-more advances page and appends. The first request is started from
 * beforeInitView, and its callback uses the views and list set up in initView and initData.
 */
package com.jaltarix.mio.activity.my;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.PuPuLiaoWoAdapter;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.PushMessageList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemPushActivity extends MyBaseActivity {

    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_select_all;
    private TextView tv_delete;
    private LRecyclerView recy_sixin;
    private PuPuLiaoWoAdapter puPuLiaoWoAdapter;
    /**
     * One-based page number sent with each request; refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TitleBar title_bar;
    private RelativeLayout delete;
    /**
     * Holds every message loaded since the last refresh, in page order; it is the list passed to
     * the adapter.
     */
    private List<PushMessageList> messageLists;
    private LoadingView loading;

    @Override
    public int getContentViewId() {
        return R.layout.activity_si_xin;
    }

    @Override
    public void beforeInitView() {
        getPushMessage();
    }

    @Override
    public void initView() {
        tv_cancel = findViewByIdNoCast(R.id.tv_cancel);
        tv_title = findViewByIdNoCast(R.id.tv_title);
        tv_select_all = findViewByIdNoCast(R.id.tv_select_all);
        recy_sixin = findViewByIdNoCast(R.id.recy_sixin);
        tv_delete = findViewByIdNoCast(R.id.tv_delete);
        title_bar = findViewByIdNoCast(R.id.title_bar);
        delete = findViewByIdNoCast(R.id.delete);
        loading = findViewByIdNoCast(R.id.loading);
    }

    @Override
    public void initData() {
        // Created before the listeners below, which clear or fill this list.
        messageLists = new ArrayList<>();
        setOnClick(tv_select_all, tv_delete, tv_cancel);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_sixin.setLayoutManager(mLinearLayoutManager);
        recy_sixin.setRefreshProgressStyle(22);
        recy_sixin.setArrowImageView(R.mipmap.pull_icon_big);
        recy_sixin.setPullRefreshEnabled(true);
        tv_title.setText("系统消息");
        puPuLiaoWoAdapter = new PuPuLiaoWoAdapter(this);
        // The plain adapter is wrapped so the LRecyclerView can add its refresh header and
        // load-more footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(puPuLiaoWoAdapter);
        recy_sixin.setAdapter(mLRecyclerViewAdapter);
        recy_sixin.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from the first page: footer back to Normal, list cleared and
                // redrawn, then page 1 fetched again, so old rows are not kept ahead of the new
                // first page.
                page= 1;
                RecyclerViewStateUtils.setFooterViewState(SystemPushActivity.this, recy_sixin, page, LoadingFooter.State.Normal, null);
                messageLists.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getPushMessage();
            }
        });
        recy_sixin.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(){
                // The page is advanced before the request, so after page 1 has loaded this fetch
                // asks for page 2 and its items are appended.
                page++;
                RecyclerViewStateUtils.setFooterViewState(SystemPushActivity.this, recy_sixin, page, LoadingFooter.State.Loading, null);
                getPushMessage();
            }
        });

        puPuLiaoWoAdapter.setOnDeletePushMessage(new PuPuLiaoWoAdapter.OnDeletePushMessage(){

            @Override
            public void delete(boolean isDelete) {
                // Only true switches the screen into delete mode by swapping the title bar for the
                // delete bar; false leaves the layout as it is.
                if(isDelete){
                    title_bar.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Leaves delete mode by turning the adapter's flag off and restoring the title bar
                // in place of the delete bar.
                puPuLiaoWoAdapter.setShow(false);
                title_bar.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                break;
            case R.id.tv_select_all:
                // Select-all and delete are passed to the adapter, which holds the rows and their
                // selection.
                puPuLiaoWoAdapter.setSelectAll(true);
                break;
            case R.id.tv_delete:
                puPuLiaoWoAdapter.setToDelete(true);
                break;

        }
    }

    public void getPushMessage(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        // The page number is sent as a string.
        params.put("page", page+"");
        HttpUtil.postRequest("https://app-service.example/Common.wp/System/getPushMessageList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if(httpEntity.isResult()&&null != httpEntity.getData()&&httpEntity != null){
                    // Gson needs the TypeToken to keep the element type of the list, which a plain
                    // class literal cannot carry.
                    List<PushMessageList> lists = new Gson().fromJson(httpEntity.getData().toString(),new TypeToken<List<PushMessageList>>(){}.getType());
                    loading.setLoadingFinish();
                    if (lists != null){
                        messageLists.addAll(lists);
                        puPuLiaoWoAdapter.setData(messageLists);
                        recy_sixin.refreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(recy_sixin, LoadingFooter.State.Normal);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    // The empty state is shown only when the first page is empty; an empty later
                    // page just ends the list.
                    if (page == 1 && (lists == null || lists.size() == 0)) {
                        loading.setLoadNull();
                    }
                    // A page with fewer than 5 items is taken as the last one; for example 3 items
                    // on page 2 set the footer to TheEnd.
                    if (lists == null || lists.size() < 5) {
                        RecyclerViewStateUtils.setFooterViewState(SystemPushActivity.this, recy_sixin, page, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // A response without a successful result is sent through onError with the
                    // server message, so it shows the same failure state as a network error.
                    onError(String.valueOf(httpEntity.getMessage()), false);
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(String ex, boolean isOnCallback) {
                // Ends any running pull-to-refresh animation before the failure state is shown.
                recy_sixin.refreshComplete();
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry refetches with the current page value, since page is left
                        // unchanged here.
                        loading.setOnLoad();
                        getPushMessage();
                    }
                });
            }

            @Override
            public void onFinished() {

            }
        });
    }


}

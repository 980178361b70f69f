/*
 * Fetches the user's videos from the server as a paged, pull-to-refresh list and shows upload
 * progress on its items from bus events. getUserVideoList posts the user id cached by CacheUtil
 * and the page counter, parses the JSON array into MyVedio objects and appends them to datas. It
 * then hands datas to UploadingVideoAdapter, which is wrapped by LRecyclerViewAdapter. Refresh
 * resets page to 1 and clears the list, load-more increments page, and both then fetch again.
 * Progress events reach the adapter through onEvent and a Handler.
 */
package com.jaltarix.mio.activity.my.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.star.video.UploadVideoService;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.my.UploadingVideoAdapter;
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
 *
 *    上传中的视频列表
 */


public class UploadingVideoFragment extends MyBaseFragment{

    private LRecyclerView recy_uploaded;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private List<MyVedio> datas;
    private UploadingVideoAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LoadingView loading;
    /**
     * One-based page number sent with each request; the refresh and load-more listeners change it
     * before fetching, so it names the page the next response belongs to.
     */
    private int page=1;


    @Override
    protected int getResource() {
        return R.layout.fragment_my_vedio;
    }

    @Override
    protected void beforeInitView() {
        // The first request starts here, but its callback uses loading, datas and adapter, which
        // are only assigned in initView and initData, so those must run before the response
        // arrives.
        getUserVideoList();
    }

    /**
     * Results are appended, not replaced: the list grows page by page, and only the refresh
     * listener clears it.
     */
    private void getUserVideoList()
    {
        HashMap<String,Object> params=new HashMap<>();
        params.put("wpuser_id",CacheUtil.getUserId(getActivity()));
        params.put("page",page);
        params.put("valid",0);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Video/getUserVideoList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if(entity!=null&&entity.getData()!=null&&entity.isResult()) {
                    LogUtils.e("MyVedio:"+entity.toString());
                    List<MyVedio> data=new Gson().fromJson(entity.getData().toString(),new TypeToken<List<MyVedio>>(){}.getType());
                    // The loading overlay is cleared on any successful response, even one with no
                    // items; on page 1 with an empty or null list it is then switched to its empty
                    // state.
                    loading.setLoadingFinish();
                    if(page==1 && (data==null || data.size()==0))
                    {
                        loading.setLoadNull();
                    }
                    if(data!=null)
                    {
                        datas.addAll(data);
                        adapter.setData(datas);
                        recy_uploaded.refreshComplete();
                        lRecyclerViewAdapter.notifyDataSetChanged();

                    }
                    // Pages are taken to hold 5 items, so a short page ends paging: if page 3
                    // returns 2 items, the footer is set to TheEnd and no further load-more is
                    // expected.
                    if(data==null || data.size()<5) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // The list's refresh state is ended here too, so a failed pull-to-refresh does not
                // leave the spinner running.
                recy_uploaded.refreshComplete();
                loading.setLoadFail();
                // Tapping the failure view retries the same page, because page was not rolled back
                // after the failed request.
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
    protected void initView(View rootView) {
        recy_uploaded= findViewByIdNoCast(R.id.recy_uploaded);
        loading= findViewByIdNoCast(R.id.loading);

    }

    @Override
    protected void initData() {
        datas=new ArrayList<>();
        mLinearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        adapter= new UploadingVideoAdapter(getActivity());
        lRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);
        recy_uploaded.setLayoutManager(mLinearLayoutManager);
        recy_uploaded.setAdapter(lRecyclerViewAdapter);
        recy_uploaded.setRefreshProgressStyle(22);
        recy_uploaded.setArrowImageView(R.mipmap.pull_icon_big);
        recy_uploaded.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the request, so old rows are
                // gone even if the reload fails.
                page=1;
                datas.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                getUserVideoList();
            }
        });
        recy_uploaded.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the fetch, so the request asks for the next page and
                // the footer shows the loading state in the meantime.
                page++;
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recy_uploaded, page, LoadingFooter.State.Loading, null);
                getUserVideoList();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * This no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so adapter.updateProgress runs on that thread, whatever thread posted the event.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1)
            {
                UploadEvent uploadEvent= (UploadEvent) msg.obj;
                adapter.updateProgress(uploadEvent.getVideoId(),uploadEvent);
            }
        }
    };
    @Subscribe
    public void onEvent(UploadEvent event){
        Message message=Message.obtain();
        switch (event.getType()){
            case UploadVideoService.UPLOAD_START:
                Log.e("Upload","开始上传");
                Log.e("Upload","video_id"+event.getVideoId());
                break;
            case UploadVideoService.UPLOAD_PROGRESS:
                // The event itself is the message payload, and what = 1 is the only code the
                // handler acts on.
                message.obj=event;
                message.what=1;
                handler.sendMessage(message);
                break;
            case UploadVideoService.UPLOAD_FINISHED:
                Log.e("Upload","上传完成");
                break;
            case UploadVideoService.UPLOAD_FAILTRUE:
                Log.e("Upload","上传失败");
                break;
            case MyVedioActivity.UPDATA:
                // Puts the list into its refreshing state when MyVedioActivity posts an UPDATA
                // event.
                recy_uploaded.setRefreshing(true);
                break;
            default:
                break;
        }
    }





    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets events arrive before the views exist; a progress event
        // received then would reach adapter before initData has created it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops deliveries after destruction and drops the bus's reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}

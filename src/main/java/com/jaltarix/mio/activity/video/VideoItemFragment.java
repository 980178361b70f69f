/*
 * Shows one category's video list in a pull-to-refresh, load-more LRecyclerView, fetching numbered
 * pages over HTTP. The key from set_type picks the endpoint and the type parameter in get_data.
 * The refresh and load-more listeners share page and isRefresh with the response callback. Refresh
 * resets page to 1 and clears data, load-more increments page, and the callback appends each
 * parsed page to data, which a CommonAdapter renders through an LRecyclerViewAdapter wrapper.
 * LoadingView shows the loading, empty and failure states, and tapping it after a failure starts a
 * refresh again.
 */
package com.jaltarix.mio.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.jaltarix.mio.model.homepage.videos.VideoList;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_video_item)
public class VideoItemFragment extends BaseFragment{
    private final static String TAG = "VideoItemFragment";

    @ViewInject(R.id.video_fragment_recycle)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.video_loading)
    private LoadingView loadingView;

    private CommonAdapter<VideoList> adapter;
    private List<VideoList> data = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page to request next; it starts at 1, refresh resets it to 1 and each load-more adds 1.
     */
    private int page = 1;
    /**
     * 0 before any load, 1 after a refresh, 2 after a load-more; only the value 2 is tested, to
     * tell an empty load-more page from an empty first page.
     */
    private int isRefresh = 0;
    /**
     * Stays null until set_type runs, and get_data's switch on it would throw a
     * NullPointerException, so it must be set before the first load.
     */
    private String type;

    /**
     * all:全部
     * hot:热门
     * actor:演员
     * singer:歌手
     * game:游戏
     * superman:网红
     * boss:BOSS
     * seer:名嘴
     * sport:体育
     */
    public void set_type(String type_str){
        // Must be called before the fragment's view is created, because the first load runs from
        // onViewCreated. A key not handled in get_data keeps the general endpoint and sends no
        // type parameter.
        this.type = type_str;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setPullRefreshEnabled(true);

        // The fragment starts in the loading state until the first response changes it.
        loadingView.setOnLoad();

        init_lv();
        set_listener();
    }

    private void set_listener() {
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer so a TheEnd state left by an earlier load-more does not block
                // load-more on the fresh list.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                page = 1;
                isRefresh = 1;
                // The list is emptied before the request goes out, so it stays blank until the
                // response arrives.
                data.clear();
                adapter.notifyDataSetChanged();

                get_data();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // TheEnd is only set after a load-more returned an empty page, so further
                // scrolling sends no request.
                if (state == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page,
                        LoadingFooter.State.Loading, null);
                // Incremented before the request, so a load-more from page 1 asks for page 2.
                page = page + 1;
                isRefresh = 2;
                get_data();
            }
        });

        // Starts the first load; the retry taps in get_data call this too, to run the refresh path
        // again.
        mRecyclerView.setRefreshing(true);
    }

    private void init_lv() {
        adapter = new CommonAdapter<VideoList>(getActivity(), R.layout.video_lv_item, data) {
            @Override
            protected void convert(ViewHolder holder, VideoList videoList, int position) {
                holder.setText(R.id.video_lv_item_title, videoList.getTitle());
                // Appending "" turns the value into a String for setText.
                holder.setText(R.id.video_lv_item_from, videoList.getUsername() + "");
                holder.setText(R.id.video_lv_item_comment_num, ConversionUtil.get_int(videoList.getComment_num()));
                holder.setText(R.id.video_lv_item_play_num, ConversionUtil.get_int(videoList.getView_num()) + "次播放");
                // The duration is multiplied by 1000 before formatting, so 95 is passed as 95000.
                holder.setText(R.id.video_lv_item_play_time, TimeUtil.getDuration(videoList.getDuration()*1000));
                XutilsImageUtil.display_video((ImageView) holder.getView(R.id.video_lv_item_bg),
                        MD5.geturl(videoList.getCover()));
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The click position runs one ahead of the data index because of the wrapper's
                // row, so position 1 opens data.get(0).
                intent.putExtra("video_id",data.get(position - 1).getVideo_id());
                getActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });

        // The wrapper is what the LRecyclerView shows, so data changes are notified through
        // mLRecyclerViewAdapter rather than adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    private void get_data() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page",page);

        // The general list endpoint, used for "all"; every other handled key switches to the
        // per-category endpoint below.
        String url = "https://api.video-service.example/Common.wp/Video/getVideoList";
        switch (type){
            case "all":
                map.put("type","全部");
                break;
            case "hot":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","热门");
                break;
            case "actor":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","演员");
                break;
            case "singer":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","歌手");
                break;
            case "game":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","游戏");
                break;
            case "superman":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","网红");
                break;
            case "boss":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","BOSS");
                break;
            case "seer":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","名嘴");
                break;
            case "sport":
                url = "https://api.video-service.example/Common.wp/Video/getTypeVideoList";
                map.put("type","体育");
                break;
        }

        LogUtil.i(TAG,"map:" + map.toString());

        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity info) {
                LogUtil.i(TAG,"video list:" + info.toString());
                if (info.isResult()){
                    Gson gson = new Gson();
                    // The data payload is turned back into JSON text and parsed as a list of
                    // VideoList.
                    List<VideoList> list = gson.fromJson(info.getData().toString()
                            , new TypeToken<List<VideoList>>(){}.getType());
                    // A non-empty page is appended and clears the loading state. An empty page
                    // marks the end when it came from a load-more, and otherwise shows the empty
                    // state.
                    if (list != null && list.size() > 0){
                        data.addAll(list);

                        loadingView.setLoadingFinish();
                    }else {
                        if (isRefresh == 2){
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page,
                                    LoadingFooter.State.TheEnd, null);
                        }else {
                            loadingView.setLoadNull();
                        }
                    }
                    // Called for both empty and non-empty results so the pull header always stops.
                    mRecyclerView.refreshComplete();

                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }else {
                    mRecyclerView.refreshComplete();
                    loadingView.setLoadFail();
                    // A failed response leaves a tap on the loading view to show loading again and
                    // rerun the refresh, which resets page to 1.
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            mRecyclerView.setRefreshing(true);
                        }
                    });

                    // Shows the server's message only for a non-success result; network errors
                    // below show no toast.
                    Toast.makeText(getActivity(),info.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {
                // Handles a failed request like a non-success response: stops the header and
                // offers the same tap-to-retry.
                mRecyclerView.refreshComplete();
                loadingView.setLoadFail();
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        mRecyclerView.setRefreshing(true);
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

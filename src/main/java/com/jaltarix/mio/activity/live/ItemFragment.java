/*
 * Shows a two-column grid of live video entries that are loaded page by page from a server, with
 * pull-to-refresh and load-more. onCreateView sets up the grid, and onViewCreated builds the
 * adapter over the shared data list before it registers the listeners. A refresh resets page to 1,
 * clears data and calls get_data; a load-more increments page first. get_data picks the endpoint
 * and status from type and appends the parsed entries to data. It uses isRefresh to decide whether
 * an empty page marks the footer's end or puts the loading view into its empty state.
 */
package com.jaltarix.mio.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.LiveList;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.view.LoadingView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ItemFragment extends BaseFragment {
    /**
     * Used only as the log tag for the raw response in get_data.
     */
    private static final String TAG = "AllItemFragment";
    private LoadingView loadingView;
    private LRecyclerView mRecyclerView;
    private CommonAdapter<LiveList> adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Shared by the adapter, the click handler and get_data: a refresh clears it, and each fetched
     * page is appended to it.
     */
    private List<LiveList> data = new ArrayList<>();
    /**
     * 1-based page number sent with every request; a refresh sets it back to 1, and a load-more
     * increments it before the request.
     */
    private int page = 1;
    /**
     * Set to 1 by a refresh and 2 by a load-more; get_data only checks for 2, to tell an empty
     * extra page apart from an empty first page.
     */
    private int isRefresh = 0;
    /**
     * get_data handles "all", "pre" and "his"; any other value leaves the request URL empty.
     */
    private String type = "all";//判断获取哪个列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_item_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.live_loading);
        loadingView.setOnLoad();
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.live_fragment_recycle);
        // Two spans; init_gv_data later fetches this manager back through getLayoutManager to set
        // its span lookup, so this setup has to run first.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the listeners run, because onRefresh calls
        // adapter.notifyDataSetChanged.
        init_gv_data();
        set_listener();
    }

    /**
     * Only affects requests made after the call, so it must be set before the view is created for
     * the first load to use it.
     */
    public void settype(String my_type) {
        type = my_type;
    }

    private void set_listener() {
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer from a possible TheEnd state, so load-more works again after
                // the list is reloaded.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Normal, null);
                page = 1;
                isRefresh = 1;
                // Cleared before the fetch so that page 1 replaces the old rows instead of being
                // appended after them.
                data.clear();
                adapter.notifyDataSetChanged();
                get_data();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // After an empty extra page the footer is TheEnd; returning here sends no request
                // and leaves page unchanged.
                if (state == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.Loading, null);
                // Advanced before the request so that it asks for the next page, e.g. after page 1
                // has loaded this requests page 2.
                page++;
                isRefresh = 2;
                get_data();
            }
        });
        // Starts the list in its refreshing state for the first load; the retry handlers in
        // get_data use the same call.
        mRecyclerView.setRefreshing(true);
    }

    private void init_gv_data() {
        // Binds each row: title, converted datetime, cover image with rounded corners, and the
        // anchor name after a fixed prefix.
        adapter = new CommonAdapter<LiveList>(getActivity(), R.layout.live_fragment_item, data) {
            @Override
            protected void convert(ViewHolder holder, LiveList list, int position) {
                holder.setText(R.id.live_tv_title, list.getTitle());
                holder.setText(R.id.live_tv_time, TimeUtil.String2String(list.getDatetime()));
                // The options are rebuilt on every bind; the 6 dp radius is converted to pixels
                // for the current screen.
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_XY)//设置图片的缩放模式
                        .setRadius(DensityUtil.dip2px(6))//设置圆角
                        .setIgnoreGif(false)//是否忽略gif图，false表示不忽略
                        .setCrop(true)//是否根据设置的ImageView的大小，自动裁剪多余的部分。使用时必须设置ImageView的大小，和ImageScaleType(ScaleType.CENTER_CROP)。
                        .setFailureDrawableId(R.mipmap.live_loading)//设置加载失败的动画
                        .setLoadingDrawableId(R.mipmap.live_loading)//设置加载中的动画
                        .build();
                x.image().bind((ImageView) holder.getView(R.id.live_img_title), MD5.geturl(list.getCover()), imageOptions);
                holder.setText(R.id.live_tv_zhubo, "主播：" +
                        list.getAdminname());
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // Lets the wrapper's header and footer rows span both grid columns, while each entry takes
        // one column.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(mLRecyclerViewAdapter, manager.getSpanCount()));
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
                // position indexes data directly, and the selected entry's video_id is passed to
                // the detail screen as the "video_id" extra.
                intent.putExtra("video_id", data.get(position).getVideo_id()
                );
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });
    }

    private void get_data() {
        // page is always sent; "pre" and "his" share one endpoint and differ only in the status
        // value, 2 or 3.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        String url = "";
        switch (type) {
            case "all":
                url = "https://app-service.example/Common.wp/LiveVideo/getVideoList";
                break;
            case "pre":
                map.put("status", 2);
                url = "https://app-service.example/Common.wp/LiveVideo/getStatusVideoList";
                break;
            case "his":
                map.put("status", 3);
                url = "https://app-service.example/Common.wp/LiveVideo/getStatusVideoList";
                break;
        }

        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, entity.toString());
                // On a positive result the payload is turned back into text and parsed by Gson;
                // the TypeToken supplies the generic List<LiveList> type.
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    List<LiveList> list = gson.fromJson(entity.getData().toString(),
                            new TypeToken<List<LiveList>>() {
                            }.getType());
                    // A non-empty page is appended and the loading view is hidden.
                    if (list != null && list.size() > 0) {
                        data.addAll(list);
                        loadingView.setLoadingFinish();
                    } else {
                        // An empty page after a load-more means there are no more pages; an empty
                        // first load or refresh shows the empty state instead.
                        if (isRefresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                        } else {
                            loadingView.setLoadNull();
                        }
                    }
                    // Stops the pull indicator in both success branches; the notify goes to the
                    // wrapper so that the header and footer positions stay in step.
                    mRecyclerView.refreshComplete();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A rejected request shows the failure view, which on a click restarts the
                    // refresh, and toasts the server's message.
                    mRecyclerView.refreshComplete();
                    loadingView.setLoadFail();
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                    Toast.makeText(getActivity(), entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // A transport error shows the same retry view but no toast.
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

/*
 * Shows a paged list of one star's videos, fetched by POST with the star_id taken from the
 * launching intent. onCreate builds the title bar and then the list. Pull-to-refresh and
 * scroll-to-end both call getStarVideoList, which posts the page number and merges the Gson-parsed
 * result into videoList, the adapter's backing list. The refresh field records which path started
 * the request (0 for the first load, 1 for refresh, 2 for load more). It decides whether an
 * outcome shows on the full-screen BaseView, in a toast or in the footer, and whether page is
 * rolled back.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.video.ShootingVideoActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.StarVideo;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 明星视频
 */
@ContentView(R.layout.activity_star_video)
public class StarVideoActivity extends BaseActivity {
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;

    /**
     * Binds rows from videoList; the LRecyclerView itself gets the recyclerViewAdapter wrapper,
     * which is also the one notified after data changes.
     */
    private CommonAdapter videoAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Shared between the adapter and the item click handler; it is cleared or appended to only
     * inside the request's success callback.
     */
    private List<StarVideo> videoList = new ArrayList<>();
    /**
     * The page last requested, starting at 1; load more raises it before the request, and a failed
     * load more lowers it again.
     */
    private int page = 1;
    /**
     * 0 until the first refresh or load more starts, then 1 or 2 for the rest of the activity's
     * life, so the full-screen failure view can only appear before either has run.
     */
    private int refresh = 0;

    private int star_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Falls back to -1 when the extra is absent; the value is sent unchanged with every
            // request.
            star_id = getIntent().getIntExtra("star_id", -1);
        }

        initTitle();
        initView();
    }

    private void initTitle() {
        titleView.setCenterText("视频");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setRightIcon(R.mipmap.luxiang);

        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View leftIv) {
                finish();
            }
        });
        titleView.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View rightIv) {
                // Opens the recording screen with no extras.
                startActivity(new Intent(mContext, ShootingVideoActivity.class));
            }
        });
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // Each row shows the comment and play counts as text and the duration formatted by
        // TimeUtil; the cover path goes through MD5.geturl before XutilsImageUtil loads it.
        videoAdapter = new CommonAdapter<StarVideo>(mContext, R.layout.star_video_lv_item, videoList) {
            @Override
            protected void convert(ViewHolder holder, StarVideo data, int position) {
                holder.setText(R.id.video_lv_item_title, data.getTitle());
                holder.setText(R.id.video_lv_item_comment_num, data.getComment_num() + "");
                holder.setText(R.id.video_lv_item_play_num, data.getView_num() + "次播放");
                holder.setText(R.id.video_lv_item_play_time, TimeUtil.getDuration(data.getDuration() * 1000));

                XutilsImageUtil.display((ImageView) holder.getView(R.id.video_lv_item_bg), MD5.geturl(data.getCover()));

                holder.getView(R.id.video_lv_item_from).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };

        recyclerViewAdapter = new LRecyclerViewAdapter(videoAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = 1;
                // Resetting page to 1 together with refresh = 1 makes the success callback replace
                // videoList instead of appending to it.
                page = 1;
                getStarVideoList(page);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skips the call while a request is in flight or after an empty page set TheEnd,
                // so one scroll-to-end cannot raise page twice for one request.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Marking the footer Loading before the request makes the guard above reject
                // repeat calls until a callback sets the footer back to Normal or TheEnd.
                RecyclerViewStateUtils.setFooterViewState(StarVideoActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                refresh = 2;
                page++;
                getStarVideoList(page);
            }
        });
        // Starts the first load through the refresh indicator.
        recyclerView.setRefreshing(true);
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                // The click position is used directly as an index into videoList.
                intent.putExtra("video_id", videoList.get(position).getVideo_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 获取明星视频列表
     *
     * @param page
     */
    private void getStarVideoList(final int page) {
        // Only the first load covers the screen with LOADING; a refresh or load more leaves the
        // current list visible.
        if (refresh == 0) baseView.setState("LOADING", -1);

        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("star_id", star_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getStarVideoList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity data) {
                if (data.isResult()) {
                    baseView.setState("NOMAL", -1);
                    List<StarVideo> list = new Gson().fromJson(data.getData().toString(), new TypeToken<List<StarVideo>>() {
                    }.getType());
                    // A non-empty page is appended, or replaces the list when refresh is 1, and
                    // the footer returns to Normal so load more is allowed again.
                    if (list != null && list.size() > 0) {
                        if (refresh == 1) {
                            videoList.clear();
                            videoList.addAll(list);
                        } else {
                            videoList.addAll(list);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        if (refresh == 0 || refresh == 1) {
                            baseView.setState("EMPTY", -1);
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(StarVideoActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // Stops the pull indicator in every success case, before the adapter is told
                    // that videoList changed.
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // With a false result, the first load shows FAILTRUE and a retry that
                    // re-enters through setRefreshing; later loads only toast the server message
                    // and keep the list.
                    if (refresh == 0) {
                        baseView.setState("FAILTRUE", -1);
                        baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                            @Override
                            public void overLoad() {
                                baseView.setState("LOADING", -1);
                                recyclerView.setRefreshing(true);
                            }
                        });
                    } else {
                        ToastUtil.showToast(mContext, data.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    if (refresh == 2) {
                        // The qualifier is needed because the parameter page shadows the field.
                        // For example, page 3 failing puts the field back to 2, so the next load
                        // more asks for 3 again.
                        StarVideoActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Network errors follow the same branches as a false result, with the message
                // supplied by HttpUtil.
                if (refresh == 0) {
                    baseView.setState("FAILTRUE", -1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            baseView.setState("LOADING", -1);
                            recyclerView.setRefreshing(true);
                        }
                    });
                } else {
                    ToastUtil.showToast(mContext, message);
                }
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    StarVideoActivity.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

/*
 * Shows a paged star popularity ranking as a pull-to-refresh list whose header holds the top entry
 * of page one. onCreate sets up the list, then builds the title, the adapter and the header, and
 * registers the listeners last; the final setRefreshing call in set_listener starts the first
 * load. Refresh and load-more both lead into get_lv_data, which posts the current page number and
 * appends the results to the shared data list that the adapter renders. The fields page, isRefresh
 * and banner_data are shared between the listeners and the response callback. Each response moves
 * the loading view to finished, empty or failed.
 */
package com.jaltarix.mio.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.StarRankList;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.PathTextView;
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
 * 热度排行中心
 */
@ContentView(R.layout.activity_rank)
public class RankActivity extends BaseActivity {
    private static final String TAG = "RankActivity";
    @ViewInject(R.id.activity_rank)
    private LinearLayout rank;
    private List<String> list_img = new ArrayList<>();
    @ViewInject(R.id.rank_title)
    private TitleView rank_title;
    @ViewInject(R.id.rank_recycleview)
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<StarRankList> adapter;
    /**
     * Backing list of the adapter built in init_lv. A refresh clears it and each successful
     * response appends to it, so it holds every loaded page except the banner entry.
     */
    private List<StarRankList> data = new ArrayList<>();
    /**
     * Page number sent with each request. A refresh resets it to 1 and each load-more increments
     * it before the request.
     */
    private int page = 1;
    private ImageView rank_banner_img;
    private TextView rank_banner_score;
    private PathTextView rank_banner_name;
    /**
     * Records what started the current request: 1 for refresh, 2 for load more, 0 before either.
     * Only the value 2 is read, to decide that an empty response means the list has ended rather
     * than that nothing exists.
     */
    private int isRefresh = 0;
    /**
     * Top entry of the first page, shown in the header. It is set only when page 1 returns a
     * non-empty list.
     */
    private StarRankList banner_data;
    @ViewInject(R.id.rank_style)
    private TextView rank_style;                              //规则按钮
    @ViewInject(R.id.rank_loading)
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 2));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.setPullRefreshEnabled(true);
        // Puts the loading view into its loading state until the first response resolves it.
        loadingView.setOnLoad();
        init_title();
        init_lv();
        init_banner();
        // Must come after init_lv and init_banner, because set_listener uses mLRecyclerViewAdapter
        // and starts the first refresh, whose response fills the header views.
        set_listener();
    }

    private void set_listener() {
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer and empties the list before reloading from page 1, so a
                // refresh replaces the list rather than extending it. Notifying here clears the
                // visible rows while the request runs.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                data.clear();
                isRefresh = 1;
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page = 1;
                get_lv_data();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                // Once the footer is TheEnd, which is set when a load-more returns nothing,
                // further scrolling requests no more pages.
                if (state != LoadingFooter.State.TheEnd) {
                    RecyclerViewStateUtils.setFooterViewState(RankActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                    page++;
                    isRefresh = 2;
                    get_lv_data();
                }
            }
        });

        // Placed after both listeners are registered so the refresh it starts reaches onRefresh
        // and loads page 1.
        mRecyclerView.setRefreshing(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent_s = new Intent(mContext, StarMainSecondActivity.class);
                // Opens the star page for the tapped entry's id. The banner entry is not in data,
                // so init_banner gives it its own handler.
                intent_s.putExtra("star_id", data.get(i).getStar_id());
                startActivity(intent_s);
            }

            @Override
            public void onItemLongClick(View view, int i) {
            }
        });
        rank_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankActivity.this, RankRuleActivity.class));
            }
        });
    }

    private void init_banner() {
        // Inflates the header without a parent and registers it as the list header. Its three
        // views are filled by the page-1 banner step in get_lv_data.
        View header = LayoutInflater.from(this).inflate(R.layout.rank_header, null, false);
        RecyclerViewUtils.setHeaderView(mRecyclerView, header);
        rank_banner_score = (TextView) header.findViewById(R.id.rank_banner_score);
        rank_banner_img = (ImageView) header.findViewById(R.id.rank_banner_img);
        rank_banner_name = (PathTextView) header.findViewById(R.id.rank_banner_name);
        rank_banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_s = new Intent(mContext, StarMainSecondActivity.class);
                // Uses banner_data, which is filled by the first successful page-1 response.
                intent_s.putExtra("star_id", banner_data.getStar_id());
                startActivity(intent_s);
            }
        });
    }

    private void init_lv() {
        adapter = new CommonAdapter<StarRankList>(this, R.layout.rank_item, data) {
            @Override
            protected void convert(ViewHolder holder, StarRankList list, int i) {
                // Positions up to 3 show the rank_huo marker and later rows hide it. Both branches
                // set visibility because ViewHolders are reused.
                if (i > 3) {
                    holder.getView(R.id.rank_huo).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rank_huo).setVisibility(View.VISIBLE);
                }
                // Single-digit positions are zero-padded, so 7 shows as "07" and 12 shows as "12".
                if (i < 10) {
                    holder.setText(R.id.rank_number, "0" + i);
                } else {
                    holder.setText(R.id.rank_number, "" + i);
                }
                holder.setText(R.id.rank_name, list.getStarname());
                // The score is truncated to int before formatting, so 12.5 passes 12 to get_int.
                holder.setText(R.id.rank_score, ConversionUtil.get_int((int) list.getScore()) + "积分");
                XutilsImageUtil.display((ImageView) holder.getView(R.id.rank_img), MD5.geturl(list.getHead_pic()), true);
            }
        };
        // Wraps the plain adapter so LRecyclerView can add its header, refresh and footer rows
        // around it.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    private void get_lv_data() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the page number is sent, so the same request serves both refresh and load more.
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getRankStarList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, entity.toString());
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    // Parses the data field of the response as a JSON array of StarRankList.
                    List<StarRankList> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<StarRankList>>() {
                    }.getType());
                    //第一页首位作为头部展示
                    if (1 == page && list != null && list.size() > 0) {
                        banner_data = list.get(0);
                        rank_banner_score.setText(ConversionUtil.get_int((int) banner_data.getScore()) + "积分");
                        rank_banner_name.setText(banner_data.getStarname());
                        XutilsImageUtil.display(rank_banner_img, MD5.geturl(banner_data.getHead_pic()), true);
                        // Removed so the banner entry is not repeated as the first list row.
                        list.remove(0);
                    }
                    // There are three outcomes: rows are appended and loading finishes; an empty
                    // load-more marks the footer TheEnd; any other empty result shows the empty
                    // state. For example, if page 1 returns one entry, it becomes the banner, the
                    // list is empty after removal, isRefresh is 1, and setLoadNull runs.
                    if ((list != null) && (list.size() > 0)) {
                        data.addAll(list);
                        loadingView.setLoadingFinish();
                    } else if (isRefresh == 2) {
                        RecyclerViewStateUtils.setFooterViewState(RankActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                    } else {
                        loadingView.setLoadNull();
                    }
                    // Runs after every branch above, stopping the refresh indicator and redrawing
                    // the list.
                    mRecyclerView.refreshComplete();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A response whose result is false is handled like a network error, and the
                    // server's message is also shown.
                    mRecyclerView.refreshComplete();
                    loadingView.setLoadFail();
                    // Tapping the failure view resets it to loading and starts a refresh, which
                    // reloads from page 1.
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            mRecyclerView.setRefreshing(true);
                        }
                    });
                    ToastUtil.showToast(RankActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // On a network failure, the refresh indicator stops and the same tap-to-retry is
                // offered.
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

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void init_title() {
        // The back icon in the title bar closes this screen.
        rank_title.setLeftIcon(R.mipmap.fanhui);
        rank_title.setCenterText("热度排行");
        rank_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }
}

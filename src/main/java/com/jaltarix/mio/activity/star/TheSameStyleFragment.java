/*
 * Shows a two-column grid of goods for one star and one tag, fetched by POST page by page and
 * opened as web pages on tap. The constructor stores star_id and tag. onViewCreated sends the
 * first request, builds the grid and wires pull-to-refresh and load more, all of which call
 * getGoodsList. getGoodsList merges the Gson-parsed StarRound items into roundList. The refresh
 * field (0 first load, 1 refresh, 2 load more) chooses between the full-screen BaseView, a toast
 * or the footer for each outcome, and whether page is rolled back.
 */
package com.jaltarix.mio.activity.star;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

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
import com.jaltarix.mio.model.star.StarRound;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 同款的Fragment
 */
@ContentView(R.layout.fragment_same_style)
@SuppressLint("ValidFragment")
public class TheSameStyleFragment extends BaseFragment {

    @ViewInject(R.id.baseView)
    private BaseView baseView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    /**
     * Wraps the CommonAdapter; it receives the item click listener, the span lookup and
     * notifyDataSetChanged.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * The page last requested, starting at 1; load more raises it before the request, and a failed
     * load more lowers it again.
     */
    private int page = 1;
    /**
     * 0 until the first refresh or load more starts, then 1 or 2 from then on, so only the very
     * first request can show the full-screen states.
     */
    private int refresh = 0;
    /**
     * The grid's backing list, read by position on item click and changed only in the success
     * callback.
     */
    private List<StarRound> roundList=new ArrayList<>();

    private int star_id;
    private String tag;

    /**
     * Both values are kept for every request; tag is posted under the key "type".
     */
    public TheSameStyleFragment(int star_id, String tag){
        this.star_id=star_id;
        this.tag=tag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first request goes out while refresh is still 0, so it shows the full-screen LOADING
        // state.
        getGoodsList(star_id, tag, page);
        // Two columns per row; the same count is handed to HeaderSpanSizeLookup below.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // Each cell shows the cover through MD5.geturl and XutilsImageUtil, the title, and the
        // price prefixed with the yuan sign.
        recyclerViewAdapter = new LRecyclerViewAdapter(new CommonAdapter<StarRound>(getActivity(), R.layout.star_same_style_item, roundList) {
            @Override
            protected void convert(ViewHolder holder, StarRound starRound, int position) {
                RoundImageView photo_iv = holder.getView(R.id.photo_iv);
                XutilsImageUtil.display(photo_iv, MD5.geturl(starRound.getCover()));
                holder.setText(R.id.name_tv, starRound.getTitle());
                holder.setText(R.id.price_tv, "￥" + starRound.getPrice());
            }
        });
        recyclerView.setAdapter(recyclerViewAdapter);
        // the span lookup needs the wrapping adapter, so it is set once the adapter exists
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(recyclerViewAdapter, manager.getSpanCount()));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = 1;
                // Resetting page to 1 with refresh = 1 makes the success callback replace
                // roundList instead of appending.
                page = 1;
                getGoodsList(star_id, tag, page);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skips the call while a request is in flight or after an empty page set TheEnd,
                // so page cannot be raised twice for one request.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Marking the footer Loading before the request keeps the guard above closed until
                // a callback sets Normal or TheEnd.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, page, LoadingFooter.State.Loading, null);
                refresh = 2;
                page++;
                getGoodsList(star_id, tag, page);
            }
        });
        recyclerView.setRefreshing(true);
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                // The item's location goes out as the "url" extra and its title as "title".
                intent.putExtra("url", roundList.get(position).getLocation());
                intent.putExtra("title", roundList.get(position).getTitle());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 获取同款列表
     *
     * @param star_id
     * @param type
     * @param page
     */
    private void getGoodsList(int star_id, String type, final int page) {
        // Only the first load hides the grid behind LOADING; a refresh or load more keeps the
        // current items visible.
        if (refresh == 0) baseView.setState("LOADING", -1);

        HashMap<String, Object> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("type", type);
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Shop/getGoodsList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity data) {
                if (data.isResult()) {
                    baseView.setState("NOMAL", -1);
                    List<StarRound> list = new Gson().fromJson(data.getData().toString(), new TypeToken<List<StarRound>>() {
                    }.getType());
                    // Non-empty results are appended, or replace the list when refresh is 1, and
                    // the footer returns to Normal so load more works again.
                    if (list != null && list.size() > 0) {
                        if (refresh == 1) {
                            roundList.clear();
                            roundList.addAll(list);
                        } else {
                            roundList.addAll(list);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        // An empty page shows EMPTY on a first load or refresh; on load more it
                        // sets TheEnd, which blocks more pages until a refresh returns items.
                        if (refresh == 0 || refresh == 1) {
                            baseView.setState("EMPTY", -1);
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // With a false result, the first load shows FAILTRUE with a retry that goes
                    // through setRefreshing; later loads toast the server message and keep the
                    // grid.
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
                        ToastUtil.showToast(getActivity(), data.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    if (refresh == 2) {
                        // The qualifier reaches the field past the page parameter. For example,
                        // page 2 failing sets the field back to 1, so the next load more retries
                        // 2.
                        TheSameStyleFragment.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Network errors follow the same branches as a false result, with HttpUtil's
                // message in the toast.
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
                    ToastUtil.showToast(getActivity(), message);
                }
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    TheSameStyleFragment.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

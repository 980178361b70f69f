/*
 * Shows a list of stars by category, with a tag list on the left and a paged star list that
 * supports pull-to-refresh and load-more. getData picks an endpoint from the tag and posts the
 * user id and page number. It parses the returned JSON into StarList items, then replaces or
 * appends the adapter data depending on isMore. The fields tag, page and isMore are shared by tag
 * clicks, refresh, load-more and the response callbacks, and a failed load-more rolls page back.
 * The fragment is registered with EventBus from onCreate to onDestroy: an UpdateDataEvent of type
 * UPDATESTAR reloads the list, and a star tap posts a ToWhoEvent carrying the star_id.
 */
package com.jaltarix.mio.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.status.StatusBarCompat;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.star.StarAdapter;
import com.jaltarix.mio.controller.star.TagAdapter;
import com.jaltarix.mio.model.homepage.ToWhoEvent;
import com.jaltarix.mio.model.star.StarList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关注的明星
 */
@ContentView(R.layout.star_fragment)
public class WoPuStarFragment extends BaseFragment {

    /**
     * Tapping the ydy_layout overlay hides it; initTitle shows it again only while CacheUtil
     * reports no followed stars.
     */
    @Event(value = {R.id.ydy_layout}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ydy_layout:
                ydy_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Event(value = {R.id.tag_lv, R.id.star_lv}, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.tag_lv:
                // Tapping the tag that is already selected does nothing. A new tag resets to page
                // 1 with isMore false so the response replaces the list; for example, position 2
                // loads "演员" page 1 from getTypeStarList.
                if (!tag.equals(tagList[position])) {
                    page = 1;
                    isMore = false;
                    tag = tagList[position];
                    tagAdapter.setSelectPosion(position);
                    getData(tag, page);
                }
                break;
            // Star taps arrive through the recyclerViewAdapter listener set in initView, so this
            // branch does nothing.
            case R.id.star_lv:
                break;
        }
    }

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tag_lv)
    private ListView tag_lv;
    @ViewInject(R.id.star_lv)
    private LRecyclerView star_lv;
    @ViewInject(R.id.ydy_layout)
    private RelativeLayout ydy_layout;
    @ViewInject(R.id.baseView)
    private BaseView baseView;

    private TagAdapter tagAdapter;
    private StarAdapter starAdapter;
    private int who;
    private int refresh = 0;
    /**
     * The page number sent to the server starts at 1. Load-more increments it before requesting,
     * and a failed load-more decrements it back.
     */
    private int page = 1;
    /**
     * Tells the getData callbacks whether a response is appended (load-more) or replaces the list
     * (refresh or tag change).
     */
    private boolean isMore = false;
    /**
     * Must be one of tagList, because getData compares it against "全部" and "热门" to choose the
     * endpoint.
     */
    private String tag = "全部";
    /**
     * Order matches the TagAdapter rows, since onItemClick indexes this array by the clicked
     * position.
     */
    private String[] tagList = {"全部", "热门", "演员", "歌手", "游戏", "网红", "BOSS", "名嘴", "体育"};
    /**
     * Handed to StarAdapter at construction; getData later reassigns this field to each parsed
     * page.
     */
    private List<StarList> starLists = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarCompat.translucentStatusBar(getActivity());
        // who becomes -1 when the key is missing; without arguments it keeps its default of 0.
        if (getArguments() != null)
            who = getArguments().getInt("who", -1);
        // initTitle needs the injected views, so it runs here rather than in onCreate. initView
        // must run before any setRefreshing call, because it attaches the adapter and the refresh
        // listener.
        initTitle();
        initView();

    }

    private LRecyclerViewAdapter recyclerViewAdapter;

    public static final String UPDATESTAR = "updatestar";

    /**
     * Other screens post an UpdateDataEvent with type UPDATESTAR to make this list reload. It is
     * only received while the fragment is registered, between onCreate and onDestroy.
     */
    @Subscribe
    public void onEvent(UpdateDataEvent event) {
        if (UPDATESTAR.equals(event.getType()))
            star_lv.setRefreshing(true);
    }

    /**
     * A null bundle is ignored. Otherwise who is re-read, the overlay visibility is re-evaluated
     * through initTitle, and the list is put into its refreshing state.
     */
    public void updateData(Bundle bundle) {
        if (bundle != null) {
            who = bundle.getInt("who", -1);
            initTitle();

            star_lv.setRefreshing(true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the translucent status bar set there is applied after this
        // color.
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.yello_normal));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        titleView.setCenterText("关注明星");
        titleView.setRightIcon(R.mipmap.xiaofangdajing);
        titleView.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View v) {
                // The magnifier icon opens SearchActivity.
                Intent mIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(mIntent);
            }
        });

        // The overlay is shown only when the cached list of followed stars is empty.
        if (CacheUtil.getFollowStar(getActivity()).size() > 0)
        {
            ydy_layout.setVisibility(View.GONE);
        }
        else
        {
                ydy_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {

        tagAdapter = new TagAdapter(getActivity(), tagList);
        tag_lv.setAdapter(tagAdapter);
        star_lv.setLayoutManager(new LinearLayoutManager(getActivity()));
        starAdapter = new StarAdapter(getActivity(), starLists);
        recyclerViewAdapter = new LRecyclerViewAdapter(starAdapter);
        star_lv.setAdapter(recyclerViewAdapter);
        star_lv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 in replace mode for the current tag.
                page = 1;
                isMore = false;
                getData(tag, page);
            }
        });
        star_lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isMore = true;
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(star_lv);
                // While the footer is Loading, only one page request runs at a time. Once it is
                // TheEnd, which is set after an empty page, further scrolling sends no request.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), star_lv, page, LoadingFooter.State.Loading, null);
                // The page is incremented before the request; for example, from page 1 this asks
                // for page 2, and a failure rolls it back to 1.
                page++;
                getData(tag, page);
            }
        });
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle mBundle = new Bundle();
                // Takes star_id from the adapter's list at the tapped position and posts it as
                // "TO_STAR_MAIN_FRAGMENT" for a subscriber elsewhere to navigate.
                mBundle.putInt("star_id", starAdapter.starLists.get(position).getStar_id());
                EventBus.getDefault().post(new ToWhoEvent("TO_STAR_MAIN_FRAGMENT", mBundle));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Puts star_lv into its refreshing state; the OnRefreshListener above is what resets the
        // page and calls getData.
        star_lv.setRefreshing(true);

    }

    /**
     * 获取数据
     *
     * @param tag
     * @param page
     */
    private void getData(String tag, int page) {
        // Shown for every request, including load-more pages.
        baseView.setState("LOADING", -1);
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        map.put("page", page);
        String URL = "";
        // "全部" uses getStarList and "热门" uses getHotStarList; any other tag uses getTypeStarList
        // with the tag sent as "type".
        if (tag.equals("全部")) {
            URL = "https://api.example/Common.wp/Star/getStarList";
        } else if (tag.equals("热门")) {
            URL = "https://api.example/Common.wp/Star/getHotStarList";
        } else {
            URL = "https://api.example/Common.wp/Star/getTypeStarList";
            map.put("type", tag);
        }
        HttpUtil.postRequest(URL, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // A false isResult is handled here, and transport failures are handled in onError,
                // with the same load-more rollback in both.
                if (entity.isResult()) {
                    baseView.setState("NOMAL", -1);

                    String json = entity.getData().toString();
                    Type listType = new TypeToken<List<StarList>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The TypeToken carries the generic List<StarList> type that Gson needs to
                    // build typed list elements.
                    starLists = gson.fromJson(json, listType);
                    if (isMore) {
                        // An empty load-more page marks the footer TheEnd, which makes onLoadMore
                        // stop; otherwise the items are appended.
                        if (starLists == null || starLists.size() == 0) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), star_lv, page, LoadingFooter.State.TheEnd, null);
                        } else {
                            starAdapter.loadMore(starLists);
                            RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
                        }
                    } else {
                        // An empty first page shows the EMPTY state; a non-empty one replaces the
                        // adapter data and turns pull-to-refresh off.
                        if (starLists == null || starLists.size() == 0) {
                            baseView.setState("EMPTY", -1);
                        } else {
                            starAdapter.setData(starLists);
                            RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
                            star_lv.setPullRefreshEnabled(false);
                        }
                    }

                    // Ends the header animation. The LRecyclerViewAdapter wrapper is notified
                    // because it holds the header and footer rows around StarAdapter.
                    star_lv.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();

                } else {
                    if (isMore) {
                        // Rolls the page back so the next scroll retries the same page; for
                        // example, a failed page 3 resets to 2, and the next load-more asks for 3
                        // again.
                        WoPuStarFragment.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
                        ToastUtil.showToast(getActivity(), entity.getMessage().toString());

                    } else {
                        // A failed first page shows the error state and stops the refresh header.
                        baseView.setState("FAILTRUE", -1);
                        star_lv.refreshComplete();

                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                if (isMore) {
                    WoPuStarFragment.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
                    ToastUtil.showToast(getActivity(), message);
                } else {
                    baseView.setState("FAILTRUE", -1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            // The tag and page captured here are getData's parameters, so a retry
                            // repeats exactly the request that failed.
                            getData(tag, page);

                        }
                    });

                    // Empties the list held in the field before the adapter is notified.
                    starLists.clear();
                    star_lv.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();

                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores the translucent status bar each time the fragment is shown again.
        if (!hidden) {
            StatusBarCompat.translucentStatusBar(getActivity());
        }
    }


}

/*
 * Shows a list of stars the user can follow, split by the category tags in the left-hand list,
 * with pull-to-refresh and load-more paging on the right-hand list. Choosing a tag, refreshing and
 * loading more all go through getData, which picks an endpoint from the tag and posts the user id
 * and page number. The reply is parsed with Gson into StarList items, which replace the adapter
 * data on a first-page load or are appended on a load-more. The isMore flag decides whether
 * results and failures show as full-screen baseView states or only in the list footer and a toast.
 * EventBus registration spans onCreate to onDestroy, and an UPDATESTAR event reloads the list;
 * tapping a star opens StarMainSecondActivity with its star_id.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.jaltarix.mio.activity.homepage.SearchActivity;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.star.StarAdapter;
import com.jaltarix.mio.controller.star.TagAdapter;
import com.jaltarix.mio.model.star.StarList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;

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
 * 关注明星
 */
@ContentView(R.layout.care_star_activity)
public class CareStarActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.baseView)
	private BaseView baseView;
	@ViewInject(R.id.tag_lv)
	private ListView tag_lv;
	@ViewInject(R.id.star_lv)
	private LRecyclerView star_lv;
	private TagAdapter tagAdapter;
	private StarAdapter starAdapter;
	private LRecyclerViewAdapter recyclerViewAdapter;
	
	private int who;
	/**
	 * Page numbers start at 1. The page resets to 1 on a tag change or refresh, goes up on
	 * load-more, and goes back down when a load-more fails, so the next attempt asks for the same
	 * page again.
	 */
	private int page = 1;
	/**
	 * This is true only while a following page is loading; getData and its callbacks use it to
	 * choose between the full-screen state and the footer-plus-toast handling.
	 */
	private boolean isMore = false;
	private String tag = "全部";
	private List<StarList> starLists = new ArrayList<>();
	/**
	 * Indexes in this array match TagAdapter positions, so onItemClick maps a tapped position
	 * straight to a tag. The first two entries get their own endpoints, and any other entry is
	 * sent as the type parameter.
	 */
	private String[] tagList = new String[]{"全部", "热门", "演员", "歌手", "游戏", "网红", "BOSS", "名嘴",
			"体育"};
	/**
	 * ChangeStarDialog posts this type after an unfollow succeeds, so this list reloads.
	 */
	public static final String UPDATESTAR = "updatestar";// 更新关注明星

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		initTitle();
		// Nothing here calls getData directly; the first load starts from the setRefreshing(true)
		// call at the end of initData.
		initData();
	}

	/**
	 * Both lists are bound, but only tag_lv is handled. Tapping the tag that is already selected
	 * does nothing. For example, tapping position 2 while the first tag is selected sets tag to
	 * tagList[2], resets paging and loads page 1 of that type.
	 */
	@Event(value = { R.id.tag_lv, R.id.star_lv }, type = AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.tag_lv:
				if (!tag.equals(tagList[position])) {
					page = 1;
					isMore = false;
					tag = tagList[position];
					tagAdapter.setSelectPosion(position);
					getData(tag, page);
				}
				break;
		}
	}

	private void initTitle() {
		titleView.setLeftIcon(R.mipmap.fanhui);
		titleView.setCenterText("关注明星");
		titleView.setRightIcon(R.mipmap.xiaofangdajing);
		
		titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
			@Override
			public void click(View view) {
				finish();
			}
		});
		titleView.setRightIvListener(new TitleView.RightIvClickListener() {
			@Override
			public void click(View view) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		tagAdapter = new TagAdapter(mContext, tagList);
		tag_lv.setAdapter(tagAdapter);
		star_lv.setLayoutManager(new LinearLayoutManager(mContext));
		star_lv.setRefreshProgressStyle(22);
		star_lv.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
		starAdapter = new StarAdapter(mContext, starLists);
		recyclerViewAdapter = new LRecyclerViewAdapter(starAdapter);
		star_lv.setAdapter(recyclerViewAdapter);
		star_lv.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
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
				// This return stops a second request while one is loading, and stops paging after
				// the server has returned an empty page. Note that isMore has already been set to
				// true when it returns.
				if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
					return;
				}
				RecyclerViewStateUtils.setFooterViewState(CareStarActivity.this, star_lv, 10,
						LoadingFooter.State.Loading, null);
				// The page is raised before the request is sent; both failure paths in getData
				// lower it again.
				page++;
				getData(tag, page);
			}
		});
		recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mContext, StarMainSecondActivity.class);
				// The clicked position is used directly as an index into the adapter's own list.
				intent.putExtra("star_id", starAdapter.starLists.get(position).getStar_id());
				startActivity(intent);
			}
		});
		star_lv.setRefreshing(true);
	}

	/**
	 * The tag and page parameters shadow the fields; the callbacks run later and read the isMore
	 * field as it is at that time.
	 */
	private void getData(final String tag, final int page) {
		if (!isMore) {
			baseView.setState("LOADING", -1);
		}
		String URL = "";
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));
		hashMap.put("page", page);
		// For example, the first tag posts only the user id and page, while a tag such as the
		// third one adds it as "type" to the type endpoint.
		if (tag.equals("全部")) {
			URL = "https://app-service.example/Common.wp/Star/getStarList";
		} else if (tag.equals("热门")) {
			URL = "https://app-service.example/Common.wp/Star/getHotStarList";
		} else {
			URL = "https://app-service.example/Common.wp/Star/getTypeStarList";
			hashMap.put("type", tag);
		}
		HttpUtil.postRequest(URL, hashMap, new HttpUtil.HttpResponseListener() {

			@Override
			public void onSuccess(HttpEntity result) {
				if (result.isResult()) {
					baseView.setState("NOMAL", -1);
					String data = result.getData().toString();
					// This replaces the starLists field with just this response, so it holds the
					// latest page rather than everything shown.
					starLists = new Gson().fromJson(data, new TypeToken<List<StarList>>() {
					}.getType());
					if (isMore) {
						// An empty later page sets the footer to TheEnd, which makes onLoadMore
						// return early from then on.
						if (starLists == null || starLists.size() == 0) {
							RecyclerViewStateUtils.setFooterViewState(CareStarActivity.this,
									star_lv, 10, LoadingFooter.State.TheEnd, null);
						} else {
							starAdapter.loadMore(starLists);
							RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
						}
					} else {
						// An empty first page shows the EMPTY state. Otherwise the data replaces
						// the list and pull-to-refresh is turned off.
						if (starLists == null || starLists.size() == 0) {
							baseView.setState("EMPTY", -1);
						} else {
							starAdapter.setData(starLists);
							star_lv.setPullRefreshEnabled(false);
							RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
						}
					}
					star_lv.refreshComplete();
					recyclerViewAdapter.notifyDataSetChanged();
				} else {
					// When the server reports a failure, a load-more rolls the page back and shows
					// the server message, while a first-page load shows the failure state.
					if (isMore) {
						CareStarActivity.this.page--;
						RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
						ToastUtil.showToast(mContext,
								result.getMessage().toString());
					} else {
						baseView.setState("FAILTRUE", -1);
					}
					star_lv.refreshComplete();
				}
			}

			@Override
			public void onError(String msg, boolean isOnCallback) {
				if (isMore) {
					CareStarActivity.this.page--;
					RecyclerViewStateUtils.setFooterViewState(star_lv, LoadingFooter.State.Normal);
					ToastUtil.showToast(mContext, msg);
				} else {
					baseView.setState("FAILTRUE", -1);
					// Retrying from the failure view calls getData again with the same tag and
					// page this request used.
					baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
						@Override
						public void overLoad() {
							getData(tag, page);
						}
					});
					starLists.clear();
					star_lv.refreshComplete();
					recyclerViewAdapter.notifyDataSetChanged();
				}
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
	public void onDestroy() {
		super.onDestroy();
		// This matches the register call in onCreate, so events stop once the activity is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(UpdateDataEvent event) {
		// Only UPDATESTAR events are handled; the reload goes through the same refresh path as a
		// pull-down.
		if (UPDATESTAR.equals(event.getType())) {
			star_lv.setRefreshing(true);
		}
	}
}

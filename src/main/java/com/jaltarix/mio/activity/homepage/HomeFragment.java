/*
 * Home tab screen: a pull-to-refresh news list whose header holds an image carousel and three
 * shortcut links. onViewCreated builds the list adapter, requests the carousel once, inflates the
 * header and then wires every listener, ending with a call that puts the list into its refreshing
 * state. News requests are driven by the shared fields page and isRefresh. The refresh and
 * load-more listeners set these fields before calling get_lv_data. Its callback appends into data,
 * the list backing the inner adapter, and then notifies the wrapping adapter. The title bar opens
 * a code scanner, and opens search for logged-in users.
 */
package com.jaltarix.mio.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaltarix.mio.activity.live.LiveActivity;
import com.jaltarix.mio.activity.my.status.StatusBarCompat;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.rank.RankActivity;
import com.jaltarix.mio.activity.video.VideoActivity;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.BannerList;
import com.jaltarix.mio.model.homepage.NewsList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.JpushUtils;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.TitleView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.zbar.lib.CaptureActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.home_fragment)
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    //返回的list
    private List<BannerList> list;
    /**
     * Image URLs built from each carousel entry's md5 value, kept in the same order as list so
     * carousel slot i shows entry i.
     */
    private List<String> list_img = new ArrayList<>();
    private CommonAdapter<NewsList> adapter;
    /**
     * Backing list handed to the inner adapter in init_lv; it is cleared and appended to in place,
     * so the adapter shows changes once the wrapper is notified.
     */
    private List<NewsList> data = new ArrayList<>();
    private Banner banner;
    private TextView zhibo;
    private TextView video;
    private TextView ranck;
    /**
     * One-based page number sent with the news request: load-more increments it before requesting
     * and refresh resets it to 1, so after two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Which listener started the current request: 0 until either listener runs, 1 for pull
     * refresh, 2 for load-more; it only decides how an empty page is reported.
     */
    private int isRefresh = 0;
    /**
     * Wraps the inner adapter to add header and footer support; this file sends data-change
     * notifications and registers item clicks on this wrapper.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<BannerList> data_banner = new ArrayList<>();
    @ViewInject(R.id.home_titleview)
    private TitleView home_title;
    @ViewInject(R.id.home_recycleview)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.home_loading)
    private LoadingView loadingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The init order matters: init_lv creates mLRecyclerViewAdapter and init_banner assigns
        // banner and the three shortcut views, and set_listener dereferences all of them, so
        // running it earlier would throw a NullPointerException.
        super.onViewCreated(view, savedInstanceState);
        //设置顶部多余控件
        StatusBarCompat.translucentStatusBar(getActivity());
        //设置LayoutManager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //设置头部加载样式
        recyclerView.setRefreshProgressStyle(22);
        //设置箭头图片
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setPullRefreshEnabled(true);
        // The loading view stays in its loading state until a successful news response calls
        // setLoadingFinish.
        loadingView.setOnLoad();
        init_title();
        init_lv();
        init_banner();
        set_listener();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    private void set_listener() {
        //设置刷新
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is reset first so a list that had reached TheEnd can load more again
                // after refreshing; old items are cleared and the list shows empty until the first
                // page arrives.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                data.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                isRefresh = 1;
                page = 1;
                get_lv_data();
            }
        });
        //加载更多
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once an empty page has set the footer to TheEnd, further scrolls to the bottom
                // are ignored until a refresh resets it.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, page, LoadingFooter.State.Loading, null);
                // page is advanced before the request so get_lv_data asks for the next page, and
                // isRefresh 2 lets an empty reply mark the end of the list.
                page++;
                isRefresh = 2;
                get_lv_data();
            }
        });
        // Called only after the refresh listener is registered, so the list opens in its
        // refreshing state.
        recyclerView.setRefreshing(true);
        //设置点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("news_id", data.get(position).getNews_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //设置轮播图的点击监听事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks are ignored until carousel data has loaded; position is treated as
                // one-based, so position 1 reads list index 0, and entries whose jump id is 0 do
                // nothing.
                if (list != null && list.size() > 0) {
                    if (list.get(position - 1).getJump_id() != 0) {
                        JpushUtils.toIntent(list.get(position - 1).getType(), list.get(position - 1).getJump_id(), getActivity(), list.get(position - 1).getExtra());
                    }
                }
            }
        });
        zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                getActivity().startActivity(intent);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                getActivity().startActivity(intent);
            }
        });
        ranck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), RankActivity.class));
            }
        });
    }

    private void init_banner() {
        get_banner_data();
        // The header is inflated without a parent and attached as the list's header, so the
        // carousel and shortcut views live there rather than in the fragment layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null, false);
        banner = (Banner) view.findViewById(R.id.home_banner);
        zhibo = (TextView) view.findViewById(R.id.home_zhibo);
        video = (TextView) view.findViewById(R.id.home_video);
        ranck = (TextView) view.findViewById(R.id.home_rank);
        RecyclerViewUtils.setHeaderView(recyclerView, view);
    }

    /**
     * 获取首页的图片
     */
    /*请求参数：
     *无须传递任何参数
     **/
    private void get_banner_data() {
        // The carousel endpoint takes no parameters, so an empty map is posted.
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.postRequest("https://app-service.example/Common.wp/Index/getIndexBanner", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, "banner:" + entity.toString());
                // On a true result the data is parsed as a JSON array of BannerList; on a false
                // result the server message is toasted and the carousel keeps whatever it showed
                // before.
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    list = gson.fromJson(entity.getData().toString(), new TypeToken<List<BannerList>>() {
                    }.getType());
                    // Cleared before refilling so a repeated response replaces the image URLs
                    // instead of appending duplicates.
                    list_img.clear();
                    for (BannerList banenr : list) {
                        list_img.add(MD5.geturl(banenr.getMd5()));
                    }
                    XutilsImageUtil.set_banner(banner, list_img);
                } else {
                    Toast.makeText(getActivity(), entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void init_title() {
        home_title.setLeftIcon(R.mipmap.saoyisao);
        home_title.setCenterText("首页");
        home_title.setRightIcon(R.mipmap.fangdajing);
        //设置左边图标的监听
        home_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                //打开二维码扫描界面
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        });
        //设置右边图标的监听
        home_title.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View view) {
                // Search opens only when CacheUtil reports a logged-in user; otherwise a toast
                // asks the user to log in first.
                if (CacheUtil.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "搜索前请先登录!");
                }
            }
        });
    }

    private void init_lv() {
        // Each NewsList row fills text, counts and a cover image into home_lv_item; because data
        // is shared by reference, appended items appear once the wrapper is notified.
        adapter = new CommonAdapter<NewsList>(getActivity(), R.layout.home_lv_item, data) {
            @Override
            protected void convert(ViewHolder holder, NewsList newsList, int position) {
                holder.setText(R.id.home_lv_item_text, newsList.getIntro());
                holder.setText(R.id.home_lv_item_title, newsList.getTitle());
                holder.setText(R.id.home_lv_item_lable, newsList.getSource());
                holder.setText(R.id.home_lv_item_zan, ConversionUtil.get_int(newsList.getAgree_num()));
                holder.setText(R.id.home_lv_item_cmment, ConversionUtil.get_int(newsList.getComment_num()));
                LogUtil.i(TAG, "md5:" + MD5.geturl(newsList.getCover()));
                // The cover value is turned into a URL with the same MD5.geturl call used for the
                // carousel images.
                XutilsImageUtil.display((ImageView) holder.getView(R.id.home_lv_item_img), MD5.geturl(newsList.getCover()), 6);
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * 获取列表中的数据
     */
    /*请求参数：
     *page	页数
     **/
    private void get_lv_data() {
        // Only the current page is posted; what the reply means is decided from isRefresh when it
        // arrives.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/News/getNewsList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // Any true result, even an empty page, hides the loading view.
                    loadingView.setLoadingFinish();
                    Gson gson = new Gson();
                    List<NewsList> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<NewsList>>() {
                    }.getType());
                    LogUtil.i(TAG, "list:" + list);
                    // A non-empty page is appended after the existing items. An empty page shows a
                    // toast when isRefresh is 0 and marks the footer TheEnd when it is 2. After a
                    // pull refresh (1) it adds nothing, so the list stays empty.
                    if (list != null && list.size() > 0) {
                        data.addAll(list);
                    } else {
                        if (isRefresh == 0) {
                            Toast.makeText(getActivity(), "没有相关数据", Toast.LENGTH_SHORT).show();
                        } else if (isRefresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // The refresh indicator is stopped and the wrapper notified in every
                    // true-result case.
                    recyclerView.refreshComplete();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A false result gets the same recovery as onError, plus a toast with the
                    // server message. The indicator stops, the footer returns to Normal so
                    // load-more can run again, and the loading view shows failure.
                    recyclerView.refreshComplete();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    loadingView.setLoadFail();
                    // Tapping the failure view puts it back into loading and sets the list
                    // refreshing again, the same call set_listener makes at startup.
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingView.setOnLoad();
                            recyclerView.setRefreshing(true);
                        }
                    });
                    Toast.makeText(getActivity(), entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String ex, boolean isOnCallback) {
                // Same recovery as a false result, but with no toast.
                recyclerView.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                loadingView.setLoadFail();
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingView.setOnLoad();
                        recyclerView.setRefreshing(true);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not rerun onViewCreated, so the translucent status
        // bar is reapplied each time this tab becomes visible.
        if (!hidden) {
            StatusBarCompat.translucentStatusBar(getActivity());
        }
    }
}

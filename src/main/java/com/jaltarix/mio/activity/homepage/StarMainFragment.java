/*
 * Displays one star's home page: a header with the star's details, banner and action buttons sits
 * above a paged, pull-to-refresh list of that star's news. Setup inflates the header and wires its
 * clicks, and then initData fires two independent requests: one for the news page and one for the
 * star details. When the detail request succeeds it fills starDetail, which the title bar, banner
 * and header layout read. The refresh field records which flow started a news request, 0 for the
 * first load, 1 for pull-to-refresh and 2 for load-more, so that the shared callbacks know whether
 * to replace, append or roll back. EventBus events and new bundle arguments can switch the star
 * later.
 */
package com.jaltarix.mio.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.MeetStarDetailActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.CareStarActivity;
import com.jaltarix.mio.activity.star.ChangeStarDialog;
import com.jaltarix.mio.activity.star.CircleActivity;
import com.jaltarix.mio.activity.star.NoisyActivity;
import com.jaltarix.mio.activity.star.StarAlbumActivity;
import com.jaltarix.mio.activity.star.StarFanActivity;
import com.jaltarix.mio.activity.star.HtmlShowActivity;
import com.jaltarix.mio.activity.star.StarVideoActivity;
import com.jaltarix.mio.activity.star.TravelActivity;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.NewsList;
import com.jaltarix.mio.model.homepage.ToWhoEvent;
import com.jaltarix.mio.model.star.StarDetail;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.JpushUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:明星首页
 */

@ContentView(R.layout.star_activity)
public class StarMainFragment extends BaseFragment {
    /**
     * Event type that rebuilds the header and reloads the current star through the list's refresh.
     */
    public static final String UPDATESTAR="updatestar";
    /**
     * Event type whose data carries a new star id as a decimal string before the same rebuild and
     * reload.
     */
    public static final String UPDATESTARALL="updateStarAll";
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    /**
     * Menu popup opened from the title bar's right icon; the right-icon click uses it to decide
     * between opening and dismissing.
     */
    private PopupWindow rightWindow;
    /**
     * Created in onCreate and shared by ShareUtil and onActivityResult, so share results from the
     * Tencent SDK reach the same listener.
     */
    private BaseUiListener mListener;
    private ChangeStarDialog changeStarDialog;
    @ViewInject(R.id.ydy_layout)
    private LinearLayout ydy_layout;
    private ProgressBar progressBar;
    /**
     * Star shown on this page; it is -1 when the arguments lack "star_id", and onEvent or
     * updateData can replace it.
     */
    private int star_id;
    /**
     * Stays null until getStarDetail succeeds, so every handler that reads it depends on the
     * detail request having finished first.
     */
    private StarDetail starDetail;
    private TextView dl_tv, mxjj_tv, content_tv, mxfs_tv, time_tv, light_num_tv, qz_tv, zp_tv, sp_tv, zb_tv, xc_tv, light_sp_tv, agree_content_tv, agree_num_tv,agree_tv,buy_tv;
    private ImageView mxtx_iv;
    private LinearLayout mxfs_layout;
    private LinearLayout all_layout,light_layout,agree_layout;
    private RelativeLayout buy_layout;
    private Banner banner;
    /**
     * Mirrors the server's is_light flag as set in initLayout; the light button skips lightStar
     * while it is true.
     */
    private boolean isLight;
    private TextView light_qz_tv;
    /**
     * When true, initLayout shows the ydy_layout overlay, which is hidden again by tapping it.
     */
    private boolean guide = false;
    /**
     * Current news page, 1-based; load-more raises it before the request and the failure paths
     * lower it again.
     */
    private int page = 1;
    /**
     * 0 = first load, 1 = pull-to-refresh, 2 = load-more; it decides list handling, loading-state
     * display and whether errors are toasted.
     */
    private int refresh = 0;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    /**
     * Backing list shared by newsListAdapter; it is mutated in place and then followed by
     * notifyDataSetChanged.
     */
    private List<NewsList> newsLists = new ArrayList<>();
    private CommonAdapter newsListAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read after the view exists because initView needs the injected views and
        // the header.
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            star_id = getArguments().getInt("star_id", -1);
            guide = getArguments().getBoolean("guide");
            ACache mCache = ACache.get(getActivity());
            // Caches the id under "startId" so other screens can read the current star;
            // getStarDetail later overwrites it with the id the server returns.
            mCache.put("startId", String.valueOf(star_id));
        }
        initView();
        initData();
    }

    public void initData() {
        // Resets to first-load mode so the detail request shows the full-page LOADING state and
        // news errors stay silent.
        refresh = 0;
        page = 1;
        newsLists.clear();

        // Both requests run asynchronously and in parallel; neither waits for the other, and the
        // header is filled only by the detail callback.
        getStarNewsList(page);
        getStarDetail(star_id);
    }

    /**
     * Switches to another star from a bundle; a null bundle leaves everything unchanged.
     */
    public void updateData(Bundle bundle){
       if(bundle!=null){
           star_id= bundle.getInt("star_id",-1);
           guide = bundle.getBoolean("guide");
           ACache mCache = ACache.get(getActivity());
           mCache.put("startId", String.valueOf(star_id));
           // Rebuilds the header and adapter from scratch before reloading, so the previous star's
           // header views and listeners are replaced rather than reused.
           initView();
           initData();
       }
    }

    private void initTitle() {
        // Called only from the detail success path, where starDetail has just been set.
        titleView.setCenterText(starDetail.getStarname());
        titleView.setRightIcon(R.mipmap.caidan);
        titleView.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View v) {
                // Toggle: a click opens a new popup unless one is already showing, in which case
                // it dismisses it.
                if (!(rightWindow != null && rightWindow.isShowing())) {
                    showPopupwindow(v);
                } else {
                    rightWindow.dismiss();
                }

            }
        });
        // Left icon: a followed star shows one of two sign-in icons depending on is_sign; any
        // other star shows the plain back icon.
        if(starDetail.getIs_follow()==1){
            if(starDetail.getIs_sign()==1){
                titleView.setLeftIcon(R.mipmap.qiandao2);
            }else {
                titleView.setLeftIcon(R.mipmap.qiandao1);
            }
        }else {
            titleView.setLeftIcon(R.mipmap.fanhui);
        }
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                // The click follows the same branches as the icon. A followed and unsigned star
                // signs in, a followed and signed star just toasts, and an unfollowed star posts a
                // ToWhoEvent with "who" = 4.
                if(starDetail.getIs_follow()==1){
                    if(starDetail.getIs_sign()==0){
                        sign();
                    }else {
                        ToastUtil.showToast(getActivity(),"已签到");
                    }
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putInt("who", 4);
                    EventBus.getDefault().post(new ToWhoEvent("TO_STAR_FRAGMENT",bundle));
                }

            }
        });

    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Inflated with the content view as parent only for layout params (attach is false),
        // because the header is handed to the list adapter below.
        View headView= LayoutInflater.from(getActivity()).inflate(R.layout.star_home_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        all_layout = headView.findViewById(R.id.all_layout);
        light_layout=headView.findViewById(R.id.light_layout);
        dl_tv = headView.findViewById(R.id.dl_tv);
        agree_layout=headView.findViewById(R.id.agree_layout);
        buy_layout=headView.findViewById(R.id.buy_layout);
        agree_content_tv = headView.findViewById(R.id.agree_content_tv);
        agree_tv=headView.findViewById(R.id.agree_tv);
        agree_num_tv = headView.findViewById(R.id.agree_num_tv);
        content_tv = headView.findViewById(R.id.content_tv);
        buy_tv=headView.findViewById(R.id.buy_tv);
        light_sp_tv = headView.findViewById(R.id.light_sp_tv);
        banner = headView.findViewById(R.id.banner);
        mxjj_tv = headView.findViewById(R.id.mxjj_tv);
        mxtx_iv = headView.findViewById(R.id.mxtx_iv);
        mxfs_tv = headView.findViewById(R.id.mxfs_tv);
        time_tv = headView.findViewById(R.id.time_tv);
        mxfs_layout = headView.findViewById(R.id.mxfs_layout);
        light_num_tv = headView.findViewById(R.id.light_num_tv);
        progressBar = headView.findViewById(R.id.progressBar);
        light_qz_tv = headView.findViewById(R.id.light_qz_tv);
        qz_tv = headView.findViewById(R.id.qz_tv);
        zp_tv = headView.findViewById(R.id.zp_tv);
        sp_tv = headView.findViewById(R.id.sp_tv);
        zb_tv = headView.findViewById(R.id.zb_tv);
        xc_tv = headView.findViewById(R.id.xc_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        // Binds each NewsList to a row. Counts are prefixed with "" to turn them into strings, so
        // that they are not taken as resource ids by setText.
        newsListAdapter = new CommonAdapter<NewsList>(getActivity(), R.layout.star_home_item, newsLists) {
            @Override
            protected void convert(ViewHolder holder, NewsList item, int position) {
                holder.setText(R.id.zx_title_tv, item.getTitle());
                holder.setText(R.id.zx_content_tv, item.getIntro());
                holder.setText(R.id.zx_from_tv,"来源于："+item.getSource());
                holder.setText(R.id.zx_time_tv, item.getDatetime());
                holder.setText(R.id.zx_zan_tv,""+item.getAgree_num());
                holder.setText(R.id.zx_cmment_tv,""+item.getComment_num());
                XutilsImageUtil.display(holder.<ImageView>getView(R.id.zx_iv), MD5.geturl(item.getCover()), 10);
            }
        };
        recyclerViewAdapter = new LRecyclerViewAdapter(newsListAdapter);
        // The header must be added before setAdapter so the details section scrolls as the list's
        // first row.
        recyclerViewAdapter.addHeaderView(headView);
        recyclerView.setAdapter(recyclerViewAdapter);


        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1 and reloads both the news and the details;
                // refresh = 1 makes the news callback replace the list.
                refresh = 1;
                page = 1;
                getStarNewsList(page);
                getStarDetail(star_id);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores the trigger while a load is already running or after the server returned
                // an empty page, which prevents duplicate page requests and paging past the end.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                // Only the news list is fetched on load-more; refresh = 2 makes the callback
                // append results and roll back page on failure.
                refresh = 2;
                page = page + 1;
                getStarNewsList(page);

            }
        });
        // Called last because it attaches listeners to the header views and recyclerViewAdapter
        // created above.
        initListener();
    }

    private void initListener() {
        mxjj_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
                // Opens the star's introduction as a web page, titled with the star name and using
                // the location field as the URL.
                intent.putExtra("title", starDetail.getStarname());
                intent.putExtra("url", starDetail.getLocation());
                startActivity(intent);
            }
        });
        mxfs_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarFanActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });
        // Both circle entries, in the light layout and in the full layout, open the same screen
        // with "who" = 1.
        light_qz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("star_id", star_id);
                intent.putExtra("who", 1);
                startActivity(intent);
            }
        });
        qz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CircleActivity.class);
                intent.putExtra("star_id", star_id);
                intent.putExtra("who", 1);
                startActivity(intent);
            }
        });
        zp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarAlbumActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });
        // As with the circle entries, the light-layout and full-layout video entries both open the
        // same video screen.
        sp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarVideoActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });
        light_sp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StarVideoActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });
        zb_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoisyActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });
        xc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TravelActivity.class);
                intent.putExtra("star_id", star_id);
                startActivity(intent);
            }
        });

        dl_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lighting requires following; an already lit star (isLight) makes the click do
                // nothing.
                if(starDetail.getIs_follow()==1){
                    if (!isLight) {
                        lightStar();
                    }
                }else {
                    ToastUtil.showToast(getActivity(), "关注明星后，才能点亮明星!");
                }

            }
        });

        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Votes with empty province and city values.
                voteStar("","");
            }
        });

        buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MeetStarDetailActivity.class);
                // The star id is passed under the "meetStar_id" key expected by the meet-star
                // detail screen.
                intent.putExtra("meetStar_id",star_id);
                startActivity(intent);
            }
        });

        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // News details require a logged-in user; otherwise only a toast is shown and
                // nothing opens.
                if (!CacheUtil.isLogin(getActivity())) {
                    ToastUtil.showToast(getActivity(), "获取资讯详情请先登录!");
                } else {
                    Intent intent = new Intent(getActivity(), NewsActivity.class);
                    intent.putExtra("news_id", newsLists.get(position).getNews_id());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Returns early when there are no banner entries, because the position is used as
                // an index into that list.
                if(starDetail.getBanner()==null || starDetail.getBanner().size()==0){
                    return;
                }
                // banner positions start at 1
                StarDetail.BannerBean bannerBean=starDetail.getBanner().get(position-1);
                // A jump id of 0 means the banner has no target, so nothing is opened.
                if(bannerBean.getJump_id()!=0)
                JpushUtils.toIntent(bannerBean.getType(),bannerBean.getJump_id(),getActivity(),bannerBean.getExtra());
            }
        });
    }


    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // Avatar, fan count, light count and the banner are filled only when the star has at least
        // one banner entry; without one these header views keep their inflated defaults.
        if(starDetail.getBanner()!=null && starDetail.getBanner().size()>0){
            XutilsImageUtil.display(mxtx_iv, MD5.geturl(starDetail.getHead_pic()), true);
            mxfs_tv.setText("粉丝:"+starDetail.getFollow_num());
            // Example: light_num 2500 shows "当前已有2500人开启", and with max 100000 the bar stands at
            // 2.5%.
            light_num_tv.setText("当前已有"+starDetail.getLight_num()+"人开启");
            progressBar.setProgress(starDetail.getLight_num());
            progressBar.setMax(100000);
            banner.setBannerStyle(4);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // The banner was given BannerBean objects, so each path is cast back and its
                    // md5 field is turned into the image URL.
                    StarDetail.BannerBean bannerBean= (StarDetail.BannerBean) path;
                    XutilsImageUtil.display(imageView, MD5.geturl(bannerBean.getMd5()));
                }
            });
            banner.setImages(starDetail.getBanner());
            banner.setBannerAnimation(Transformer.Default);
            // Auto-play is off, so the banner changes only when swiped.
            banner.isAutoPlay(false);
            banner.setIndicatorGravity(6);
            banner.start();
        }
    }


    /**
     * 明星详情
     */
    private void getStarDetail(int star_id) {
        // Only the first load replaces the page with the LOADING state; refreshes keep the current
        // content and rely on the list's own indicator.
        if (refresh == 0) {
            baseView.setState("LOADING", -1);
        }
        HashMap<String, Object> params = new HashMap<>();
        // Sends the user id with the star id, which lets the reply carry per-user flags such as
        // is_follow, is_sign, is_light and is_vote.
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("star_id", star_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getStarDetail", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    baseView.setState("NOMAL", -1);
                    starDetail = new Gson().fromJson(String.valueOf(httpEntity.getData()), StarDetail.class);
                    ACache mCache = ACache.get(getActivity());
                    // Replaces the cached "startId" with the id the server returned for this star.
                    mCache.put("startId", String.valueOf(starDetail.getStar_id()));
                    // Title, banner and header layout are redrawn on every successful detail load,
                    // including the reloads after lighting or voting.
                    initTitle();
                    initBanner();
                    initLayout();
                } else {
                    // A failed first load shows the empty page; a failed refresh keeps the current
                    // content and shows the server message instead.
                    if (refresh == 0) {
                        baseView.setState("EMPTY", -1);
                    } else {
                        ToastUtil.showToast(getActivity(), httpEntity.getMessage().toString());
                    }

                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(final String message, boolean isOnCallback) {
                ToastUtil.showToast(getActivity(), message);
                // Any transport error shows the failure page, and its retry hands the reload to
                // the list's refresh (refresh = 1), not to initData.
                baseView.setState("FAILTRUE", -1);
                baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                    @Override
                    public void overLoad() {
                        baseView.setState("LOADING", -1);
                        recyclerView.setRefreshing(true);
                    }
                });

            }
        });
    }

    /**
     * 资讯列表
     */
    private void getStarNewsList(int page) {
        // The star comes from the field, while the page comes from the argument, so callers pass
        // the already updated page number.
        HashMap<String, Object> params = new HashMap<>();
        params.put("star_id", star_id);
        params.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getStarNewsList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    List<NewsList> dataList = new Gson().fromJson(httpEntity.getData().toString(), new TypeToken<List<NewsList>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        // Pull-to-refresh replaces the list; first load and load-more append.
                        // First load starts from the list that initData already cleared.
                        if (refresh == 1) {
                            newsLists.clear();
                            newsLists.addAll(dataList);
                        } else {
                            newsLists.addAll(dataList);
                        }
                        // A non-empty page puts the footer back to Normal so the next scroll to
                        // the bottom can load again.
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        // With an empty page, a refresh clears the list and tells the user, the
                        // first load just clears it, and load-more marks the footer TheEnd so
                        // onLoadMore stops asking.
                        if (refresh == 1) {
                            newsLists.clear();
                            Toast.makeText(getActivity(), "没有相关资讯", Toast.LENGTH_SHORT).show();
                        } else if (refresh == 0) {
                            newsLists.clear();
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // Ends the refresh indicator and redraws for every successful reply, empty or
                    // not.
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.refreshComplete();
                    if (refresh == 2) {
                        // The page was raised before this load-more request, so lowering it makes
                        // the next load-more ask for the same page again. Example: page 3 fails,
                        // page returns to 2, and the retry asks for 3.
                        StarMainFragment.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                    // Errors from the first load stay silent because the detail request already
                    // drives that screen's state.
                    if(refresh!=0)
                    ToastUtil.showToast(getActivity(), httpEntity.getMessage().toString());
                }

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    StarMainFragment.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
                if(refresh!=0)
                ToastUtil.showToast(getActivity(), message);

            }
        });
    }

    /*
    * 签到
    * */
    private void sign() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("star_id", star_id);
        // The Auth endpoints take pass10 from CacheUtil along with the user id.
        params.put("pass10", CacheUtil.getPassword10(getActivity()));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/signStar", params, new HttpUtil.HttpResponseListener() {


            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    try {
                        JSONObject jsonObject=new JSONObject(httpEntity.getData().toString());
                        // A reply without an integer "day" throws JSONException, which skips the
                        // icon and flag update below, so the UI stays unsigned.
                        int day=jsonObject.getInt("day");
                        titleView.setLeftIcon(R.mipmap.qiandao2);
                        // Updating the local flag means the next left-icon click shows "已签到"
                        // without reloading the details.
                        starDetail.setIs_sign(1);
                        ToastUtil.showToast(getActivity(), "连续签到"+day+"天");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showToast(getActivity(), "签到失败！");

                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(getActivity(), message);

            }
        });
    }

    /**
     * 点亮
     */
    private void lightStar() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("star_id", star_id);
        params.put("pass10", CacheUtil.getPassword10(getActivity()));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/lightStar", params, new HttpUtil.HttpResponseListener() {


            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(getActivity(), "点亮成功！");
                    dl_tv.setBackgroundResource(R.mipmap.dianliang2);
                    // The button is disabled at once, and the reload then redraws the header from
                    // the server's new state.
                    dl_tv.setEnabled(false);
                    getStarDetail(star_id);
                } else {
                    ToastUtil.showToast(getActivity(), "点亮失败！");

                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(getActivity(), message);

            }
        });
    }



    /**
     * 投票
     */
    private void voteStar(String province,String city) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        params.put("star_id", star_id);
        params.put("province", province);
        params.put("city", city);
        params.put("pass10", CacheUtil.getPassword10(getActivity()));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/voteStar", params, new HttpUtil.HttpResponseListener() {


            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(getActivity(), "投票成功！");
                    agree_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                    agree_tv.setText("已投票");
                    agree_tv.setEnabled(false);
                    // Reloading the details refreshes the vote count and may switch the layout
                    // through initLayout.
                    getStarDetail(star_id);
                } else {
                    ToastUtil.showToast(getActivity(), "投票失败！");
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(getActivity(), message);
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // The guide overlay follows the guide flag from the arguments or the bundle on every
        // detail load.
        if (guide) {
            ydy_layout.setVisibility(View.VISIBLE);
        } else {
            ydy_layout.setVisibility(View.GONE);
        }
        // Layout choice: an unfollowed star shows the light layout. A followed star that
        // is_lighting shows the full layout, with the buy area when selling or the vote area
        // otherwise. A followed star that is not yet lighting shows the light layout with the
        // light button.
        if(starDetail.getIs_follow()==1){
           if(starDetail.getIs_lighting()==1){
               light_layout.setVisibility(View.GONE);
               all_layout.setVisibility(View.VISIBLE);
               if(starDetail.getIs_selling()==1){
                   agree_layout.setVisibility(View.GONE);
                   buy_layout.setVisibility(View.VISIBLE);
               }else {
                   agree_layout.setVisibility(View.VISIBLE);
                   buy_layout.setVisibility(View.GONE);
                   // The vote button reflects is_vote from the server, so after voteStar's reload
                   // it stays disabled as "已投票".
                   if(starDetail.getIs_vote()==1){
                       agree_tv.setEnabled(false);
                       agree_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                       agree_tv.setText("已投票");
                   }else {
                       agree_tv.setEnabled(true);
                       agree_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                       agree_tv.setText("投票");
                   }
                   // Example: vote_num 12 shows "已投12票".
                   agree_num_tv.setText("已投"+starDetail.getVote_num()+"票");
               }

           }else {
               light_layout.setVisibility(View.VISIBLE);
               all_layout.setVisibility(View.GONE);
               // isLight is set here as well as the button state, because the light button's click
               // handler checks the field rather than the button.
               if(starDetail.getIs_light()==1){
                   isLight = true;
                   dl_tv.setEnabled(false);
                   dl_tv.setBackgroundResource(R.mipmap.dianliang2);
                   dl_tv.setText("");
               }else {
                   isLight = false;
                   dl_tv.setEnabled(true);
                   dl_tv.setBackgroundResource(R.mipmap.dianliang);
               }
           }
        }else {
            light_layout.setVisibility(View.VISIBLE);
            all_layout.setVisibility(View.GONE);
        }
    }

    private void showPopupwindow(View view) {
        // A new popup view and window are built on each open, and rightWindow always refers to the
        // latest one.
        View v = View.inflate(getActivity(), R.layout.change_star_popwindow, null);
        TextView share_tv = v.findViewById(R.id.share_tv);
        TextView change_tv = v.findViewById(R.id.change_tv);
        TextView care_tv = v.findViewById(R.id.care_tv);
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                rightWindow.dismiss();

                // Passes mListener so the share result comes back through onActivityResult to the
                // same listener.
                ShareUtil.share(getActivity(),mListener,"star",star_id+"",starDetail.getStarname());
            }
        });
        change_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                rightWindow.dismiss();
                changeStarDialog = new ChangeStarDialog(getActivity(), R.style.bottomDialog);
                // The dialog is given the followed-star list only when it is non-empty; otherwise
                // it opens without updateData.
                if (CacheUtil.getFollowStar(getActivity()).size() > 0) {
                    changeStarDialog.updateData(CacheUtil.getFollowStar(getActivity()),true);
                }
                changeStarDialog.show();
            }
        });
        care_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                startActivity(new Intent(getActivity(), CareStarActivity.class));
                rightWindow.dismiss();
            }
        });
        // Focusable, and with a background set, so that a touch outside or the back key dismisses
        // it.
        rightWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rightWindow.setOutsideTouchable(true);
        rightWindow.setBackgroundDrawable(new BitmapDrawable());
        rightWindow.showAsDropDown(view);


    }

    /**
     * xUtils binds this handler to the guide overlay; tapping it hides the overlay until the next
     * detail load with guide set.
     */
    @Event(value = {R.id.ydy_layout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ydy_layout:
                ydy_layout.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Tencent SDK so share callbacks reach mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // whole fragment lifetime, even while no view exists.
        EventBus.getDefault().register(this);
        // Created here so it exists before any share from the popup or any activity result.
        mListener=new BaseUiListener(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateDataEvent event){
        // Both event types rebuild the header and adapter and then reload through the list's
        // refresh (refresh = 1) rather than initData.
        if(UPDATESTAR.equals(event.getType())){
            initView();
            recyclerView.setRefreshing(true);
        }else if(UPDATESTARALL.equals(event.getType())){
            // The event data must be a decimal integer string; anything else throws
            // NumberFormatException before the view is rebuilt.
            star_id=Integer.parseInt(event.getData());
            initView();
            recyclerView.setRefreshing(true);
        }

    }
}

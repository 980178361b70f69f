/*
 * Shows one star's landing screen: a pull-to-refresh news list whose header holds the star's
 * profile, banner, fan and light counts, and the light, vote and buy controls. onCreate registers
 * with EventBus, reads star_id and builds the views. initView ends with setRefreshing(true), and
 * the refresh listener it installs is where getStarDetail and getStarNewsList first run. The
 * detail response fills starDetail, which initTitle, initBanner, initLayout and most header click
 * handlers read. The refresh field (0 default, 1 pull, 2 load more) is shared by every pending
 * callback and decides how a response is merged into newsLists and whether an error is toasted.
 * After a successful light or vote, an UpdateDataEvent is posted that this activity's own
 * subscriber also receives, so it rebuilds the views and reloads.
 */
package com.jaltarix.mio.activity.star;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.MeetStarDetailActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.NewsList;
import com.jaltarix.mio.model.star.StarDetail;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.JpushUtils;
import com.jaltarix.mio.util.MD5;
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
 * Module:   明星（落地）
 */
@ContentView(R.layout.star_second_activity)
public class StarMainSecondActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    /**
     * Page number for the news list. Pull-to-refresh resets it to 1, load-more adds 1 before the
     * request, and a failed load-more takes the 1 back.
     */
    private int page=1;
    /**
     * Read by both request callbacks when they return, so the value set by the most recent trigger
     * decides how every pending response is handled.
     */
    private int refresh=0;//0：默认 1:下拉刷新，2：上拉加载
    /**
     * Renders the rows from newsLists. The request callbacks change that same list object in place
     * and then notify the wrapper adapter.
     */
    private CommonAdapter newsListAdapter;
    /**
     * Wraps newsListAdapter so the inflated header view sits above the news rows.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    private List<NewsList> newsLists=new ArrayList<NewsList>();
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private ChangeStarDialog changeStarDialog;
    private PopupWindow rightWindow;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    //顶部初始化视图
    private LinearLayout all_layout,light_layout;//状态
    private TextView dl_tv;
    private LinearLayout agree_layout;//点亮用
    private RelativeLayout buy_layout;//点亮用
    private TextView agree_content_tv,agree_tv,agree_num_tv,content_tv,buy_tv,light_sp_tv;
    private Banner banner;
    private TextView mxjj_tv;
    private ImageView mxtx_iv;
    private TextView mxfs_tv,time_tv;
    private LinearLayout mxfs_layout;
    private TextView light_num_tv;
    private ProgressBar progressBar;
    private TextView light_qz_tv,qz_tv,zp_tv,sp_tv,zb_tv,xc_tv;
    /**
     * Null until the first successful detail response. Click handlers that read it assume that
     * response has already arrived.
     */
    private StarDetail starDetail;
    /**
     * Gets -1 when the launching intent carries no "star_id" extra, and that -1 is sent to the
     * server as it is.
     */
    private int star_id;
    /**
     * Set by initLayout from is_light. When true, the light button's click does nothing, so a
     * second light request is not sent.
     */
    private boolean isLight;
    /**
     * Event type that only rebuilds and reloads, keeping the current star_id.
     */
    public static final String UPDATESTAR = "updatestar";
    /**
     * Event type whose data is a star id as a decimal string. The subscriber parses it into
     * star_id before reloading.
     */
    public static final String UPDATESTARALL = "updateStarAll";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android M on, content is laid out under the status bar and the status bar icons are
        // drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registered here and unregistered in onDestroy, so onEvent only receives events during
        // this span.
        EventBus.getDefault().register(this);
        star_id = getIntent().getIntExtra("star_id",-1);
        // star_id must be read first, because initView starts the refresh that sends it in both
        // requests.
        initView();
    }

    /**
     * Runs after each successful detail response, so the center title follows the latest star
     * name.
     */
    private void initTitle() {
        titleView.setCenterText(starDetail.getStarname());
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }
    @Event(value = {},type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * Chooses which header block is shown from the starDetail flags. Example: is_follow=1,
     * is_lighting=1, is_selling=0, is_vote=1 shows the vote block with a disabled "已投票" button and
     * the vote count. is_selling=1 instead shows the buy block.
     */
    private void initLayout() {
        if (starDetail.getIs_follow() == 1) {
            if (starDetail.getIs_lighting() == 1) {
                //点亮完成
                light_layout.setVisibility(View.GONE);
                all_layout.setVisibility(View.VISIBLE);
                if (starDetail.getIs_selling() == 1) {
                    agree_layout.setVisibility(View.GONE);
                    buy_layout.setVisibility(View.VISIBLE);
                } else {
                    agree_layout.setVisibility(View.VISIBLE);
                    buy_layout.setVisibility(View.GONE);
                    if (starDetail.getIs_vote() == 1) {
                        agree_tv.setEnabled(false);
                        agree_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                        agree_tv.setText("已投票");
                    }else {
                        agree_tv.setEnabled(true);
                        agree_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                        agree_tv.setText("投票");
                    }
                    agree_num_tv.setText("已投" + starDetail.getVote_num() + "票");
                }

            } else {
                //没有点亮
                light_layout.setVisibility(View.VISIBLE);
                all_layout.setVisibility(View.GONE);
                // Only this branch updates isLight and the light button. For an unfollowed star,
                // the button keeps whatever state it had before.
                if (starDetail.getIs_light() == 1) {
                    isLight = true;
                    dl_tv.setEnabled(false);
                    dl_tv.setBackgroundResource(R.mipmap.dianliang2);
                    // Clears the label, so only the lit background image stays on the button.
                    dl_tv.setText("");
                }else {
                    isLight = false;
                    dl_tv.setEnabled(true);
                    dl_tv.setBackgroundResource(R.mipmap.dianliang);
                }
            }
        } else {
            //未关注
            light_layout.setVisibility(View.VISIBLE);
            all_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflated without a parent. The view becomes the list header through addHeaderView
        // further down.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.star_home_head,null);
        all_layout=headerView.findViewById(R.id.all_layout);
        light_layout=headerView.findViewById(R.id.light_layout);
        dl_tv=headerView.findViewById(R.id.dl_tv);
        agree_layout=headerView.findViewById(R.id.agree_layout);
        buy_layout=headerView.findViewById(R.id.buy_layout);
        agree_content_tv=headerView.findViewById(R.id.agree_content_tv);
        agree_tv=headerView.findViewById(R.id.agree_tv);
        agree_num_tv=headerView.findViewById(R.id.agree_num_tv);
        content_tv=headerView.findViewById(R.id.content_tv);
        buy_tv=headerView.findViewById(R.id.buy_tv);
        light_sp_tv=headerView.findViewById(R.id.light_sp_tv);
        banner=headerView.findViewById(R.id.banner);
        mxjj_tv=headerView.findViewById(R.id.mxjj_tv);
        mxtx_iv=headerView.findViewById(R.id.mxtx_iv);
        mxfs_tv=headerView.findViewById(R.id.mxfs_tv);
        time_tv=headerView.findViewById(R.id.time_tv);
        mxfs_layout=headerView.findViewById(R.id.mxfs_layout);
        light_num_tv=headerView.findViewById(R.id.light_num_tv);
        progressBar=headerView.findViewById(R.id.progressBar);
        light_qz_tv=headerView.findViewById(R.id.light_qz_tv);
        qz_tv=headerView.findViewById(R.id.qz_tv);
        zp_tv=headerView.findViewById(R.id.zp_tv);
        sp_tv=headerView.findViewById(R.id.sp_tv);
        zb_tv=headerView.findViewById(R.id.zb_tv);
        xc_tv=headerView.findViewById(R.id.xc_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // The adapter keeps a reference to newsLists, so clear and addAll in the callbacks become
        // visible after notifyDataSetChanged.
        newsListAdapter=new CommonAdapter(mContext,R.layout.star_home_item,newsLists) {
            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                NewsList newsList= (NewsList) item;
                viewHolder.setText(R.id.zx_title_tv,newsList.getTitle());
                viewHolder.setText(R.id.zx_content_tv,newsList.getIntro());
                viewHolder.setText(R.id.zx_from_tv,"来源于："+newsList.getSource());
                viewHolder.setText(R.id.zx_time_tv,newsList.getDatetime());
                // The counts are prefixed with an empty string so that setText receives text and
                // not an int.
                viewHolder.setText(R.id.zx_zan_tv,""+newsList.getAgree_num());
                viewHolder.setText(R.id.zx_cmment_tv,""+newsList.getComment_num());
                XutilsImageUtil.display((ImageView) viewHolder.getView(R.id.zx_iv),MD5.geturl(newsList.getCover()),10);
            }
        };
        recyclerViewAdapter=new LRecyclerViewAdapter(newsListAdapter);
        recyclerViewAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(recyclerViewAdapter);
        // A pull, or setRefreshing(true), sets mode 1 and page 1, then reloads page 1 of news and
        // the star detail at the same time.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh=1;
                page=1;
                getStarNewsList(page);
                getStarDetail(star_id);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores the scroll trigger while a page is still loading or after the end was
                // reached. This stops overlapping requests and stops page from growing past the
                // last page.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading || state==LoadingFooter.State.TheEnd) {
                    return;
                }

                // The footer is set to Loading before the request. The guard above uses this to
                // block repeat triggers until a callback sets Normal or TheEnd.
                RecyclerViewStateUtils.setFooterViewState(StarMainSecondActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                refresh=2;
                page=page+1;
                getStarNewsList(page);
            }
        });
        // Starts the first load through the refresh listener, because initView calls neither
        // request directly.
        recyclerView.setRefreshing(true);
        // Listeners are attached only after the header views and recyclerViewAdapter exist, since
        // they reference both.
        initListener();
    }

    /**
     * Every handler reads starDetail or star_id when it is clicked, not when it is attached, so
     * they pick up the latest detail response.
     */
    private void initListener() {
        mxjj_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlShowActivity.class);
                intent.putExtra("title",starDetail.getStarname());
                // The profile link opens the star's location field as the URL, with the star name
                // as the page title.
                intent.putExtra("url",starDetail.getLocation());
                startActivity(intent);
            }
        });
        //粉丝
        mxfs_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StarFanActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        //圈子
        light_qz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, CircleActivity.class);
                intent.putExtra("star_id",star_id);
                intent.putExtra("who",2);
                startActivity(intent);
            }
        });
        qz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, CircleActivity.class);
                intent.putExtra("star_id",star_id);
                intent.putExtra("who",2);
                startActivity(intent);
            }
        });
        //全部照片
        zp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StarAlbumActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        //全部视频
        sp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StarVideoActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        light_sp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StarVideoActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        //全部专辑
        zb_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NoisyActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        xc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TravelActivity.class);
                intent.putExtra("star_id",star_id);
                startActivity(intent);
            }
        });
        //点亮
        dl_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfollowed users only get a toast. Followed users whose star is already lit get
                // nothing, because isLight is true.
                if (starDetail.getIs_follow() == 1) {
                    if (!isLight) {
                        lightStar();
                    }
                }else {
                    ToastUtil.showToast(mContext, "关注明星后，才能点亮明星!");
                }
            }
        });
        //投票
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Votes with an empty province and city.
                voteStar("","");
            }
        });
        //购买
        buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,MeetStarDetailActivity.class);
                // Sends the star id as the meet-star id expected by the detail screen.
                intent.putExtra("meetStar_id",star_id);
                startActivity(intent);

            }
        });
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a cached login, opening the news item is refused.
                if (!CacheUtil.isLogin(mContext)) {
                    ToastUtil.showToast(mContext, "获取资讯详情请先登录!");
                    return;
                }
                Intent intent=new Intent(mContext,NewsActivity.class);
                intent.putExtra("news_id",newsLists.get(position).getNews_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Returns early when there are no banner entries, so get(position-1) is never
                // called on an empty list.
                if (starDetail.getBanner() == null || starDetail.getBanner().size() == 0) {
                    return;
                }
                // banner positions start at 1
                StarDetail.BannerBean bannerBean = starDetail.getBanner().get(position-1);
                // A jump_id of 0 marks a banner with no target, so the tap does nothing.
                if (bannerBean.getJump_id() == 0) {
                    return;
                }
                JpushUtils.toIntent(bannerBean.getType(),bannerBean.getJump_id(),mContext,bannerBean.getExtra());
            }
        });
    }
    /*** 初始化banner*/
    private void initBanner() {
        // Avatar, fan count, light count and progress are set only when the banner list is
        // non-empty. An empty or null banner leaves them as they were.
        if (starDetail.getBanner() != null && starDetail.getBanner().size() > 0) {
            XutilsImageUtil.display(mxtx_iv,MD5.geturl(starDetail.getHead_pic()),true);
            mxfs_tv.setText("粉丝:"+starDetail.getFollow_num());
            light_num_tv.setText("当前已有"+starDetail.getLight_num()+"人开启");
            //点亮进度条
            progressBar.setProgress(starDetail.getLight_num());
            progressBar.setMax(100000);
            // 设置banner样式
            banner.setBannerStyle(4);
            // 设置图片加载器
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Each image item is a BannerBean from setImages below, so the loader casts it
                    // back and loads the image URL built from its md5 field.
                    StarDetail.BannerBean bannerBean= (StarDetail.BannerBean) path;
                    XutilsImageUtil.display(imageView,MD5.geturl(bannerBean.getMd5()));
                }
            });
            // 设置banner动画效果
            banner.setImages(starDetail.getBanner());
            banner.setBannerAnimation(Transformer.Default);
            // 设置自动轮播，默认为true
            banner.isAutoPlay(false);
            // 设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            // banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }
    /**
     * 获取明星资料详情 明星资讯
     */
    private void getStarDetail(int star_id) {
        // The full-screen loading state is shown only in mode 0. Pull and load-more already show
        // their own indicators.
        if(refresh==0){
            baseView.setState("LOADING", -1);
        }
        HashMap<String,Object> hashMap=new HashMap<>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));
        hashMap.put("star_id",star_id);
        HttpUtil.postRequest("https://api-host.example/Common.wp/Star/getStarDetail", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(final HttpEntity entity) {
                if(entity.isResult()){
                    baseView.setState("NOMAL", -1);
                    // Replaces starDetail as a whole. The three init calls then redraw the title,
                    // banner and header blocks from the new object, in that order.
                    starDetail = new Gson().fromJson(String.valueOf(entity.getData()), StarDetail.class);
                    initTitle();
                    initBanner();
                    initLayout();
                }else{
                    // A failed result empties the page in mode 0. Otherwise the current content
                    // stays and the server message is toasted.
                    if(refresh==0){
                        baseView.setState("EMPTY", -1);
                    }else{
                        ToastUtil.showToast(mContext,entity.getMessage().toString());
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext,message);
                baseView.setState("FAILTRUE", -1);
                // The retry hook puts the view back into loading and starts a new refresh, which
                // requests both the news and the detail again.
                baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                    @Override
                    public void overLoad() {
                        baseView.setState("LOADING", -1);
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




    /**
     * 获取该明星的相关资讯列表
     */
    private void getStarNewsList(final int page) {

        // The page parameter hides the field of the same name, which is why the rollbacks below
        // write StarMainSecondActivity.this.page.
        HashMap<String,Object> hashMap=new HashMap<String,Object>();
        hashMap.put("star_id",star_id);
        hashMap.put("page",page);

        HttpUtil.postRequest("https://api-host.example/Common.wp/Star/getStarNewsList", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(final HttpEntity entity) {
                if(entity.isResult()){
                    List<NewsList> dataList = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<NewsList>>() {
                    }.getType());
                    // A non-empty page replaces the list in mode 1 and is appended in modes 0 and
                    // 2. An empty page clears the list in modes 0 and 1, and in mode 2 marks the
                    // footer TheEnd.
                    if(dataList!=null&&dataList.size()>0) {
                        if(refresh==1) {
                            newsLists.clear();
                            newsLists.addAll(dataList);
                        }else {
                            newsLists.addAll(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }else {
                        if (refresh == 1) {
                            newsLists.clear();
                            Toast.makeText(mContext,"没有相关资讯",Toast.LENGTH_SHORT).show();
                        }else if(refresh==0){
                            newsLists.clear();
                        }else if(refresh==2){
                            // page is not decremented here. Example: page 3 comes back empty, page
                            // stays 3, and further load-more triggers are blocked by TheEnd.
                            RecyclerViewStateUtils.setFooterViewState(StarMainSecondActivity.this,recyclerView,10,LoadingFooter.State.TheEnd,null);
                        }
                    }
                    // Both the success path and the failure path call refreshComplete, so the pull
                    // header stops whichever mode started the request.
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                }else{
                    if(refresh != 0) {
                        ToastUtil.showToast(mContext,entity.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    if(refresh==2){
                        // Undoes the increment made by onLoadMore. Example: page 2 moved to 3, the
                        // request failed, page goes back to 2, and the next load-more asks for 3
                        // again.
                        StarMainSecondActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Same rollback rule as a failed result. A network error in mode 0 shows no toast.
                if(refresh != 0) {
                    ToastUtil.showToast(mContext,message);
                }
                recyclerView.refreshComplete();
                if(refresh==2){
                    StarMainSecondActivity.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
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


    private void sign() {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("wpuser_id",CacheUtil.getUserId(mContext));
        hashMap.put("star_id",star_id);
        hashMap.put("pass10",CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://api-host.example/Auth.wp/Star/signStar", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(final HttpEntity entity) {
                if (entity.isResult()) {
                    try {
                        JSONObject day = new JSONObject(entity.getData().toString());
                        int signday = day.getInt("day");
                        titleView.setLeftIcon(R.mipmap.qiandao2);
                        starDetail.setIs_sign(1);
                        ToastUtil.showToast(mContext, "连续签到" + signday + "天");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, "签到失败！");
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /*** 点亮明星*/
    private void lightStar() {
        // Sends the user id, star id and the cached pass10 value to the light endpoint.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("wpuser_id",CacheUtil.getUserId(mContext));
        hashMap.put("star_id",star_id);
        hashMap.put("pass10",CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://api-host.example/Auth.wp/Star/lightStar", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(final HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(mContext, "点亮成功！");
                    // Marks the button as lit right away, then reloads the detail, which runs
                    // initLayout with the server's flags.
                    dl_tv.setBackgroundResource(R.mipmap.dianliang2);
                    dl_tv.setEnabled(false);
                    getStarDetail(star_id);
                    // The activity's own subscriber also receives this event: it parses the id
                    // back into star_id, rebuilds the views and refreshes again.
                    EventBus.getDefault().post(new UpdateDataEvent(UPDATESTARALL,""+star_id));
                } else {
                    ToastUtil.showToast(mContext, "点亮失败！");
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*** 明星投票*/
    private void voteStar(String province,String city) {
        // province and city are passed through as given. The only caller in this class passes
        // empty strings.
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("wpuser_id",CacheUtil.getUserId(mContext));
        hashMap.put("star_id",star_id);
        hashMap.put("province",province);//省
        hashMap.put("city",city);//市
        hashMap.put("pass10",CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://api-host.example/Auth.wp/Star/voteStar", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(final HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(mContext, "投票成功！");
                    // The button is disabled right away, so it cannot be tapped again while the
                    // detail reload runs.
                    agree_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                    agree_tv.setText("已投票");
                    agree_tv.setEnabled(false);
                    getStarDetail(star_id);
                    // Posted only on success, so other subscribers reload only when the vote was
                    // accepted.
                    EventBus.getDefault().post(new UpdateDataEvent(UPDATESTARALL,""+star_id));
                } else {
                    ToastUtil.showToast(mContext, "投票失败！");
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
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
        // Pairs with the register call in onCreate, so this instance receives no events after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both handled types call initView again, which inflates a new header and builds a new adapter
     * over the same newsLists. Other event types are ignored.
     */
    @Subscribe
    public void onEvent(UpdateDataEvent event) {
        if(UPDATESTAR.equals(event.getType())){
            initView();
            recyclerView.setRefreshing(true);
        }else if(UPDATESTARALL.equals(event.getType())){
            // Integer.parseInt throws NumberFormatException if the event data is not a decimal
            // integer, and this happens before any view is rebuilt.
            star_id=Integer.parseInt(event.getData());
            initView();
            recyclerView.setRefreshing(true);
        }


    }
}

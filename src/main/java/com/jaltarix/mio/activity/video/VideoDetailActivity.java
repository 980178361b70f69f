/*
 * Shows one video's detail page: a player at the top, the video's metadata, related stars, a
 * collapsible list of related videos, and a comment list with a hot tab and a paged newest tab,
 * plus sharing, collecting, commenting and liking. onCreate binds the views and sets up the share
 * SDKs, then reads video_id, builds the comment adapter, starts the detail and related-video
 * requests, and only then attaches listeners, because those listeners use the adapters created
 * earlier. The comment list always displays the shared data list. The hot tab refills it from the
 * hot_comment cache, while the newest tab reloads it from the server page by page, coordinated
 * through page, isRefresh and load_finish. Orientation changes resize the player between a 220dp
 * portrait strip and full screen.
 */
package com.jaltarix.mio.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.news.ReplyActivity;
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.activity.news.ShareDialog;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.base.WeiboListener;
import com.jaltarix.mio.model.homepage.news.CommentBean;
import com.jaltarix.mio.model.homepage.videos.VideoDetail;
import com.jaltarix.mio.model.homepage.videos.VideoList;
import com.jaltarix.mio.model.share.ShareData;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.DeviceUtil;
import com.jaltarix.mio.util.GsonUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.MyScrollView;
import com.jaltarix.mio.view.VideoItemView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is attached and the annotated fields and click handlers are bound only when
 * x.view().inject(this) runs in onCreate, so no view field may be touched before that call.
 */
@ContentView(R.layout.activity_video_detail)
public class VideoDetailActivity extends Activity {

    @ViewInject(R.id.video_detail_recycleview)
    private LRecyclerView mRecyclerView;          //评论列表
    /**
     * Wraps the comment CommonAdapter so the LRecyclerView can show its loading footer; item
     * clicks and change notifications go through this wrapper rather than the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<CommentBean> adapter;        //评论列表adapter

    /**
     * Recreated on every tap of the comment bar; video_comment_send dismisses whichever instance
     * is current when the post returns.
     */
    private CommentDialog comment;

    private IWeiboShareAPI mWeiboShareAPI = null;
    private Tencent mTencent;
    /**
     * Assigned just before each QQ share and also handed to Tencent.onActivityResultData, so the
     * QQ result reaches the listener of the latest share.
     */
    private BaseUiListener mListener;
    private IWXAPI api;                           //微信分享API
    private WeiboListener mWeiboListener;

    @ViewInject(R.id.video_detail_scrollview)
    private MyScrollView scrollView;
    @ViewInject(R.id.video_detail_layout)
    private LinearLayout video_detail_layout;   //评论
    @ViewInject(R.id.video_share)
    private ImageView video_share;           //分享
    @ViewInject(R.id.video_colletion)
    private ImageView video_collection;     //收藏图标
    @ViewInject(R.id.video_reply_number)
    private TextView video_comment_num;    //评论数量
    @ViewInject(R.id.video_detail_title)
    private TextView video_title;               //标题
    @ViewInject(R.id.video_detail_publish_time)
    private TextView publish_time;          //时间
    @ViewInject(R.id.video_detail_publish_describle)
    private TextView discrible;                //详细介绍
    @ViewInject(R.id.video_detail_play_num)
    private TextView play_num;                  //播放次数
    @ViewInject(R.id.video_detail_person_img)
    private ImageView person_img;       //发布人头像
    @ViewInject(R.id.video_detail_person_name)
    private TextView person_name;         //发布人姓名
    @ViewInject(R.id.video_detail_person_from)
    private TextView person_from;         //发布人简介
    @ViewInject(R.id.video_detail_person_time)
    private TextView person_time;         //发布时间
    @ViewInject(R.id.video_detail_relatestar)
    private LinearLayout video_detail_relate_star;      //相关艺人
    @ViewInject(R.id.video_detail_relative_video)
    private RecyclerView recycle_relate_video;          //相关视频
    private CommonAdapter<VideoList> adapter_video_list;      //相关视频adapter

    @ViewInject(R.id.video_detail_relative_video_empty)
    private TextView relate_video_empty;             //相关视频list为空
    @ViewInject(R.id.video_radio_group)
    private RadioGroup video_radio_group;            //评论栏目
    @ViewInject(R.id.video_detail_more_video)
    private TextView more_video;
    @ViewInject(R.id.video_detail_comment_hot)
    private RadioButton comment_hot;
    @ViewInject(R.id.video_detail_comment_new)
    private RadioButton comment_new;

    @ViewInject(R.id.itemView)
    private VideoItemView itemView;
    @ViewInject(R.id.video_loading)
    private LoadingView loadingView;

    /**
     * Starts empty and is replaced wholesale by the parsed response in get_detail_data; video id,
     * title, collect flag and hot comments are all read from it afterwards.
     */
    private VideoDetail detail = new VideoDetail();

    /**
     * Page number of the newest-comments feed. It is reset to 1 on refresh, incremented before
     * each load-more, and decremented again if that load fails.
     */
    private int page = 1;
    /**
     * Id of the video to show, taken from the launching intent; it defaults to 0 when the extra is
     * missing and is sent with the detail, related and comment requests.
     */
    private int video_id;

    /**
     * Number of related videos shown while the list is collapsed.
     */
    private int VIEW_VIDEO_LIST = 3;
    /**
     * Cache of the hot comments that came with the detail response, so switching back to the hot
     * tab needs no request.
     */
    private List<CommentBean> hot_comment = new ArrayList<>();
    private List<CommentBean> data = new ArrayList<>();          //评论列表数据
    private List<VideoList> data_relate_video = new ArrayList<>();   //相关视频列表数据
    /**
     * The subset of data_relate_video that actually backs the related-video adapter: either its
     * first VIEW_VIDEO_LIST entries or all of them.
     */
    private List<VideoList> data_relate_video_view = new ArrayList<>(); //列表一定数量
    /**
     * 0 marks a fresh load whose empty result leaves the footer Normal; 1 marks a load-more whose
     * empty result sets the footer to TheEnd and whose failure rolls back page.
     */
    private int isRefresh = 0;
    /**
     * False while a comment page request is in flight, so reaching the bottom again cannot start
     * an overlapping load; both success and error set it back to true.
     */
    private boolean load_finish = true;
    private int expand_video = 0;//0为收缩，1为展开

    private static final String TAG = "VideoDetailActivity";
    /**
     * Set only by changedLandscape and changedPortrait; the full-screen icon, the back icon and
     * the back key all read it to decide between leaving full screen and closing the page.
     */
    private boolean isLandscape;
    private Handler collectHandler = new Handler() {      //收藏、取消收藏成功
        @Override
        public void handleMessage(Message msg) {
            // Flips the collect flag between 0 and 1 whenever a message arrives (0 becomes 1, 1
            // becomes 0). The next tap on the collect icon then picks the opposite request.
            detail.getVideo().setIs_collect(1 - detail.getVideo().getIs_collect());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the content view and fills every @ViewInject field used below.
        x.view().inject(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);//微信
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());//qq
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(VideoDetailActivity.this, "YOUR_WEIBO_APP_KEY");
        // 注册到微博
        mWeiboShareAPI.registerApp();
        // 从微博跳转回本页面时处理回调
        if (savedInstanceState != null) {
            // 初始化微博回调监听,接收处理回调请求
            mWeiboListener = new WeiboListener(VideoDetailActivity.this);
            // When the activity is recreated, the launching intent may carry a Weibo share result,
            // so it is passed to the listener here; later results arrive through onNewIntent.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), mWeiboListener);
        }

        // If the Vitamio libraries are not ready, onCreate stops here and no list, request or
        // listener below is set up.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);           //相关视频
        recycle_relate_video.setLayoutManager(layoutManager);
        recycle_relate_video.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 1));
        // Nested scrolling is turned off on both lists so that they scroll as part of the outer
        // MyScrollView instead of by themselves.
        recycle_relate_video.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);         //评论列表
        mRecyclerView.setLayoutManager(layoutManager1);
        // Pull-to-refresh is off; more comments load only through the scroll view's bottom
        // callback in set_lisenter.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Shows the loading state until get_detail_data either finishes it or switches it to the
        // failed, tap-to-retry state.
        loadingView.setOnLoad();
        // The order below matters: video_id must be read before the requests, init_lv creates
        // mLRecyclerViewAdapter and init_view creates adapter_video_list, and set_lisenter
        // attaches listeners to both.
        get_intent();
        init_lv();
        init_view();
        set_lisenter();
    }

    /**
     * xUtils routes clicks on these four views to this method by view id.
     */
    @Event(value = {R.id.video_share, R.id.video_colletion, R.id.video_comment_buttom_img, R.id.video_detail_layout}, type = View.OnClickListener.class)
    private void onclick(View view) {
        // Share opens the share dialog, the bottom comment icon jumps to the comment tabs, the
        // collect icon collects or uncollects, and the comment bar opens the comment dialog.
        switch (view.getId()) {
            case R.id.video_share:                //分享
                ShareDialog dialog = new ShareDialog(VideoDetailActivity.this);
                dialog.dialog();
                dialog.setDialogItemClickListener(new ShareDialog.DialogItemClickListener() {

                    @Override
                    public void OnClickWeiChart() {
                        // Each platform button fetches the share content with its type code and
                        // closes the dialog immediately, without waiting for the request.
                        get_share_data(0);
                        dialog.dismiss();
                    }

                    @Override
                    public void OnClickWeiXinCircle() {
                        get_share_data(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void OnClickSina() {
                        get_share_data(4);
                        dialog.dismiss();
                    }

                    @Override
                    public void OnClickQQ() {
                        get_share_data(3);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.video_comment_buttom_img:      //滚动到评论栏目
                // Scrolls the outer scroll view so that the comment tab group sits at the top.
                scrollView.scrollTo(0, (int) video_radio_group.getY());
                break;
            case R.id.video_colletion:                //收藏
                // Reads the cached collect flag: 0 sends a collect request and 1 sends an
                // uncollect request. collectHandler is passed along so that the flag can be
                // flipped afterwards.
                switch (detail.getVideo().getIs_collect()) {
                    case 0:
                        CommonHttpUtil.publicCollect(this, "Video", detail.getVideo().getVideo_id() + "", video_collection, collectHandler);
                        break;
                    case 1:
                        CommonHttpUtil.publicUnCollect(this, "Video", detail.getVideo().getVideo_id() + "", video_collection, collectHandler);
                        break;
                }
                break;
            case R.id.video_detail_layout:
                comment = new CommentDialog(this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        // Empty text never reaches the server; the dialog stays open and a toast
                        // is shown instead.
                        if (!TextUtils.isEmpty(message)) {
                            video_comment_send(message);
                        } else {
                            ToastUtil.showToast(VideoDetailActivity.this, "评论内容不能为空！");
                        }
                    }
                });
                break;
        }
    }

    /*
        * 分享内容获取
        * type 0   微信朋友
        * type 1   微信朋友圈
        * type 4   微博
        * type 3   qq*/
    private void get_share_data(final int type) {
        // Asks the server for the share text, picture and link of this video, then dispatches on
        // type. WeChat friend and moments both pass type straight through to share_to_wx, QQ goes
        // through the Tencent SDK, and Weibo first checks that the app is installed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "video");
        map.put("video_id", detail.getVideo().getVideo_id());
        HttpUtil.postRequest("https://api.example/Common.wp/System/getShareData", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(entity.toString());
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    final ShareData data = gson.fromJson(entity.getData().toString(), ShareData.class);
                    switch (type) {
                        case 0:
                            // type is forwarded unchanged, so 0 and 1 are what tell share_to_wx
                            // which WeChat target to use.
                            ShareUtil.share_to_wx(VideoDetailActivity.this, api, type, detail.getVideo().getTitle(), data.getIntro(), data.getPicture(), data.getLocation());
                            break;
                        case 1:
                            ShareUtil.share_to_wx(VideoDetailActivity.this, api, type, detail.getVideo().getTitle(), data.getIntro(), data.getPicture(), data.getLocation());
                            break;
                        case 3:
                            // A fresh listener is stored in mListener before sharing so that
                            // onActivityResult can deliver the QQ result to it.
                            mListener = new BaseUiListener(VideoDetailActivity.this);
                            mTencent.shareToQQ(VideoDetailActivity.this, ShareUtil.share_to_qq(detail.getVideo().getTitle(), data.getIntro(), data.getPicture(), data.getLocation()), mListener);
                            break;
                        case 4:
                            if (mWeiboShareAPI.isWeiboAppInstalled()) {
                                // Building and sending the Weibo request happens on a new
                                // background thread rather than inside the response callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SendMessageToWeiboRequest request = ShareUtil.share_to_weibo(detail.getVideo().getTitle(), data.getIntro(), data.getPicture(), data.getLocation());
                                        mWeiboShareAPI.sendRequest(VideoDetailActivity.this, request);
                                    }
                                }).start();
                            } else {
                                ToastUtil.showToast(VideoDetailActivity.this, "新浪微博未安装，请先安装新浪微博APP");
                            }
                            break;
                    }
                } else {
                    ToastUtil.showToast(VideoDetailActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the Tencent SDK together with the listener of the
        // latest QQ share.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When Weibo returns to this existing activity, the new intent carries the share result,
        // so a new listener is created to handle it.
        mWeiboListener = new WeiboListener(VideoDetailActivity.this);
        mWeiboShareAPI.handleWeiboResponse(intent, mWeiboListener);
    }

    private void get_intent() {
        video_id = getIntent().getIntExtra("video_id", 0);
    }

    private void init_view() {
        // Also used as the retry action of the loading view, so a retry re-requests both the
        // detail and the related videos.
        get_detail_data();
        get_relative_video_data();
    }

    private void set_lisenter() {
        // Selecting the hot tab swaps the list contents for the cached hot comments without a
        // request. The footer is reset and isRefresh is set to 0, and because the scroll listener
        // only pages while the newest tab is checked, no load-more follows.
        comment_hot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    // The adapter is notified after clearing and again after refilling, so the
                    // list first empties and then shows the hot comments.
                    data.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    data.addAll(hot_comment);
                    isRefresh = 0;
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }

            }
        });

        // Selecting the newest tab always reloads from page 1.
        comment_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    get_refresh_data();
                }
            }
        });

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void scrollOritention(int oritention) {

            }

            @Override
            public void onScrollBottomListener(boolean isBottom) {         //滑动加载新数据
                // Loads the next page only when the bottom is reached, the newest tab is selected,
                // no page is already loading and the footer has not reached TheEnd. Example: on
                // page 2, reaching the bottom shows the loading footer, moves page to 3, marks the
                // load as load-more and requests it.
                if (isBottom && comment_new.isChecked()) {
                    if (load_finish) {
                        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                        if (state == LoadingFooter.State.TheEnd) {

                        } else {
                            RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                            page++;
                            load_finish = false;
                            isRefresh = 1;
                            get_lv_data();
                        }
                    }
                }
            }

            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
                                        int oldy) {

            }
        });

        // Toggles the related-video list. State 0 (collapsed) shows every related video; state 1
        // (expanded) shrinks back to the first VIEW_VIDEO_LIST. Example: with 5 related videos,
        // collapsed shows 3 and expanded shows 5.
        more_video.setOnClickListener(new View.OnClickListener() {         //更多视频
            @Override
            public void onClick(View v) {
                switch (expand_video) {
                    case 0:
                        data_relate_video_view.clear();
                        adapter_video_list.notifyDataSetChanged();
                        data_relate_video_view.addAll(data_relate_video);
                        adapter_video_list.notifyDataSetChanged();
                        expand_video = 1;
                        more_video.setText("收起视频 >>");
                        break;
                    case 1:
                        data_relate_video_view.clear();
                        adapter_video_list.notifyDataSetChanged();
                        for (int i = 0; i < VIEW_VIDEO_LIST; i++) {
                            // The first entries are copied back only when there are more than
                            // VIEW_VIDEO_LIST videos; with 3 or fewer the visible list stays empty
                            // after collapsing.
                            if (data_relate_video.size() > VIEW_VIDEO_LIST)
                                data_relate_video_view.add(data_relate_video.get(i));
                        }
                        adapter_video_list.notifyDataSetChanged();
                        expand_video = 0;
                        more_video.setText("点击显示更多视频 >>");
                        break;
                }
            }
        });

        // The adapter position is used to index the full list. This matches the tapped row because
        // the visible list is always a prefix of data_relate_video.
        adapter_video_list.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {          //相关视频
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Playback is stopped before opening a new instance of this page for the chosen
                // video, and this instance is finished so that the pages do not stack.
                itemView.getVideoView().stopPlayback();
                Intent intent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                intent.putExtra("video_id", data_relate_video.get(position).getVideo_id());
                startActivity(intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Opens the reply page for the tapped comment, passing the video id, the type "video" and
        // the comment object taken from data at the clicked position.
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {                         //评论列表
                Intent intent = new Intent(VideoDetailActivity.this, ReplyActivity.class);
                intent.putExtra("theme_id", detail.getVideo().getVideo_id());
                intent.putExtra("type", "video");
                intent.putExtra("comment_data", data.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        itemView.getFull_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the icon restores the window flags and portrait orientation;
                // otherwise it enters full screen and forces landscape. The layout change itself
                // happens in onConfigurationChanged.
                if (isLandscape) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        itemView.getBack_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back icon only leaves full screen; in portrait it closes the
                // page.
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Resets the newest-comments feed: the footer returns to Normal, page goes back to 1, the list
     * is emptied and shown empty, and page 1 is requested as a fresh load.
     */
    private void get_refresh_data() {
        RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
        page = 1;
        data.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        isRefresh = 0;
        get_lv_data();
    }

    /**
     * Requests one page of comments for video_id as the cached user. Results are appended to data,
     * so callers clear data first when they want a fresh list.
     */
    private void get_lv_data() {             //评论列表数据获取
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("video_id", video_id);
        map.put("page", page);
        HttpUtil.postRequest("https://api.example/Common.wp/Video/getVideoCommentList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, "detail comment:" + entity.toString());
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    List<CommentBean> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<CommentBean>>() {
                    }.getType());
                    // On a parsed response, load_finish is cleared before the list is checked, so
                    // the next bottom scroll may load again unless the footer has just been set to
                    // TheEnd.
                    load_finish = true;
                    // An empty page means the feed is exhausted. After a fresh load the footer
                    // stays Normal; after a load-more it becomes TheEnd, which stops the scroll
                    // listener from paging further.
                    if (list.size() == 0) {
                        if (isRefresh == 0)
                            RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                        else if (isRefresh == 1)
                            RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                    }
                    data.addAll(list);
                    mRecyclerView.refreshComplete();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(VideoDetailActivity.this, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    // A server-side failure runs the same path as a transport error, so a failed
                    // load-more also rolls back page.
                    onError(entity.getMessage().toString(), false);
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                load_finish = true;
                // Example: a failed load of page 4 returns page to 3, so the next bottom scroll
                // requests page 4 again.
                if (isRefresh == 1) {          //加载更多失败：退回页码，下次滑到底再加载这一页
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(VideoDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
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

    /**
     * Posts the comment with the cached user id and password value. The dialog is closed whatever
     * the result, and on success the newest tab is reloaded and the view scrolls to the comment
     * tabs.
     */
    private void video_comment_send(String message) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("video_id", detail.getVideo().getVideo_id());
        map.put("content", message);
        map.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://api.example/Auth.wp/Pmvn/commentVideo", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(entity.toString());
                comment.dismiss();
                if (entity.isResult()) {
                    ToastUtil.showToast(VideoDetailActivity.this, "评论成功！");
                    // If the newest tab is already checked, setChecked(true) would not change its
                    // state and so would not fire its listener; the reload is called directly in
                    // that case.
                    if (comment_new.isChecked())
                        get_refresh_data();
                    else
                        comment_new.setChecked(true);
                    scrollView.scrollTo(0, (int) video_radio_group.getY());
                } else {
                    ToastUtil.showToast(VideoDetailActivity.this, entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void init_lv() {
        // Binds each CommentBean into a reply row: avatar, name, text, like count, time and reply
        // count. The like icon and colour depend on is_agree: 0 is the normal icon with black
        // text, 1 is the liked icon with the accent colour.
        adapter = new CommonAdapter<CommentBean>(this, R.layout.news_reply_item, data) {
            @Override
            protected void convert(ViewHolder holder, final CommentBean list, final int position) {
                XutilsImageUtil.display((ImageView) holder.getView(R.id.news_reply_item_img), MD5.geturl(list.getHead_pic()), true);
                holder.setText(R.id.news_reply_item_name, list.getUsername());
                holder.setText(R.id.news_reply_item_context, list.getContent());
                holder.setText(R.id.news_reply_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.news_reply_item_time, list.getDatetime());
                holder.setText(R.id.news_reply_item_num, list.getReply_num() + "条回复 >");
                switch (list.getIs_agree()) {
                    case 0:
                        ((TextView) holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.black_text));
                        Drawable drawable = getResources().getDrawable(R.mipmap.zan_comment_normal);
                        // setCompoundDrawables draws nothing unless bounds are set, so the
                        // drawable is sized to its minimum width and height first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    case 1:
                        ((TextView) holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.colorAccent));
                        Drawable drawable1 = getResources().getDrawable(R.mipmap.zan_comment_had);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        ((TextView) holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable1, null, null, null);
                        break;
                }

                // The report link opens ReportActivity for this comment with the type "video".
                holder.getView(R.id.news_reply_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailActivity.this, ReportActivity.class);
                        intent.putExtra("comment_id", list.getComment_id());
                        intent.putExtra("type", "video");
                        startActivity(intent);
                    }
                });

                holder.getView(R.id.news_reply_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position minus one is passed as the index into data that agree
                        // updates once the server confirms.
                        agree(list, position - 1);
                    }
                });
                // Tapping the avatar opens the commenter's user page.
                holder.getView(R.id.news_reply_item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoDetailActivity.this, UserActivity.class);
                        intent.putExtra("wpuser_id2", list.getWpuser_id());
                        startActivity(intent);
                    }
                });
            }
        };

        // The wrapper, not the inner adapter, is set on the list; all later change notifications
        // go through mLRecyclerViewAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * Loads the video detail for video_id and, on success, fills the player, the text fields, the
     * collect icon, the star strip and the hot comments. On any failure it shows the failed state,
     * whose tap reruns init_view.
     */
    private void get_detail_data() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("video_id", video_id);
        HttpUtil.postRequest("https://api.example/Common.wp/Video/getVideoDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, "video detail:" + entity.toString());
                if (entity.isResult()) {
                    loadingView.setLoadingFinish();
                    detail = GsonUtil.GsonToBean(entity.getData().toString(), VideoDetail.class);
                    itemView.setVideoTitle(detail.getVideo().getTitle());
                    itemView.setVideoPath(detail.getVideo().getLocation());
                    video_title.setText(detail.getVideo().getTitle());
                    play_num.setText(ConversionUtil.get_int(detail.getVideo().getView_num()) + "次播放");
                    // Shows only the first ten characters of the datetime as the publish date, so
                    // the value is expected to have at least ten characters.
                    publish_time.setText(detail.getVideo().getDatetime().substring(0, 10) + " 发布");
                    discrible.setText("详情介绍：" + detail.getVideo().getIntro());

                    person_name.setText(detail.getVideo().getUsername());
                    XutilsImageUtil.display(person_img, MD5.geturl(detail.getVideo().getHead_pic()), true);
                    person_time.setText(detail.getVideo().getDatetime());
                    video_comment_num.setText(ConversionUtil.get_int(detail.getVideo().getComment_num()));
                    // Sets the initial collect icon from the flag, 1 for collected; later taps
                    // pass video_collection to CommonHttpUtil.
                    video_collection.setImageResource(detail.getVideo().getIs_collect() == 1 ? R.mipmap.shoucang2 : R.mipmap.shoucang1);

                    // The star strip is cleared first so that a retry does not append the stars
                    // twice; with no stars a single empty placeholder is added instead.
                    video_detail_relate_star.removeAllViews();
                    if (detail.getStar().size() == 0) {
                        View view = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.empty_view, null);
                        video_detail_relate_star.addView(view);
                    } else {
                        for (int i = 0; i < detail.getStar().size(); i++) {
                            View view = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.video_detail_star_item, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.video_detail_relatestar_img);
                            TextView name = (TextView) view.findViewById(R.id.video_detail_relatestar_name);
                            XutilsImageUtil.display(imageView, MD5.geturl(detail.getStar().get(i).getHead_pic()), true);
                            name.setText(detail.getStar().get(i).getStarname());
                            video_detail_relate_star.addView(view);
                        }
                    }
                    // The comments in the detail response fill both the hot cache and the visible
                    // list, so the hot tab is what first appears.
                    hot_comment.clear();
                    hot_comment.addAll(detail.getComment());
                    data.addAll(detail.getComment());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    loadingView.setLoadFail();
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            init_view();
                        }
                    });
                    Toast.makeText(VideoDetailActivity.this, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                loadingView.setLoadFail();
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        init_view();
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
     * Creates the related-video adapter before the request so that set_lisenter can attach its
     * click listener right after init_view. The full list is kept in data_relate_video, and only
     * the visible subset is bound.
     */
    private void get_relative_video_data() {
        adapter_video_list = new CommonAdapter<VideoList>(this, R.layout.video_detail_video_item, data_relate_video_view) {
            @Override
            protected void convert(ViewHolder holder, VideoList list, int position) {
                holder.setText(R.id.relate_video_item_title, list.getTitle());
                holder.setText(R.id.relate_video_play_num, ConversionUtil.get_int(list.getView_num()) + "次");
                XutilsImageUtil.display((ImageView) holder.getView(R.id.relate_video_item_img), MD5.geturl(list.getCover()), 6);
                holder.setText(R.id.relate_video_item_zan, ConversionUtil.get_int(list.getAgree_num()));
                holder.setText(R.id.relate_video_item_cmment, ConversionUtil.get_int(list.getComment_num()));
            }
        };
        recycle_relate_video.setAdapter(adapter_video_list);

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("video_id", video_id);
        HttpUtil.postRequest("https://api.example/Common.wp/Video/getRelateVideoList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG, "relatevideo list:" + entity.toString());
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    List<VideoList> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<VideoList>>() {
                    }.getType());

                    // With no related videos the list and the more button are hidden and the empty
                    // text is shown.
                    if (list.size() == 0) {
                        relate_video_empty.setVisibility(View.VISIBLE);
                        recycle_relate_video.setVisibility(View.GONE);
                        more_video.setVisibility(View.GONE);
                    }

                    data_relate_video.addAll(list);
                    // More than VIEW_VIDEO_LIST videos starts collapsed, with the first three
                    // visible and the more button shown; three or fewer are shown in full and the
                    // button is hidden. Example: 7 videos show 3 with the button, and 2 videos
                    // show both without it.
                    if (data_relate_video.size() > VIEW_VIDEO_LIST) {
                        for (int i = 0; i < VIEW_VIDEO_LIST; i++) {
                            data_relate_video_view.add(data_relate_video.get(i));
                            more_video.setVisibility(View.VISIBLE);
                        }
                    } else {
                        data_relate_video_view.addAll(data_relate_video);
                        more_video.setVisibility(View.GONE);
                    }
                    adapter_video_list.notifyDataSetChanged();
                } else {
                    Toast.makeText(VideoDetailActivity.this, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {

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
     * Chooses the request from the comment's is_agree flag: 0 likes it and 1 unlikes it. Only
     * after the server succeeds is the entry at pos in data updated and the list redrawn.
     */
    private void agree(CommentBean list, final int pos) {
        switch (list.getIs_agree()) {
            case 0:
                HashMap<String, Object> map = new HashMap<>();
                map.put("wpuser_id", CacheUtil.getUserId(this));
                map.put("comment_id", list.getComment_id());
                map.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://api.example/Auth.wp/Pmvn/agreeVideoComment", map, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(VideoDetailActivity.this, "点赞成功!");
                            // Example: a comment with 4 likes and is_agree 0 becomes is_agree 1
                            // with 5 likes.
                            data.get(pos).setIs_agree(1);
                            data.get(pos).setAgree_num(data.get(pos).getAgree_num() + 1);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(VideoDetailActivity.this, entity.getMessage().toString());
                        }
                    }

                    @Override
                    public void onError(String message, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case 1:
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("wpuser_id", CacheUtil.getUserId(this));
                map1.put("comment_id", list.getComment_id());
                map1.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://api.example/Auth.wp/Pmvn/unagreeVideoComment", map1, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(VideoDetailActivity.this, "取消点赞成功!");
                            // Example: a comment with 5 likes and is_agree 1 becomes is_agree 0
                            // with 4 likes.
                            data.get(pos).setIs_agree(0);
                            data.get(pos).setAgree_num(data.get(pos).getAgree_num() - 1);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(VideoDetailActivity.this, entity.getMessage().toString());
                        }
                    }

                    @Override
                    public void onError(String message, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//横竖屏切换会调用这个方法
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation; //获取屏幕方向
        // Any orientation other than landscape is treated as portrait.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {     //横屏
            changedLandscape();
        } else { // 竖屏
            changedPortrait();
        }
    }

    /**
     * Sizes the player to the full screen width and height, records the landscape state and hides
     * the bottom comment bar.
     */
    private void changedLandscape() {
        isLandscape = true;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = DeviceUtil.getScreenHeight(getApplicationContext());
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        itemView.setLayoutParams(params);
        itemView.getVideoView().setVideoLayout(2, 0);
        video_detail_layout.setVisibility(View.GONE);
    }


    /**
     * Restores the player to full width and a 220dp height, records the portrait state and shows
     * the comment bar again.
     */
    private void changedPortrait() {
        isLandscape = false;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = DeviceUtil.dipToPX(getApplicationContext(), 220);
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        itemView.setLayoutParams(params);
        itemView.getVideoView().setVideoLayout(2, 0);
        video_detail_layout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // In full screen the back key only returns to portrait and clears the full-screen flag; it
        // closes the page only when already in portrait.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else
            finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the page is destroyed, so the video does not keep playing after the
        // page closes.
        itemView.getVideoView().stopPlayback();
    }
}

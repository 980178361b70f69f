/*
 * Shows one star-meeting event and lets the user act on it. onCreate reads the meeting id from the
 * launching intent and builds the comment adapter, then init_view posts that id to the server and
 * fills the banner, ticket figures, notice, body text and first comments from the reply. Two radio
 * tabs share one backing list, data: the hot tab copies in hot_comment, saved from the detail
 * reply, while the new tab pages comments in through get_lv_data as the scroll view reaches its
 * bottom, gated by page, isRefresh and load_finish. Collect, like and comment actions post to the
 * server and, on success, patch local state and refresh the views. Sharing first fetches share
 * data, then hands it to the WeChat, QQ or Weibo SDK objects created in onCreate.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.activity.news.ShareDialog;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.base.WeiboListener;
import com.jaltarix.mio.model.meetstar.MeetStarCommentList;
import com.jaltarix.mio.model.meetstar.MeetStarDetail;
import com.jaltarix.mio.model.share.ShareData;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.GsonUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.MyScrollView;
import com.jaltarix.mio.view.MySeekBar;
import com.youth.banner.Banner;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied by x.view().inject in onCreate, not by setContentView, and the
 * same call binds every ViewInject field below.
 */
@ContentView(R.layout.activity_meet_star_detail)
public class MeetStarDetailActivity extends FragmentActivity {

    private static final String TAG = "MeetStarDetailActivity";
    /**
     * Every injected view stays null until onCreate runs the inject call, so no method that
     * touches these fields may run before it.
     */
    @ViewInject(R.id.meet_star_detail_banner)
    private Banner banner;
    @ViewInject(R.id.meet_star_detail_title)
    private TextView title;
    @ViewInject(R.id.meet_star_detail_address)
    private TextView address;
    @ViewInject(R.id.meet_star_detail_time)
    private TextView time;
    @ViewInject(R.id.meet_star_detail_price)
    private TextView price;
    @ViewInject(R.id.meet_star_detail_seek_bar)
    private MySeekBar seekBar;
    @ViewInject(R.id.meet_star_detail_remaining_time)
    private TextView remain_time;
    @ViewInject(R.id.meet_star_detail_ticket_progress)
    private TextView progress;
    @ViewInject(R.id.meet_star_detail_remain_ticket)
    private TextView remain_ticket;
    /**
     * The label of this button is set to the meeting's sell_type, and its click handler picks the
     * next screen by comparing that same string.
     */
    @ViewInject(R.id.meet_star_detail_full_screen_select)
    private Button shop;
    @ViewInject(R.id.meet_star_detail_notice_context)
    private TextView meet_star_notice;
    @ViewInject(R.id.meet_star_detail_context)
    private TextView meet_star_context;
    @ViewInject(R.id.meet_star_detail_recycleview)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.meet_star_tuangou)
    private RelativeLayout tuan_call;
    @ViewInject(R.id.meet_star_scrollview)
    private MyScrollView scrollview;
    @ViewInject(R.id.meet_star_back)
    private ImageView back;
    @ViewInject(R.id.meet_star_detail_collect)
    private ImageView collect;
    @ViewInject(R.id.meet_star_detail_share)
    private ImageView share;
    @ViewInject(R.id.meet_star_title_view)
    private RelativeLayout title_bar;
    @ViewInject(R.id.center_tv)
    private TextView center_tv;
    @ViewInject(R.id.loading)
    private LoadingView loading;
    @ViewInject(R.id.meet_star_comment_input)
    private TextView comment_input;
    @ViewInject(R.id.meet_star_detail_comment_hot)
    private RadioButton comment_hot;
    @ViewInject(R.id.meet_star_detail_comment_new)
    private RadioButton comment_new;

    /**
     * The inner adapter renders rows from data; mLRecyclerViewAdapter wraps it so the
     * LRecyclerView can add its header and loading footer, and either may be notified after data
     * changes.
     */
    private CommonAdapter<MeetStarCommentList> adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * One-based page index for the newest-comments tab, reset to 1 when that tab is chosen and
     * raised by one before each load-more request.
     */
    private int page = 1;
    /**
     * Replaced wholesale by each successful init_view reply; the collect, share, comment and buy
     * actions all read its meeting object.
     */
    private MeetStarDetail detail = new MeetStarDetail();
    /**
     * Copy of the comments that came with the detail reply, kept so the hot tab can refill data
     * after the new tab has replaced it.
     */
    private List<MeetStarCommentList> hot_comment = new ArrayList<>();
    /**
     * The list the adapter shows. Tabs and init_view clear and refill it, get_lv_data appends to
     * it, and agree patches entries by index.
     */
    private List<MeetStarCommentList> data = new ArrayList<>();
    /**
     * Held in a field so news_comment_send can dismiss the dialog once the server answers.
     */
    private CommentDialog comment;
    /**
     * Meeting id from the launching intent, or 0 when the extra is absent; sent by both init_view
     * and get_lv_data.
     */
    private int star_id;
    /**
     * Tells get_lv_data what kind of request is pending: 0 for a first page after switching tabs,
     * 1 for a scroll-triggered load-more. It decides the footer state on an empty reply.
     */
    private int isRefresh = 0;
    /**
     * Share SDK handles, created once in onCreate and used by get_share_data, onActivityResult and
     * onNewIntent.
     */
    private IWXAPI api;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private WeiboListener mWeiboListener;
    /**
     * Set only when a QQ share starts, and passed on to Tencent in onActivityResult.
     */
    private BaseUiListener mListener;
    /**
     * Cleared when a load-more starts and set again only when get_lv_data gets a successful reply,
     * so bottom-of-scroll events cannot stack up requests.
     */
    private boolean load_finish = true;

    /**
     * Fetches share text, picture and link for this meeting, then sends them to the target chosen
     * by type: 0 and 1 go to WeChat with the type passed through, 3 goes to QQ, 4 goes to Weibo,
     * and any other value does nothing.
     */
    private void get_share_data(final int type){
        HashMap<String,Object> map = new HashMap<>();
        map.put("type","meeting");
        map.put("meeting_id",detail.getMeeting().getMeeting_id());
        HttpUtil.postRequest("https://app-service.example/Common.wp/System/getShareData", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(entity.toString());
                if (entity.isResult()){
                    Gson gson = new Gson();
                    // The share data is final because the Weibo branch reads it from inside a
                    // Runnable.
                    final ShareData data = gson.fromJson(entity.getData().toString(),ShareData.class);

                    switch (type){
                        case 0:
                            ShareUtil.share_to_wx(MeetStarDetailActivity.this,api,type,detail.getMeeting().getTitle(),data.getIntro(),
                                    data.getPicture(),data.getLocation());
                            break;
                        case 1:
                            ShareUtil.share_to_wx(MeetStarDetailActivity.this,api,type,detail.getMeeting().getTitle(),data.getIntro(),
                                    data.getPicture(),data.getLocation());
                            break;
                        case 3:
                            // Kept in a field so onActivityResult can route the QQ activity result
                            // back to this listener.
                            mListener = new BaseUiListener(MeetStarDetailActivity.this);
                            mTencent.shareToQQ(MeetStarDetailActivity.this,ShareUtil.share_to_qq(detail.getMeeting().getTitle(),data.getIntro(),
                                    data.getPicture(),data.getLocation()),mListener);
                            break;
                        case 4:
                            // Weibo is only attempted when its app is present; otherwise the user
                            // gets a toast asking them to install it.
                            if (mWeiboShareAPI.isWeiboAppInstalled()){
                                // Builds and sends the Weibo request on a new thread instead of on
                                // the callback's thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SendMessageToWeiboRequest request = ShareUtil.share_to_weibo(detail.getMeeting().getTitle(),
                                                data.getIntro(),
                                                data.getPicture(),data.getLocation()
                                        );
                                        mWeiboShareAPI.sendRequest(MeetStarDetailActivity.this,request);
                                    }
                                }).start();
                            }else {
                                ToastUtil.showToast(MeetStarDetailActivity.this,"新浪微博未安装，请先安装新浪微博APP");
                            }
                            break;
                    }
                }else{
                    ToastUtil.showToast(MeetStarDetailActivity.this,entity.getMessage().toString());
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
     * Sets the title text and makes the back arrow finish this activity.
     */
    private void init_title() {
        center_tv.setText("约星");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Stores the id both here and on the application singleton, where other screens can read it.
     */
    private void get_intent() {
        star_id = getIntent().getIntExtra("meetStar_id", 0);
        BaseApplication.getInstance().setStar_id(star_id);
    }

    /**
     * Builds the row adapter over data and attaches it through the LRecyclerViewAdapter wrapper;
     * it must run before init_view, whose reply notifies this adapter.
     */
    private void init_lv() {
        adapter = new CommonAdapter<MeetStarCommentList>(MeetStarDetailActivity.this, R.layout.meet_comment_item, data) {
            @Override
            protected void convert(ViewHolder holder, final MeetStarCommentList list, final int position) {
                // The avatar path goes through MD5.geturl before loading, as the banner images do.
                XutilsImageUtil.display((ImageView) holder.getView(R.id.comment_item_img), MD5.geturl(
                        list.getHead_pic()), true);
                holder.setText(R.id.comment_item_name, list.getUsername());
                holder.setText(R.id.comment_item_context, list.getContent());
                holder.setText(R.id.comment_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.comment_item_time, list.getDatetime());
                // The like flag picks both the count's text colour and its icon, so a toggled row
                // redraws in the new style after notifyDataSetChanged.
                switch (list.getIs_agree()) {
                    case 0:
                        ((TextView) holder.getView(R.id.comment_item_zan)).setTextColor(getResources().getColor(R.color.black_text));
                        Drawable normal = getResources().getDrawable(R.mipmap.zan_comment_normal);
                        // setCompoundDrawables draws nothing unless the drawable already has
                        // bounds, so they are set to its intrinsic minimum size first.
                        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
                        ((TextView) holder.getView(R.id.comment_item_zan)).setCompoundDrawables(normal, null, null, null);
                        break;
                    case 1:
                        ((TextView) holder.getView(R.id.comment_item_zan)).setTextColor(getResources().getColor(R.color.colorAccent));
                        Drawable had = getResources().getDrawable(R.mipmap.zan_comment_had);
                        had.setBounds(0, 0, had.getMinimumWidth(), had.getMinimumHeight());
                        ((TextView) holder.getView(R.id.comment_item_zan)).setCompoundDrawables(had, null, null, null);
                        break;
                }
                // Report opens ReportActivity with this comment's id and the type "meeting".
                holder.getView(R.id.comment_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MeetStarDetailActivity.this, ReportActivity.class);
                        intent.putExtra("comment_id", list.getComment_id());
                        intent.putExtra("type", "meeting");
                        startActivity(intent);
                    }
                });

                holder.getView(R.id.comment_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position counts the list header, data does not
                        agree(list, position - 1);
                    }
                });

                // Tapping the avatar opens the commenter's profile, passing their user id under
                // the key "wpuser_id2".
                holder.getView(R.id.comment_item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MeetStarDetailActivity.this, UserActivity.class);
                        intent.putExtra("wpuser_id2", list.getWpuser_id());
                        startActivity(intent);
                    }
                });
            }
        };
        // The wrapper adds LRecyclerView's header and footer around the inner adapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * Toggles the like on one comment: when is_agree is 0 it posts to the agree endpoint, when 1
     * to the unagree one, and any other value sends nothing. pos indexes data, and only a
     * successful reply changes the local entry.
     */
    private void agree(final MeetStarCommentList list, final int pos) {
        switch (list.getIs_agree()) {
            case 0:
                HashMap<String, Object> map = new HashMap<>();
                map.put("wpuser_id", CacheUtil.getUserId(this));
                map.put("comment_id", list.getComment_id());
                map.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Pmvn/agreeMeetingComment", map, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(MeetStarDetailActivity.this, "点赞成功!");
                            // Mirrors the server change without reloading: a row with agree_num 4
                            // and is_agree 0 becomes 5 and 1.
                            data.get(pos).setIs_agree(1);
                            data.get(pos).setAgree_num(data.get(pos).getAgree_num()+1);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(MeetStarDetailActivity.this, entity.getMessage().toString());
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
                HashMap<String, Object> map_disagree = new HashMap<>();
                map_disagree.put("wpuser_id", CacheUtil.getUserId(this));
                map_disagree.put("comment_id", list.getComment_id());
                map_disagree.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Pmvn/unagreeMeetingComment", map_disagree, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(MeetStarDetailActivity.this, "取消点赞成功!");
                            data.get(pos).setIs_agree(0);
                            // The reverse of a like: a row with agree_num 5 and is_agree 1 becomes
                            // 4 and 0.
                            data.get(pos).setAgree_num(data.get(pos).getAgree_num()-1);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(MeetStarDetailActivity.this, entity.getMessage().toString());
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

    /**
     * Loads the meeting detail and fills every header view from it, then resets both comment
     * lists. It runs at startup, after a comment is posted, and again from the retry tap after a
     * network error.
     */
    private void init_view() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id",CacheUtil.getUserId(this));
        map.put("meeting_id", star_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Meeting/getMeetingDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG,"detail:"+entity.toString());
                if (entity.isResult()) {
                    // The loading overlay is dismissed only on a successful result; a server-side
                    // failure just shows the message.
                    loading.setLoadingFinish();
                    detail = GsonUtil.GsonToBean(entity.getData().toString(), MeetStarDetail.class);
                    // Each picture path is converted with MD5.geturl before going to the banner,
                    // keeping the order the server sent.
                    List<String> img_list = detail.getMeeting().getDetail_pic();
                    List<String> result = new ArrayList<>();
                    for (int i = 0; i < img_list.size(); i++) {
                        result.add(MD5.geturl(img_list.get(i)));
                    }
                    XutilsImageUtil.set_banner(banner, result);
                    title.setText(detail.getMeeting().getTitle());
                    address.setText("地址：" + detail.getMeeting().getAddress());
                    time.setText("时间：" + TimeUtil.String2String(
                            detail.getMeeting().getTime_hold()));
                    price.setText("票价：￥" + detail.getMeeting().getMin() + "起");
                    // Percentage sold, in integer arithmetic: with 200 tickets in total and 50
                    // left, (200 - 50) * 100 / 200 gives 75; with 3 and 2 left, 100 / 3 truncates
                    // to 33.
                    int progress_num = (detail.getMeeting().getTicket_all() - detail.getMeeting().getTicket_rest()) * 100 / detail.getMeeting().getTicket_all();
                    seekBar.setProgress(progress_num);
                    remain_time.setText("" + detail.getMeeting().getDay_rest());
                    progress.setText(progress_num + "%");
                    remain_ticket.setText(detail.getMeeting().getTicket_rest() + "张");
                    meet_star_notice.setText(detail.getMeeting().getNotice());
                    meet_star_context.setText(detail.getMeeting().getContent());
                    // The button shows the raw sell_type string, the same value its click handler
                    // later compares.
                    shop.setText("" + detail.getMeeting().getSell_type());
                    // The collect icon follows is_collect, the same flag collection() reads to
                    // choose between collecting and uncollecting.
                    switch (detail.getMeeting().getIs_collect()) {
                        case 0:
                            collect.setImageResource(R.mipmap.shoucang1);
                            break;
                        case 1:
                            collect.setImageResource(R.mipmap.shoucang2);
                            break;
                    }
                    // Both lists are filled from the same reply: hot_comment keeps a copy for the
                    // hot tab, while data is what the list shows right now.
                    hot_comment.clear();
                    hot_comment.addAll(detail.getComment());
                    data.clear();
                    data.addAll(detail.getComment());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MeetStarDetailActivity.this, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            // On a network error the overlay turns into a failure state, and tapping it shows
            // loading again and repeats the whole request.
            @Override
            public void onError(String message, boolean isOnCallback) {
                loading.setLoadFail();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading.setOnLoad();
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
     * Sets up the window, the share SDKs and the comment list, then calls get_intent, init_title,
     * init_lv, init_view and set_listener in that order: init_view needs star_id and the adapter,
     * and the listeners touch the list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // From KitKat on, the status bar is made translucent so the banner can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        x.view().inject(this);
        // Creates the WeChat, QQ and Weibo handles that get_share_data uses, and registers the app
        // with Weibo.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // When the activity is being recreated, any Weibo result carried by the launching intent
        // is handled here; results for a running instance arrive in onNewIntent.
        if (savedInstanceState != null) {
            mWeiboListener = new WeiboListener(this);
            mWeiboShareAPI.handleWeiboResponse(getIntent(), mWeiboListener);

        }
        // Pull-to-refresh is off and nested scrolling is disabled, so the list scrolls with the
        // outer MyScrollView, whose bottom event drives paging.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 2));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        get_intent();
        init_title();
        init_lv();
        init_view();
        set_listener();
    }

    /**
     * Hands activity results to the Tencent SDK together with mListener, the listener set when the
     * QQ share started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }

    /**
     * Weibo delivers its share result as a new intent to this activity, which is passed to the
     * Weibo API with a new listener.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboListener = new WeiboListener(this);
        mWeiboShareAPI.handleWeiboResponse(intent, mWeiboListener);
    }

    /**
     * Wires every interactive view; it runs last in onCreate, after the adapter and the detail
     * request exist.
     */
    private void set_listener() {
        tuan_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the company phone number from the cache; the
                // resolveActivity check skips the start when no app can handle ACTION_DIAL.
                String phone = CacheUtil.getCompanyPhone(MeetStarDetailActivity.this);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two sell-type strings shown here lead anywhere: the first opens
                // PreOrderActivity with the meeting id, the second opens FullTicketSelectActivity
                // with the whole meeting object in a Bundle.
                if (detail.getMeeting().getSell_type().equals("预售购票")) {
                    Intent intent = new Intent(MeetStarDetailActivity.this, PreOrderActivity.class);
                    intent.putExtra("meeting_id", detail.getMeeting().getMeeting_id());
                    startActivity(intent);
                } else if (detail.getMeeting().getSell_type().equals("全景选座")) {
                    Intent intent = new Intent(MeetStarDetailActivity.this, FullTicketSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meeting_bean", detail.getMeeting());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Choosing the hot tab resets the footer and refills data from hot_comment without any
        // request; isRefresh goes back to 0.
        comment_hot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RecyclerViewStateUtils.setFooterViewState(MeetStarDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    data.clear();
                    isRefresh = 0;
                    adapter.notifyDataSetChanged();
                    data.addAll(hot_comment);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Choosing the newest tab resets paging to page 1, empties the list and fetches the first
        // page with isRefresh 0, so an empty reply leaves the footer in its normal state.
        comment_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RecyclerViewStateUtils.setFooterViewState(MeetStarDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Normal, null);
                    page = 1;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    isRefresh = 0;
                    get_lv_data();
                }
            }
        });

        scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void scrollOritention(int oritention) {

            }

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Load-more fires only on the newest tab, only while no earlier load is pending,
                // and only until an empty page has set the footer to TheEnd.
                if (isBottom && comment_new.isChecked() && load_finish){
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                    if (state == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(MeetStarDetailActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                    // The page is raised before the request, so the first scroll after the tab
                    // switch asks for page 2.
                    ++page;
                    load_finish = false;
                    isRefresh = 1;
                    get_lv_data();
                }
            }

            // Fades the title bar and its text in over the distance the banner takes to scroll
            // under the bar.
            @Override
            public void onScrollChanged(MyScrollView scrollView, int scrollx, int scrolly, int oldx, int oldy) {
                // fade the title bar in while the banner scrolls away
                int heightY;
                if (banner!=null){
                    heightY = banner.getHeight() - title_bar.getHeight();
                }else {
                    heightY = 0;
                }
                if (scrolly <= 0) {
                    title_bar.setBackgroundColor(Color.argb(0, 255, 225, 25));
                    center_tv.setTextColor(Color.argb(0, 0, 0, 0));
                } else if (scrolly > 0 && scrolly <= heightY) {
                    // With a banner 600 px high and a 150 px bar, heightY is 450; scrolling 225 px
                    // gives scale 0.5 and alpha 127.5, cast to 127, so the bar is about half
                    // opaque.
                    float scale = (float) scrolly / heightY;
                    float alpha = (255 * scale);
                    title_bar.setBackgroundColor(Color.argb((int) alpha, 255, 225, 25));
                    center_tv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                } else {
                    title_bar.setBackgroundColor(Color.argb(255, 255, 225, 25));
                    center_tv.setTextColor(Color.argb(255, 0, 0, 0));
                }
            }
        });

        // Each tap makes a new CommentDialog and keeps it in the field that news_comment_send
        // dismisses.
        comment_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = new CommentDialog(MeetStarDetailActivity.this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String str) {
                        // Empty text is refused locally with a toast and never reaches the server.
                        if (!TextUtils.isEmpty(str)) {
                            news_comment_send(str);
                        } else {
                            ToastUtil.showToast(MeetStarDetailActivity.this, "评论内容不能为空！");
                        }

                    }
                });
            }
        });

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Collects or uncollects the meeting depending on is_collect; on success the local flag and
     * the icon flip together, so the next tap sends the opposite request.
     */
    private void collection() {
        switch (detail.getMeeting().getIs_collect()) {
            case 0:
                HashMap<String, Object> map = new HashMap<>();
                map.put("wpuser_id", CacheUtil.getUserId(this));
                map.put("meeting_id", detail.getMeeting().getMeeting_id());
                map.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Pmvn/collectMeeting", map, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(MeetStarDetailActivity.this, "收藏成功！");
                            detail.getMeeting().setIs_collect(1);
                            collect.setImageResource(R.mipmap.shoucang2);
                        } else {
                            ToastUtil.showToast(MeetStarDetailActivity.this, entity.getMessage().toString());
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
                HashMap<String, Object> map_exit = new HashMap<>();
                map_exit.put("wpuser_id", CacheUtil.getUserId(this));
                map_exit.put("meeting_id", detail.getMeeting().getMeeting_id());
                map_exit.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Pmvn/uncollectMeeting", map_exit, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        LogUtil.i(entity.toString());
                        if (entity.isResult()) {
                            ToastUtil.showToast(MeetStarDetailActivity.this, "取消收藏成功！");
                            detail.getMeeting().setIs_collect(0);
                            collect.setImageResource(R.mipmap.shoucang1);
                        } else {
                            ToastUtil.showToast(MeetStarDetailActivity.this, entity.getMessage().toString());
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

    /**
     * Maps each share button to the type codes of get_share_data: WeChat chat 0, WeChat moments 1,
     * QQ 3, Weibo 4. The dialog closes right away while the share request runs.
     */
    private void share() {
        final ShareDialog dialog = new ShareDialog(this);
        dialog.dialog();
        dialog.setDialogItemClickListener(new ShareDialog.DialogItemClickListener() {
            @Override
            public void OnClickWeiChart() {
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
    }

    /**
     * Posts a comment on this meeting. The dialog is dismissed on any server reply, and on success
     * the page is reloaded and the hot tab selected.
     */
    private void news_comment_send(String str) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("meeting_id", detail.getMeeting().getMeeting_id());
        map.put("content", str);
        map.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Pmvn/commentMeeting", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(entity.toString());
                comment.dismiss();
                if (entity.isResult()) {
                    ToastUtil.showToast(MeetStarDetailActivity.this, "评论成功！");
                    init_view();
                    // setChecked only fires the tab listener when the state actually changes; if
                    // hot is already checked, the list is refilled by the init_view reply instead.
                    comment_hot.setChecked(true);
                } else {
                    ToastUtil.showToast(MeetStarDetailActivity.this, entity.getMessage().toString());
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
     * Requests one page of the newest comments for star_id at the current page and appends the
     * result to data. Tab switches and scroll paging call it, and isRefresh decides the footer
     * state for an empty page.
     */
    private void get_lv_data() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id",CacheUtil.getUserId(this));
        map.put("meeting_id", star_id);
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Meeting/getMeetingCommentList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                LogUtil.i(TAG,"detail comment:"+entity.toString());
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    List<MeetStarCommentList> list = gson.fromJson(entity.getData().toString(), new TypeToken<List<MeetStarCommentList>>() {
                    }.getType());
                    // load_finish is restored only here, on a successful result, so after a failed
                    // or rejected request the bottom scroll will not page again.
                    load_finish = true;
                    // An empty first page leaves the footer normal, while an empty load-more page
                    // marks it TheEnd, which then stops all further scroll paging until a tab
                    // switch resets it.
                    if (list.size() == 0) {
                        if (isRefresh == 0) {
                            RecyclerViewStateUtils.setFooterViewState(MeetStarDetailActivity.this, mRecyclerView
                                    , page, LoadingFooter.State.Normal, null);
                        } else if (isRefresh == 1) {
                            RecyclerViewStateUtils.setFooterViewState(MeetStarDetailActivity.this, mRecyclerView
                                    , page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // Rows are appended, never replaced; callers that want a fresh list must clear
                    // data before calling.
                    data.addAll(list);
                    mRecyclerView.refreshComplete();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MeetStarDetailActivity.this, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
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


}

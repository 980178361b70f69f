/*
 * Shows one comment passed in by the caller, together with its replies, and lets the user reply to
 * the comment or to any reply, like or unlike them, report them and open a user's profile.
 * onCreate reads the intent into them_data, type and theme_id, and every later request is keyed by
 * these values. Hot replies load once into data_hot. All replies load page by page into data_all,
 * driven by page, isRefresh and load_finish, from a pull-to-refresh and from the outer scroll view
 * reaching its bottom. A reply dialog first sets reply_pos and then calls news_comment_send; when
 * that succeeds, both lists reload.
 */
package com.jaltarix.mio.activity.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.news.CommentBean;
import com.jaltarix.mio.model.homepage.news.CommentReplyList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.view.MyScrollView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The fields below are used in onCreate right after super.onCreate, so the layout and view
 * injection must already be in place by then.
 */
@ContentView(R.layout.activity_reply)
public class ReplyActivity extends BaseActivity {
    /**
     * Log tag passed to LogUtil calls in this class.
     */
    private final static String TAG="ReplyActivity";
    @ViewInject(R.id.reply_title)
    private TitleView reply_title;
    //结构实例化
    @ViewInject(R.id.reply_them_scollview)
    private MyScrollView scollview;
    @ViewInject(R.id.reply_them_item_img)
    private ImageView reply_them_img;
    @ViewInject(R.id.reply_them_item_name)
    private TextView reply_them_name;
    @ViewInject(R.id.reply_them_item_time)
    private TextView reply_them_time;
    @ViewInject(R.id.reply_them_item_context)
    private TextView reply_them_context;
    @ViewInject(R.id.reply_them_item_jubao)
    private TextView reply_them_jubao;
    @ViewInject(R.id.reply_them_item_zan)
    private TextView reply_them_agree_num;
    /**
     * Tapping this area opens the reply dialog aimed at the top comment itself rather than at a
     * listed reply.
     */
    @ViewInject(R.id.reply_them_layout)
    private LinearLayout reply_comment_layout;
    /**
     * Plain list for hot replies; it has no refresh or paging.
     */
    @ViewInject(R.id.hot_reply_recycle)
    private RecyclerView hot_recycleView;
    /**
     * Paged list of all replies; its adapter is wrapped by mLRecyclerViewAdapter_all, and the code
     * treats its positions as one ahead of data_all indexes.
     */
    @ViewInject(R.id.all_reply_recycle)
    private LRecyclerView all_recycleView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter_all;
    @ViewInject(R.id.hot_reply_title)
    private TextView hot_reply_title;
    @ViewInject(R.id.all_reply_title)
    private TextView all_reply_title;

    /**
     * Both adapters render the same item layout and read directly from data_hot and data_all, so
     * those lists must change only together with a notify call.
     */
    private CommonAdapter<CommentReplyList> adapter_hot;
    private CommonAdapter<CommentReplyList> adapter_all;

    //窗口初始化
    private CommentBean them_data;
    /**
     * Id of the news item or video the comment belongs to; sent as news_id or video_id when
     * replying, and 0 if the intent lacks it.
     */
    private int theme_id;
    /**
     * Expected to be "news" or "video"; it selects request URLs, the id key in reply requests, and
     * TP.
     */
    private String type;
    /**
     * 0 while loading the first page, 1 while loading a further page; it decides the footer state
     * for an empty page and whether a failure rolls back page.
     */
    private int isRefresh=0;
    /**
     * Capitalised form of type passed to the like and unlike calls; it stays empty when type
     * matches neither case.
     */
    private String TP="";
    //评论窗口
    private CommentDialog comment;
    private List<CommentReplyList> data_hot = new ArrayList<>();
    private List<CommentReplyList> data_all = new ArrayList<>();
    /**
     * One-based page number of all replies, sent as "page"; raised before a load-more request and
     * lowered again if it fails.
     */
    private int page = 1;
    /**
     * Index into data_hot or data_all of the reply being answered, set on tap before the dialog
     * opens and read when the message is sent.
     */
    private int reply_pos=0;
    /**
     * False while a load-more request is in flight, so repeated bottom events do not start
     * overlapping page requests.
     */
    private boolean load_finish=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both lists have nested scrolling turned off so they scroll with the enclosing scroll
        // view instead of on their own.
        super.onCreate(savedInstanceState);
        //添加分割线
        hot_recycleView.setLayoutManager(new LinearLayoutManager(this));
        hot_recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 1));
        hot_recycleView.setNestedScrollingEnabled(false);
        all_recycleView.setLayoutManager(new LinearLayoutManager(this));
        all_recycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.black_line), 1));
        all_recycleView.setNestedScrollingEnabled(false);

        // Order matters: get_intent must run before init_type, init_theme and init_lv because they
        // read type and them_data, and init_lv must run before set_listener because set_listener
        // registers listeners on the adapters it creates.
        init_title();
        get_intent();
        init_type();
        init_theme();
        init_lv();
        set_listener();
    }

    /**
     * Maps "news" to "News" and "video" to "Video" for the like requests; any other value leaves
     * TP unchanged.
     */
    private void init_type() {
        switch (type) {
            case "news":
                TP = "News";
                break;
            case "video":
                TP = "Video";
                break;
        }
    }

    /**
     * Wires pull-to-refresh, load-more on scroll bottom, and the reply dialogs for the header, hot
     * list and all list, then starts the first refresh.
     */
    private void set_listener() {
        all_recycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 处理刷新数据的逻辑
                RecyclerViewStateUtils.setFooterViewState(ReplyActivity.this, all_recycleView, page, LoadingFooter.State.Normal, null);
                page = 1;
                isRefresh=0;
                // Cleared before fetching because get_all_data appends, so old items would
                // otherwise repeat after a refresh.
                data_all.clear();
                adapter_all.notifyDataSetChanged();
                get_all_data();
            }
        });
        scollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void scrollOritention(int oritention) {
            }

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // Acts only at the bottom and only when no page request is running.
                if (isBottom && load_finish) {
                    // 已加载完全部数据时不再请求下一页
                    LoadingFooter.State state= RecyclerViewStateUtils.getFooterViewState(all_recycleView);
                    // TheEnd is set by get_all_data when a load-more page comes back empty, and
                    // only onRefresh clears it.
                    if (state==LoadingFooter.State.TheEnd){
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(ReplyActivity.this, all_recycleView, page, LoadingFooter.State.Loading, null);
                    // Page is raised before the request, for example 1 to 2; if the request fails,
                    // onError lowers it back to 1 so the next bottom event asks for page 2 again.
                    page++;
                    load_finish = false;
                    isRefresh=1;
                    get_all_data();

                }
            }

            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

            }
        });
        // No other step in onCreate calls get_all_data, so the first page of all replies is
        // expected to come through this refresh; the refresh listener is registered above for that
        // reason.
        all_recycleView.setRefreshing(true);
        reply_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = new CommentDialog(ReplyActivity.this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        // An empty message is not sent; a toast asks for content instead.
                        if (!TextUtils.isEmpty(message)) {
                            news_comment_send(message,"title");
                        } else {
                            ToastUtil.showToast(ReplyActivity.this, "回复内容不能为空！");
                        }
                    }
                });
            }
        });
        // Hot list positions are used directly as data_hot indexes, so tapping the third hot reply
        // sets reply_pos to 2.
        adapter_hot.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                reply_pos=position;
                comment = new CommentDialog(ReplyActivity.this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            news_comment_send(message,"hot");
                        } else {
                            ToastUtil.showToast(ReplyActivity.this, "回复内容不能为空！");
                        }
                    }
                });

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter_all.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions from the all list are one ahead of data_all, so tapping position 3
                // sets reply_pos to 2 and answers data_all.get(2).
                reply_pos=position-1;
                comment = new CommentDialog(ReplyActivity.this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            news_comment_send(message,"all");
                        } else {
                            ToastUtil.showToast(ReplyActivity.this, "回复内容不能为空！");
                        }
                    }
                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Builds the reply request. bl_comment_id is always the top comment, while re_comment_id and
     * re_wpuser_id name the exact target: the top comment for "title", or data_hot or data_all at
     * reply_pos for "hot" and "all".
     */
    private void news_comment_send(String message,String type_name) {
        LogUtil.e("ReplyActivity","pos:"+reply_pos);
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("content", message);
        map.put("pass10", CacheUtil.getPassword10(this));
        // Stays empty when type is neither "news" nor "video".
        String url = "";
        switch (type) {
            case "news":
                map.put("news_id", theme_id);
                url = "https://app-service.example/Auth.wp/Pmvn/commentNews";
                break;
            case "video":
                map.put("video_id", theme_id);
                url = "https://app-service.example/Auth.wp/Pmvn/commentVideo";
                break;
        }
        map.put("bl_comment_id", them_data.getComment_id());
        switch (type_name){
            case "title":
                map.put("re_comment_id", them_data.getComment_id());
                map.put("re_wpuser_id",them_data.getWpuser_id());
                break;
            case "hot":
                map.put("re_comment_id", data_hot.get(reply_pos).getComment_id());
                map.put("re_wpuser_id",data_hot.get(reply_pos).getWpuser_id());
                break;
            case "all":
                map.put("re_comment_id", data_all.get(reply_pos).getComment_id());
                map.put("re_wpuser_id",data_all.get(reply_pos).getWpuser_id());
                break;
        }
        // Any server answer dismisses the dialog, including a rejected one. On error or cancel,
        // nothing happens and the dialog is left as it is.
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                LogUtil.i(result.toString());
                comment.dismiss();
                if (result.isResult()) {
                    ToastUtil.showToast(ReplyActivity.this, "回复成功！");
                    // Hot replies are cleared before get_hot_data because it appends; the all list
                    // reloads from page 1 through the refresh started below.
                    data_hot.clear();
                    adapter_hot.notifyDataSetChanged();
                    get_hot_data();
                    all_recycleView.setRefreshing(true);
                } else {
                    // A rejected reply shows the server's message.
                    ToastUtil.showToast(ReplyActivity.this, result.getMessage().toString());
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the header from them_data and attaches its avatar, report and like handlers; the
     * avatar image is loaded only when head_pic is non-empty.
     */
    private void init_theme() {
        if (!TextUtils.isEmpty(them_data.getHead_pic()))
            XutilsImageUtil.display(reply_them_img, MD5.geturl(them_data.getHead_pic()), true);
        reply_them_name.setText(them_data.getUsername());
        reply_them_time.setText(them_data.getDatetime());
        reply_them_context.setText(them_data.getContent());

        set_agree();
        //头像点击
        reply_them_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReplyActivity.this, UserActivity.class);
                intent.putExtra("wpuser_id2", them_data.getWpuser_id());
                startActivity(intent);
            }
        });
        // Opens ReportActivity with the comment id and the current type.
        reply_them_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReplyActivity.this, ReportActivity.class);
                intent.putExtra("comment_id",them_data.getComment_id());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        reply_them_agree_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_agree 0 sends a like and 1 sends an unlike; any other value does nothing.
                // Local state changes only on REQUEST_SUCCESS, for example agree_num 5 with
                // is_agree 0 becomes 6 with is_agree 1, and the header is then redrawn.
                switch (them_data.getIs_agree()){
                    case 0://非赞过
                        CommonHttpUtil.publicAgreeCommentReply(ReplyActivity.this, TP, them_data.getComment_id() + "", null, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what)
                                {
                                    case CommonHttpUtil.REQUEST_SUCCESS:
                                        them_data.setIs_agree(1);
                                        them_data.setAgree_num(them_data.getAgree_num() + 1);
                                        set_agree();
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        });
                        break;
                    case 1://赞过
                        CommonHttpUtil.publicUnAgreeCommentReply(ReplyActivity.this, TP, them_data.getComment_id() + "", null, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what)
                                {
                                    case CommonHttpUtil.REQUEST_SUCCESS:
                                        them_data.setIs_agree(0);
                                        them_data.setAgree_num(them_data.getAgree_num() - 1);
                                        set_agree();
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Redraws the like count and switches colour and left icon between the unliked (0) and liked
     * (1) looks; other is_agree values update only the number.
     */
    private void set_agree() {
        reply_them_agree_num.setText(them_data.getAgree_num() + "");
        switch (them_data.getIs_agree()) {
            case 0:
                reply_them_agree_num.setTextColor(getResources().getColor(R.color.black_text));
                Drawable drawable = getResources().getDrawable(R.mipmap.zan_comment_normal);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                reply_them_agree_num.setCompoundDrawables(drawable, null, null, null);
                break;
            case 1:
                reply_them_agree_num.setTextColor(getResources().getColor(R.color.colorAccent));
                Drawable drawable1 = getResources().getDrawable(R.mipmap.zan_comment_had);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                reply_them_agree_num.setCompoundDrawables(drawable1, null, null, null);
                break;
        }
    }

    /**
     * The caller must supply "comment_data", because it is dereferenced here and by nearly every
     * later method; "theme_id" falls back to 0.
     */
    private void get_intent() {
        Intent intent = getIntent();
        theme_id = intent.getIntExtra("theme_id", 0);
        type = intent.getStringExtra("type");
        them_data = (CommentBean) intent.getSerializableExtra("comment_data");
        LogUtil.i(TAG,"get_intent:"+them_data.toString()+"theme_id:"+theme_id+"type:"+type);
    }

    /**
     * The title bar's left icon closes the activity.
     */
    private void init_title() {
        reply_title.setLeftIcon(R.mipmap.fanhui);
        reply_title.setCenterText("回复");
        reply_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }

    /**
     * Builds both adapters on the same item layout and starts the hot fetch right after its
     * adapter is set, so the adapter exists when the response arrives; the all adapter is wrapped
     * for the refresh and paging list.
     */
    private void init_lv() {
        adapter_hot = new CommonAdapter<CommentReplyList>(this, R.layout.news_reply_item, data_hot) {
            @Override
            protected void convert(ViewHolder holder, CommentReplyList list, int position) {
                LogUtil.i(TAG, list.toString());
                XutilsImageUtil.display((ImageView) holder.getView(R.id.news_reply_item_img), MD5.geturl(list.getHead_pic()), true);
                holder.setText(R.id.news_reply_item_name, list.getUsername());
                holder.setText(R.id.news_reply_item_context, list.getContent());
                holder.setText(R.id.news_reply_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.news_reply_item_time, list.getDatetime());
                switch (list.getIs_agree()) {
                    case 0:
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.black_text));
                        Drawable drawable = getResources().getDrawable(R.mipmap.zan_comment_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    case 1:
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.colorAccent));
                        Drawable drawable1 = getResources().getDrawable(R.mipmap.zan_comment_had);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable1, null, null, null);
                        break;
                }
                //头像点击
                holder.getView(R.id.news_reply_item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReplyActivity.this, UserActivity.class);
                        intent.putExtra("wpuser_id2", list.getWpuser_id());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.news_reply_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReplyActivity.this, ReportActivity.class);
                        intent.putExtra("comment_id",list.getComment_id());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.news_reply_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here any non-zero is_agree counts as liked and leads to an unlike,
                        // unlike the header, which acts only on 0 or 1.
                        if (list.getIs_agree()==0){
                            //没有赞过
                            CommonHttpUtil.publicAgreeCommentReply(ReplyActivity.this, TP, list.getComment_id() + "", null, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what)
                                    {
                                        case CommonHttpUtil.REQUEST_SUCCESS:
                                            // The update goes through data_hot at the bound
                                            // position rather than through list; both name the
                                            // same item as long as data_hot is unchanged since
                                            // binding.
                                            data_hot.get(position).setIs_agree(1);
                                            data_hot.get(position).setAgree_num(data_hot.get(position).getAgree_num() + 1);
                                            adapter_hot.notifyDataSetChanged();
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                        }else {
                            //已经赞过
                            CommonHttpUtil.publicUnAgreeCommentReply(ReplyActivity.this, TP, list.getComment_id() + "", null, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what)
                                    {
                                        case CommonHttpUtil.REQUEST_SUCCESS:
                                            data_hot.get(position).setIs_agree(0);
                                            data_hot.get(position).setAgree_num(data_hot.get(position).getAgree_num()-1);
                                            adapter_hot.notifyDataSetChanged();
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                        }
                    }
                });
            }
        };
        hot_recycleView.setAdapter(adapter_hot);
        get_hot_data();
        adapter_all = new CommonAdapter<CommentReplyList>(this, R.layout.news_reply_item, data_all) {
            @Override
            protected void convert(ViewHolder holder, CommentReplyList list, int position1) {
                // Converts the adapter position to a data_all index, for example a row bound at 1
                // maps to data_all.get(0), and the like handlers below use this index.
                final int position=position1-1;
                LogUtil.i(TAG, list.toString());
                XutilsImageUtil.display((ImageView) holder.getView(R.id.news_reply_item_img), MD5.geturl(list.getHead_pic()), true);
                holder.setText(R.id.news_reply_item_name, list.getUsername());
                holder.setText(R.id.news_reply_item_context, list.getContent());
                holder.setText(R.id.news_reply_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.news_reply_item_time, list.getDatetime());
                switch (list.getIs_agree()) {
                    case 0:
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.black_text));
                        Drawable drawable = getResources().getDrawable(R.mipmap.zan_comment_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    case 1:
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setTextColor(getResources().getColor(R.color.colorAccent));
                        Drawable drawable1 = getResources().getDrawable(R.mipmap.zan_comment_had);
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        ((TextView)holder.getView(R.id.news_reply_item_zan)).setCompoundDrawables(drawable1, null, null, null);
                        break;
                }
                //头像点击
                holder.getView(R.id.news_reply_item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReplyActivity.this, UserActivity.class);
                        intent.putExtra("wpuser_id2", list.getWpuser_id());
                        startActivity(intent);
                    }
                });
                //点赞
                holder.getView(R.id.news_reply_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.getIs_agree()==0){//没有赞过的操作
                            CommonHttpUtil.publicAgreeCommentReply(ReplyActivity.this, TP,list.getComment_id()+"",null,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what){
                                        case CommonHttpUtil.REQUEST_SUCCESS:
                                            data_all.get(position).setIs_agree(1);
                                            data_all.get(position).setAgree_num(data_all.get(position).getAgree_num()+1);
                                            adapter_all.notifyDataSetChanged();
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                        }else {//赞过的操作
                            CommonHttpUtil.publicUnAgreeCommentReply(ReplyActivity.this, TP,list.getComment_id()+"",null,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what){
                                        case CommonHttpUtil.REQUEST_SUCCESS:
                                            data_all.get(position).setIs_agree(0);
                                            data_all.get(position).setAgree_num(data_all.get(position).getAgree_num()-1);
                            adapter_all.notifyDataSetChanged();
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                        }
                    }
                });
                holder.getView(R.id.news_reply_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReplyActivity.this, ReportActivity.class);
                        intent.putExtra("comment_id",list.getComment_id());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });
            }
        };
        // The all list gets the wrapping adapter, while notify calls still go to adapter_all.
        mLRecyclerViewAdapter_all = new LRecyclerViewAdapter(adapter_all);
        all_recycleView.setAdapter(mLRecyclerViewAdapter_all);
    }

    /**
     * Posts the user id and comment id to the hot-reply URL for the type. On success it parses the
     * data as a JSON list and appends it to data_hot, so callers must clear first. The title and
     * list are shown only when at least one reply comes back; otherwise their visibility is left
     * as it was.
     */
    private void get_hot_data() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("comment_id", them_data.getComment_id());
        String url = "";
        switch (type) {
            case "news":
                url = "https://app-service.example/Common.wp/News/getNewsCommentHotReply";
                break;
            case "video":
                url = "https://app-service.example/Common.wp/Video/getVideoCommentHotReply";
                break;
        }
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the generic List type that a plain class literal
                    // cannot express.
                    List<CommentReplyList> list = gson.fromJson(result.getData().toString(), new TypeToken<List<CommentReplyList>>() {
                    }.getType());
                    LogUtil.i(TAG, "data_hot:" + list);
                    if (list.size() > 0) {
                        hot_reply_title.setVisibility(View.VISIBLE);
                        hot_recycleView.setVisibility(View.VISIBLE);
                        data_hot.addAll(list);
                        adapter_hot.notifyDataSetChanged();
                    }
                } else {
                    // A rejected request shows the server message, and transport errors are
                    // ignored.
                    ToastUtil.showToast(ReplyActivity.this, result.getMessage().toString());
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches one page of all replies for the current page and appends it to data_all; onRefresh
     * clears the list before page 1, so only load-more pages add to existing items.
     */
    private void get_all_data() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("comment_id", them_data.getComment_id());
        map.put("page", page);
        String url = "";
        switch (type) {
            case "news":
                url = "https://app-service.example/Common.wp/News/getNewsCommentReplyList";
                break;
            case "video":
                url = "https://app-service.example/Common.wp/Video/getVideoCommentReplyList";
                break;
        }
        HttpUtil.postRequest(url, map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    Gson gson = new Gson();
                    List<CommentReplyList> list = gson.fromJson(result.getData().toString(), new TypeToken<List<CommentReplyList>>() {
                    }.getType());
                    // Load_finish is reset and the refresh indicator stopped before the result is
                    // inspected, so both happen whether or not the page has items.
                    load_finish=true;
                    all_recycleView.refreshComplete();
                    // An empty first page leaves the footer Normal. An empty later page sets
                    // TheEnd, which stops further bottom loads; for example, if page 3 is empty,
                    // page stays 3 until a refresh.
                    if (list.size() == 0) {
                        if (isRefresh==0)
                        RecyclerViewStateUtils.setFooterViewState(ReplyActivity.this, all_recycleView, page, LoadingFooter.State.Normal, null);
                        else if (isRefresh==1)
                        RecyclerViewStateUtils.setFooterViewState(ReplyActivity.this, all_recycleView, page, LoadingFooter.State.TheEnd, null);
                    } else {
                        // The title and list become visible only once a non-empty page arrives.
                        all_reply_title.setVisibility(View.VISIBLE);
                        all_recycleView.setVisibility(View.VISIBLE);
                        data_all.addAll(list);
                        adapter_all.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(ReplyActivity.this, result.getMessage().toString());
                    // A rejected answer goes through the same path as a transport error, so a
                    // failed load-more also rolls back page.
                    onError(result.getMessage().toString(), false);
                }
            }

            @Override
            public void onError(String error, boolean isOnCallback) {
                // Both a failed refresh and a failed load-more stop the indicator and allow the
                // next bottom event to request again.
                all_recycleView.refreshComplete();
                load_finish = true;
                if (isRefresh == 1) {          //加载更多失败：退回页码，下次滑到底再加载这一页
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(ReplyActivity.this, all_recycleView, page, LoadingFooter.State.Normal, null);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

/*
 * Shows one news item: a header with title, source, time, view count and HTML body, above a paged,
 * pull-to-refresh list of its comments, plus a bottom bar for commenting, liking, collecting and
 * sharing. onCreate reads news_id, builds the list in init_lv, loads the item with get_detail and
 * records a view through CommonHttpUtil.publicView. Bar actions go through CommonHttpUtil and
 * report back to handler, which updates detail and redraws the header or reloads the comments;
 * per-comment likes use their own Handler in agree_comment.
 */
package com.jaltarix.mio.activity.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.news.CommentBean;
import com.jaltarix.mio.model.homepage.news.NewsDetail;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;
import com.jaltarix.mio.view.LoadingView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯详情
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity {
    @ViewInject(R.id.news_title)
    private TitleView titleView;
    @ViewInject(R.id.news_recycleview)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.news_loading)
    private LoadingView loadingView;
    @ViewInject(R.id.news_zan)
    private TextView zan_tv;
    @ViewInject(R.id.news_collect)
    private ImageView collect_iv;
    //头部控件
    private TextView head_title;
    /**
     * head_title, head_info and head_content belong to the news_head view inflated in init_lv,
     * which sits outside the activity layout, so they are looked up by hand instead of injected.
     */
    private TextView head_info;
    private TextView head_content;

    private LRecyclerViewAdapter recyclerViewAdapter;
    private CommonAdapter<CommentBean> adapter;
    /**
     * Comment rows backing the adapter; get_comment_data replaces them on page 1 and appends to
     * them on later pages.
     */
    private List<CommentBean> data = new ArrayList<>();
    /**
     * Null until get_detail succeeds; onClick does nothing until then, and handler reads and
     * writes it.
     */
    private NewsDetail detail;
    /**
     * Kept in a field so the send callback can dismiss the dialog it belongs to.
     */
    private CommentDialog comment;
    private BaseUiListener mListener;
    private int news_id;
    /**
     * 1-based comment page sent by get_comment_data. Only the refresh and load-more listeners
     * change it, and a failed load-more rolls it back.
     */
    private int page = 1;

    /**
     * xUtils routes clicks on the comment bar, like, collect and share views to this method.
     */
    @Event(value = {R.id.news_comment_bar, R.id.news_zan, R.id.news_collect, R.id.news_share}, type = View.OnClickListener.class)
    private void onClick(View view) {
        if (detail == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.news_comment_bar:
                comment = new CommentDialog(this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            comment.dismiss();
                            // Only a non-empty message is posted. The result is delivered to
                            // handler, whose REQUEST_COMMENT_SUCCESS case reloads the comment
                            // list.
                            CommonHttpUtil.publicCommentReply(mContext, CommonHttpUtil.NEWS, news_id + "", null, null, null, message, handler);
                        } else {
                            ToastUtil.showToast(mContext, "评论内容不能为空！");
                        }
                    }
                });
                break;
            case R.id.news_zan:
                // is_agree 1 means the user already likes the item, so the tap withdraws the like;
                // handler then adjusts the count and redraws through show_detail.
                if (detail.getIs_agree() == 1) {
                    CommonHttpUtil.publicUnAgree(mContext, CommonHttpUtil.NEWS, news_id + "", zan_tv, handler);
                } else {
                    CommonHttpUtil.publicAgree(mContext, CommonHttpUtil.NEWS, news_id + "", zan_tv, handler);
                }
                break;
            case R.id.news_collect:
                // is_collect chooses between collect and uncollect, and handler's default case
                // flips the flag afterwards.
                if (detail.getIs_collect() == 1) {
                    CommonHttpUtil.publicUnCollect(mContext, CommonHttpUtil.NEWS, news_id + "", collect_iv, handler);
                } else {
                    CommonHttpUtil.publicCollect(mContext, CommonHttpUtil.NEWS, news_id + "", collect_iv, handler);
                }
                break;
            case R.id.news_share:
                ShareUtil.share(this, mListener, "news", news_id + "", detail.getTitle());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when no "news_id" extra is given; every request and action uses this
        // value.
        news_id = getIntent().getIntExtra("news_id", 0);
        mListener = new BaseUiListener(this);
        titleView.setCenterText("资讯详情");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        loadingView.setOnLoad();
        // init_lv runs before get_detail so the header views exist when show_detail fills them.
        init_lv();
        get_detail();
        // No handler is given, so nothing here reacts to the result of this view record.
        CommonHttpUtil.publicView(this, CommonHttpUtil.NEWS, news_id + "", null, null);
    }

    private void init_lv() {
        // Inflated without a parent because LRecyclerViewAdapter attaches it as a header below.
        View head = LayoutInflater.from(this).inflate(R.layout.news_head, null);
        head_title = (TextView) head.findViewById(R.id.news_head_title);
        head_info = (TextView) head.findViewById(R.id.news_head_info);
        head_content = (TextView) head.findViewById(R.id.news_head_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        adapter = new CommonAdapter<CommentBean>(this, R.layout.news_reply_item, data) {
            @Override
            protected void convert(ViewHolder holder, final CommentBean list, int position) {
                XutilsImageUtil.display((ImageView) holder.getView(R.id.news_reply_item_img), MD5.geturl(list.getHead_pic()), true);
                holder.setText(R.id.news_reply_item_name, list.getUsername());
                holder.setText(R.id.news_reply_item_context, list.getContent());
                holder.setText(R.id.news_reply_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.news_reply_item_time, list.getDatetime());
                holder.setText(R.id.news_reply_item_num, list.getReply_num() + "条回复 >");
                // Comment likes use the smaller comment icons, while the bottom-bar like in
                // show_detail uses its own pair.
                set_zan((TextView) holder.getView(R.id.news_reply_item_zan), list.getIs_agree(), R.mipmap.zan_comment_had, R.mipmap.zan_comment_normal);
                holder.getView(R.id.news_reply_item_jubao).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        intent.putExtra("comment_id", list.getComment_id());
                        intent.putExtra("type", "news");
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.news_reply_item_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's CommentBean is passed on so the like result can update it in
                        // place.
                        agree_comment(list);
                    }
                });
            }
        };
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.addHeaderView(head);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {          //评论的回复
                Intent intent = new Intent(mContext, ReplyActivity.class);
                intent.putExtra("theme_id", news_id);
                intent.putExtra("type", "news");
                intent.putExtra("comment_data", data.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer leaves TheEnd and page returns to 1. get_comment_data clears the old
                // rows only when page 1 arrives, so they stay visible while loading.
                RecyclerViewStateUtils.setFooterViewState(NewsActivity.this, recyclerView, page, LoadingFooter.State.Normal, null);
                page = 1;
                get_comment_data();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the footer shows TheEnd, further scrolls to the bottom send no request
                // until a refresh resets it.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(NewsActivity.this, recyclerView, page, LoadingFooter.State.Loading, null);
                // Incremented before the request so get_comment_data asks for the next page.
                page++;
                get_comment_data();
            }
        });
        // Starts the first comment load through the refresh listener, the same path handler uses
        // after a comment is posted.
        recyclerView.setRefreshing(true);
    }

    /**
     * Applies the liked or normal look: accent colour and the had icon when is_agree is 1,
     * otherwise black text and the normal icon. setBounds is needed because setCompoundDrawables
     * draws a drawable only with bounds already set.
     */
    private void set_zan(TextView view, int is_agree, int had, int normal) {
        view.setTextColor(getResources().getColor(is_agree == 1 ? R.color.colorAccent : R.color.black_text));
        Drawable drawable = getResources().getDrawable(is_agree == 1 ? had : normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Redraws the header and bottom bar from detail; called after loading and after each like
     * change, so the shown count and icons follow detail.
     */
    private void show_detail() {
        head_title.setText(detail.getTitle());
        head_info.setText(detail.getSource() + "  " + detail.getDatetime() + "  浏览" + detail.getView_num() + "次");
        // The body is HTML and is rendered as styled text.
        head_content.setText(Html.fromHtml(detail.getContent()));
        zan_tv.setText(detail.getAgree_num() + "");
        set_zan(zan_tv, detail.getIs_agree(), R.mipmap.zan2, R.mipmap.zan);
        collect_iv.setImageResource(detail.getIs_collect() == 1 ? R.mipmap.shoucang2 : R.mipmap.shoucang1);
    }

    private void get_detail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("news_id", news_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/News/getNewsDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // A rejected result goes to onError with the server message, so it gets the same
                // toast and retry as a network failure.
                if (entity.isResult()) {
                    loadingView.setLoadingFinish();
                    detail = new Gson().fromJson(entity.getData().toString(), NewsDetail.class);
                    show_detail();
                } else {
                    onError(entity.getMessage().toString(), false);
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                ToastUtil.showToast(mContext, message);
                loadingView.setLoadFail();
                // The retry reloads only the detail; comments have their own refresh path.
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        get_detail();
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

    private void get_comment_data() {             //评论列表
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(this));
        map.put("news_id", news_id);
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/News/getNewsCommentList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    List<CommentBean> list = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<CommentBean>>() {
                    }.getType());
                    // Clearing only after a successful page-1 response keeps the previous rows on
                    // screen during a refresh.
                    if (page == 1) {
                        data.clear();
                    }
                    // An empty page after the first marks the end, for example page 3 with no
                    // rows. An empty page 1 just leaves the list empty, and a short but non-empty
                    // page does not end the list.
                    if (list.size() == 0 && page > 1) {
                        RecyclerViewStateUtils.setFooterViewState(NewsActivity.this, recyclerView, page, LoadingFooter.State.TheEnd, null);
                    }
                    data.addAll(list);
                } else {
                    ToastUtil.showToast(mContext, entity.getMessage().toString());
                    // Going through onError also undoes a load-more's page increment.
                    onError(entity.getMessage().toString(), false);
                }
                // Runs for both outcomes so the refresh indicator stops and the list redraws.
                recyclerView.refreshComplete();
                recyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                recyclerView.refreshComplete();
                if (page > 1) {          //加载更多失败：退回页码，下次滑到底再加载这一页
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(NewsActivity.this, recyclerView, page, LoadingFooter.State.Normal, null);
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
     * Likes or unlikes one comment, using a Handler made for this call so the result updates that
     * same CommentBean. Example: with agree_num 5 and is_agree 0, a success carrying
     * REQUEST_AGREE_SUCCESS sets is_agree to 1 and agree_num to 6; any other success code sets
     * is_agree to 0 and subtracts 1.
     */
    private void agree_comment(final CommentBean list) {
        Handler comment_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CommonHttpUtil.REQUEST_SUCCESS) {
                    int agree = msg.arg1 == CommonHttpUtil.REQUEST_AGREE_SUCCESS ? 1 : 0;
                    list.setIs_agree(agree);
                    list.setAgree_num(list.getAgree_num() + (agree == 1 ? 1 : -1));
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        };
        if (list.getIs_agree() == 1) {
            CommonHttpUtil.publicUnAgreeCommentReply(this, CommonHttpUtil.NEWS, list.getComment_id() + "", null, comment_handler);
        } else {
            CommonHttpUtil.publicAgreeCommentReply(this, CommonHttpUtil.NEWS, list.getComment_id() + "", null, comment_handler);
        }
    }

    /**
     * Receives results of the bottom-bar actions. Anything but REQUEST_SUCCESS is ignored, and
     * arg1 tells which action succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != CommonHttpUtil.REQUEST_SUCCESS) {
                return;
            }
            switch (msg.arg1) {
                case CommonHttpUtil.REQUEST_AGREE_SUCCESS:
                    detail.setIs_agree(1);
                    detail.setAgree_num(detail.getAgree_num() + 1);
                    show_detail();
                    break;
                case CommonHttpUtil.REQUEST_CANCELAGREE_SUCCESS:
                    detail.setIs_agree(0);
                    detail.setAgree_num(detail.getAgree_num() - 1);
                    show_detail();
                    break;
                case CommonHttpUtil.REQUEST_COMMENT_SUCCESS:
                    // A posted comment reloads the list from page 1 through the refresh listener.
                    recyclerView.setRefreshing(true);
                    break;
                default:        //收藏/取消收藏
                    // Flips between 0 and 1. The icon is not redrawn here; collect_iv was passed
                    // to the request call instead.
                    detail.setIs_collect(1 - detail.getIs_collect());
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Tencent SDK so mListener, the same listener given to
        // ShareUtil.share, receives the outcome of the share.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }
}

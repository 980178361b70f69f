/*
 * Shows one discussion post with its comments and lets the user like, collect, share, comment on,
 * report or delete it. The post body sits in a header view inside an LRecyclerView whose rows are
 * the comments. A pull-to-refresh reloads both the post detail and the first comment page, while
 * load-more appends later pages. The fields refresh and page carry the current load mode and page
 * number from the listeners into the HTTP callbacks. Like, collect and comment actions go through
 * CommonHttpUtil, which reports back to the shared handler, and topAgree tells that handler
 * whether a like belonged to the post or to a comment.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.star.TopicDetailImageAdapter;
import com.jaltarix.mio.model.star.CommonList;
import com.jaltarix.mio.model.star.TopicDetail;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ShareUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.CommentDialog;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topic_detai)
public class TopicDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Load mode read by both request callbacks: 0 before any pull-to-refresh, 1 after one (the
     * comment list is replaced), 2 during load-more (rows are appended, and page is rolled back on
     * failure).
     */
    private int refresh = 0;//1 下拉刷新 2 上拉加载
    /**
     * Last requested comment page. It is reset to 1 on refresh and incremented before a load-more
     * request.
     */
    private int page = 1;
    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with commonAdapter. It is changed in place and the wrapper adapter
     * notified, so this reference must stay the same object.
     */
    private List<CommonList> commonList = new ArrayList<CommonList>();
    //头部控件
    private TopicDetail topicDetail;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView report_tv;
    private ListView photo_lv;
    private TextView topic_name_tv;
    private TextView content_tv;
    private TextView time_tv;
    private TextView scan_tv;
    private TextView zan_tv;
    //底部按钮
    @ViewInject(R.id.colletion_iv)
    private ImageView colletion_iv;
    @ViewInject(R.id.comment_iv)
    private ImageView comment_iv;
    @ViewInject(R.id.comment_tv)
    private TextView comment_tv;
    @ViewInject(R.id.share_iv)
    private ImageView share_iv;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout bottom_layout;
    @ViewInject(R.id.comment_layout)
    private LinearLayout comment_layout;
    /**
     * Post id from the launching Intent, or -1 when the extra is absent; sent as post_id with
     * every request here.
     */
    private int post_id;
    private CommentDialog commentDialog;
    /**
     * Request code for TopicReplyActivity; a RESULT_OK return with this code reloads the screen in
     * onActivityResult.
     */
    public final static int TOPIC_REPLY = 1;
    /**
     * Set just before a like or unlike is sent: true for the post itself, false for a comment.
     * handler reads it to choose between updating the post counter and reloading the list, so it
     * must be set before the request goes out.
     */
    private boolean topAgree;

    @Event(value = {R.id.share_iv, R.id.comment_layout, R.id.colletion_iv}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv:
                // mListener is passed along and later receives the share outcome through
                // onActivityResult.
                ShareUtil.share(this, mListener, "post", post_id + "", topicDetail.getTitle());
                break;
            case R.id.comment_layout:
                // A new dialog is built on each tap. Empty text keeps it open and shows a toast;
                // non-empty text closes it and posts the comment, whose outcome arrives in
                // handler.
                commentDialog = new CommentDialog(this);
                commentDialog.dialog();
                commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            commentDialog.dismiss();
                            CommonHttpUtil.publicCommentReply(mContext, "Post", post_id + "", null, null, null, content, handler);
                        } else {
                            ToastUtil.showToast(mContext, "评论内容不能为空！");
                        }
                    }
                });
                break;
            case R.id.colletion_iv:
                // is_collect 0 means not yet collected, so the tap collects; any other value
                // uncollects. The icon view and handler go to the utility with the request.
                if (topicDetail.getIs_collect() == 0) {
                    CommonHttpUtil.publicCollect(mContext, "Post", post_id + "", colletion_iv, handler);
                } else {
                    CommonHttpUtil.publicUnCollect(mContext, "Post", post_id + "", colletion_iv, handler);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getIntExtra returns -1 when no post_id was supplied.
            post_id = getIntent().getIntExtra("post_id", -1);
        }
        mListener = new BaseUiListener(this);
        // initView must run before initListener: it creates report_tv, zan_tv and
        // recyclerViewAdapter, which initListener dereferences. initView also starts the first
        // load.
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        titleView.setCenterText("话题详情");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                TopicDetailActivity.this.finish();
            }
        });
    }

    private void initView() {
        // Inflated with a null parent because it is attached as an LRecyclerView header rather
        // than to a parent here.
        View headLayout = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_top, null);
        head_iv = (ImageView) headLayout.findViewById(R.id.head_iv);
        name_tv = (TextView) headLayout.findViewById(R.id.name_tv);
        time_tv = (TextView) headLayout.findViewById(R.id.time_tv);
        report_tv = (TextView) headLayout.findViewById(R.id.report_tv);
        topic_name_tv = (TextView) headLayout.findViewById(R.id.topic_name_tv);
        content_tv = (TextView) headLayout.findViewById(R.id.content_tv);
        photo_lv = (ListView) headLayout.findViewById(R.id.photo_lv);
        scan_tv = (TextView) headLayout.findViewById(R.id.scan_tv);
        zan_tv = (TextView) headLayout.findViewById(R.id.zan_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Binds each CommonList to a comment row; every listener below captures that row's item as
        // common.
        commonAdapter = new CommonAdapter(mContext, R.layout.topic_detai_common_item, commonList) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                final CommonList common = (CommonList) item;
                holder.setText(R.id.name_tv, common.getUsername());
                holder.setText(R.id.zan_tv, common.getAgree_num() + "");
                holder.setText(R.id.content_tv, common.getContent());
                holder.setText(R.id.time_tv, common.getDatetime());
                // Reply count rendered with a leading dot, e.g. 4 replies produce ".4条回复".
                holder.setText(R.id.report_tv, "." + common.getReply_num() + "条回复");
                ((TextView) holder.getView(R.id.delete_tv)).setText("举报");
                ((TextView) holder.getView(R.id.delete_tv)).setTextColor(getResources().getColor(R.color.black_text_hint));
                // The link always reads as a report link, but if the current user owns the post
                // (cached user id parsed as a double equals the post's wpuser_id) a tap deletes
                // this comment; otherwise it opens ReportActivity with type "post" and the comment
                // id.
                holder.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Double.parseDouble(CacheUtil.getUserId(mContext)) == topicDetail.getWpuser_id()) {
                            CommonHttpUtil.publicUnComment(mContext, "Post", common.getComment_id() + "", null, handler);
                        } else {
                            Intent intent2 = new Intent(mContext, ReportActivity.class);
                            intent2.putExtra("type", "post");
                            intent2.putExtra("comment_id", common.getComment_id());
                            startActivity(intent2);
                        }
                    }
                });
                holder.getView(R.id.zan_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this like as a comment like so handler reloads the list instead of
                        // changing the post counter.
                        topAgree = false;
                        // is_agree 1 means already liked, so the tap unlikes; any other value
                        // likes.
                        if (common.getIs_agree() == 1) {
                            CommonHttpUtil.publicUnAgreeCommentReply(mContext, "Post", common.getComment_id() + "", null, handler);
                        } else {
                            CommonHttpUtil.publicAgreeCommentReply(mContext, "Post", common.getComment_id() + "", null, handler);
                        }
                    }
                });
            }
        };
        // The wrapper adds header support; the post header is its only header.
        recyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        recyclerViewAdapter.addHeaderView(headLayout);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 1 makes the comment callback replace rather than append; page goes back to
                // 1, then the first comment page and the post detail are requested together.
                refresh = 1;
                page = 1;
                getPostCommentList(page);
                getPostDetail();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a page is loading or after an empty page set the end
                // state. Otherwise the loading footer is shown, append mode set and the next page
                // requested, e.g. page 2 becomes 3.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                } else {
                    RecyclerViewStateUtils.setFooterViewState(TopicDetailActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                    refresh = 2;
                    page++;
                    getPostCommentList(page);
                }
            }
        });
        // Starting the refresh runs the onRefresh listener above, which performs the first load of
        // detail and comments.
        recyclerView.setRefreshing(true);

    }

    private void initListener() {
        report_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same owner test as in the comment rows: the owner deletes the post directly,
                // anyone else opens ReportActivity for this post.
                if (Double.parseDouble(CacheUtil.getUserId(mContext)) == topicDetail.getWpuser_id()) {
                    deletePost();
                    return;
                }
                Intent intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("type", "Post");
                intent.putExtra("comment_id", post_id);
                startActivity(intent);
            }
        });
        zan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the like as the post's own, so handler updates zan_tv and the counter in
                // place.
                topAgree = true;
                if (topicDetail.getIs_agree() == 1) {
                    CommonHttpUtil.publicUnAgree(mContext, "Post", post_id + "", zan_tv, handler);
                } else {
                    CommonHttpUtil.publicAgree(mContext, "Post", post_id + "", zan_tv, handler);
                }
            }
        });
        // Tapping a comment opens its reply thread, passing the CommonList as Serializable; a
        // RESULT_OK return reloads this screen.
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, TopicReplyActivity.class);
                intent.putExtra("CommonList", (Serializable) commonList.get(position));
                intent.putExtra("post_id", post_id);
                startActivityForResult(intent, TOPIC_REPLY);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Copies topicDetail into the header and the collect icon. It runs after each successful
     * detail load, so all these views are set again from server values.
     */
    private void initData() {
        XutilsImageUtil.display(head_iv, MD5.geturl(topicDetail.getHead_pic()), true);
        name_tv.setText(topicDetail.getUsername());
        time_tv.setText(topicDetail.getTime_create());
        // The owner sees a delete label, anyone else a report label; the click listener in
        // initListener makes the same test.
        if (Double.parseDouble(CacheUtil.getUserId(mContext)) == topicDetail.getWpuser_id()) {
            report_tv.setText("删除帖子");
        } else {
            report_tv.setVisibility(View.VISIBLE);
            report_tv.setText("举报帖子");
        }
        // is_collect 1 selects the filled icon, any other value the empty one.
        if (topicDetail.getIs_collect() == 1) {
            colletion_iv.setImageResource(R.mipmap.shoucang2);
        } else {
            colletion_iv.setImageResource(R.mipmap.shoucang1);
        }
        zan_tv.setText(topicDetail.getAgree_num() + "");
        if (topicDetail.getIs_agree() == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.zan2);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set from
            // its minimum size first; with empty bounds the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zan_tv.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zan_tv.setCompoundDrawables(drawable, null, null, null);
        }
        topic_name_tv.setText(topicDetail.getTitle());
        content_tv.setText(topicDetail.getContent());
        // Without images the photo list is hidden; otherwise an adapter is built over the image
        // list.
        if (topicDetail.getImage_list() != null && topicDetail.getImage_list().size() > 0) {
            TopicDetailImageAdapter imageAdapter = new TopicDetailImageAdapter(mContext, topicDetail.getImage_list());
            photo_lv.setAdapter(imageAdapter);
        } else {
            photo_lv.setVisibility(View.GONE);
        }
        // View count shown as 浏览N次, e.g. 120 views give 浏览120次.
        scan_tv.setText("浏览" + topicDetail.getView_num() + "次");
    }

    /**
     * Loads the post header for the current user. While refresh is 0, failures switch baseView to
     * its failure state with a retry that restarts the pull-to-refresh; in any other mode failures
     * only show a toast.
     */
    private void getPostDetail() {
        if (refresh == 0) {
            baseView.setState("LOADING", -1);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("post_id", post_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Circle/getPostDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    baseView.setState("NOMAL", -1);
                    // The data payload is parsed from its string form into a new TopicDetail,
                    // replacing the previous one before the header is redrawn.
                    topicDetail = new Gson().fromJson(httpEntity.getData().toString(), TopicDetail.class);
                    initData();
                } else {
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
                        ToastUtil.showToast(mContext, httpEntity.getMessage().toString());
                    }

                }
            }

            @Override
            public void onError(String errorMsg, boolean isOnCallback) {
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
                    ToastUtil.showToast(mContext, errorMsg);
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
     * Fetches one page of comments. A non-empty page replaces the list in mode 1 and is appended
     * otherwise, then the footer returns to normal; an empty page leaves the list as it is and
     * sets the end state, which blocks further load-more. Either way the refresh indicator stops
     * and the adapter is notified.
     */
    private void getPostCommentList(int page) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("post_id", post_id);
        map.put("page", page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Circle/getPostCommentList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    List<CommonList> groupTalkList = new Gson().fromJson(httpEntity.getData().toString(), new TypeToken<List<CommonList>>() {
                    }.getType());
                    if (groupTalkList != null && groupTalkList.size() > 0) {
                        if (refresh == 1) {
                            commonList.clear();
                            commonList.addAll(groupTalkList);
                        } else {
                            commonList.addAll(groupTalkList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        if (refresh == 0) {

                        } else if (refresh == 1) {

                        } else if (refresh == 2) {

                        }
                        RecyclerViewStateUtils.setFooterViewState(TopicDetailActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, httpEntity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    recyclerView.refreshComplete();
                    // Only a failed load-more rolls back page, e.g. a failed request for page 3
                    // leaves page at 2, so the next load-more asks for page 3 again.
                    if (refresh == 2) {
                        TopicDetailActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, boolean isOnCallback) {
                // Network errors get the same toast and rollback as a server-side refusal.
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    TopicDetailActivity.this.page--;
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

    /**
     * Deletes the post with the cached user id and the pass10 value. On success it returns
     * RESULT_OK to the caller and closes the screen; a server refusal shows its message.
     */
    private void deletePost() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("pass10", CacheUtil.getPassword10(mContext));
        map.put("post_id", post_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Circle/uncreatePost", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {
                    ToastUtil.showToast(mContext, "删除成功！");
                    TopicDetailActivity.this.setResult(RESULT_OK);
                    TopicDetailActivity.this.finish();
                } else {
                    ToastUtil.showToast(mContext, httpEntity.getMessage().toString());
                }
            }

            @Override
            public void onError(String errorMsg, boolean isOnCallback) {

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
     * Created in onCreate, handed to ShareUtil and to Tencent.onActivityResultData, so share
     * results come back to it.
     */
    private BaseUiListener mListener;

    /**
     * Receives CommonHttpUtil results. Only REQUEST_SUCCESS messages are handled, and arg1 tells
     * which action succeeded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonHttpUtil.REQUEST_SUCCESS) {
                // When topAgree is false, a like or unlike result is rewritten to 0 before the
                // switch.
                if (!topAgree && (msg.arg1 == CommonHttpUtil.REQUEST_AGREE_SUCCESS || msg.arg1 == CommonHttpUtil.REQUEST_CANCELAGREE_SUCCESS)) msg.arg1 = 0; // 评论的赞：刷新列表
                switch (msg.arg1) {
                    // Post like: set is_agree, raise the count locally, e.g. 7 becomes 8, and swap
                    // to the filled icon without reloading.
                    case CommonHttpUtil.REQUEST_AGREE_SUCCESS:
                        topicDetail.setIs_agree(1);
                        topicDetail.setAgree_num(topicDetail.getAgree_num() + 1);
                        zan_tv.setText(topicDetail.getAgree_num() + "");
                        Drawable drawable = getResources().getDrawable(R.mipmap.zan2);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        zan_tv.setCompoundDrawables(drawable, null, null, null);
                        break;
                    // Post unlike reverses it, e.g. 8 back to 7, with the plain icon.
                    case CommonHttpUtil.REQUEST_CANCELAGREE_SUCCESS:
                        topicDetail.setIs_agree(0);
                        topicDetail.setAgree_num(topicDetail.getAgree_num() - 1);
                        zan_tv.setText(topicDetail.getAgree_num() + "");
                        Drawable drawable2 = getResources().getDrawable(R.mipmap.zan);
                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                        zan_tv.setCompoundDrawables(drawable2, null, null, null);
                        break;
                    // Any other success reloads the whole screen through the refresh listener.
                    default:
                        recyclerView.setRefreshing(true);
                        break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first for every result, so the QQ SDK can deliver share results to mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        // A reply screen that returned RESULT_OK triggers a full reload of detail and comments.
        if (resultCode == RESULT_OK && requestCode == TOPIC_REPLY) {
            recyclerView.setRefreshing(true);
        }
    }
}

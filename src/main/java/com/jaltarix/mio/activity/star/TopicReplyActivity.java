/*
 * Shows one topic comment, passed in as a serializable extra, in a fixed header, with a paged,
 * pull-to-refresh list of its replies below it. The user can like or unlike the header comment or
 * any reply, report either one, and post a reply to either one through a CommentDialog. onCreate
 * reads the extras and then builds the title, the views and the listeners. get_all_data fetches
 * one page of replies and either replaces or extends data_all, depending on the refresh mode. Like
 * and reply requests go through CommonHttpUtil and report back to the shared handler, which uses
 * the topAgree flag to decide between patching the header and reloading the list.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.news.CommentReplyList;
import com.jaltarix.mio.model.star.CommonList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;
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

@ContentView(R.layout.activity_topic_reply)
public class TopicReplyActivity extends BaseActivity {
    private static final String TAG = "ReplyActivity";
    /**
     * This is the header comment taken from the "CommonList" extra. Every list request uses its
     * comment id, and the handler changes its like count and like state in place.
     */
    private CommonList common;
    @ViewInject(R.id.reply_title)
    private TitleView reply_title;
    @ViewInject(R.id.all_reply_recycle)
    private LRecyclerView all_recycleView;
    @ViewInject(R.id.reply_them_layout)
    private LinearLayout reply_comment_layout;
    @ViewInject(R.id.reply_them_item_zan)
    private TextView reply_them_agree_num;
    @ViewInject(R.id.reply_them_item_jubao)
    private TextView reply_them_item_jubao;
    @ViewInject(R.id.reply_them_item_img)
    private ImageView reply_them_img;
    @ViewInject(R.id.reply_them_item_name)
    private TextView reply_them_name;
    @ViewInject(R.id.reply_them_item_time)
    private TextView reply_them_time;
    @ViewInject(R.id.reply_them_item_context)
    private TextView reply_them_context;

    /**
     * This list backs adapter_all. It is cleared only when a pull refresh returns at least one
     * row.
     */
    private List<CommentReplyList> data_all = new ArrayList<>();


    /**
     * This is the 1-based page number sent to the server. Load-more raises it before the request
     * and a failure lowers it again, so a failed request for page 3 leaves it at 2 and the next
     * load-more asks for page 3 again.
     */
    private int page = 1;
    /**
     * The mode is 0 before any listener fires, 1 for pull refresh and 2 for load-more. It decides
     * whether rows replace or extend the list, and which empty-result feedback is shown.
     */
    private int refresh = 0;    // 区分刷新、加载
    /**
     * This is -1 when the extra is absent. It is sent as the post id with every new reply.
     */
    private int post_id;
    /**
     * Each like click sets this flag before its request. It is true for the header and false for a
     * list row, and the handler reads it to choose how to update. Because one flag is shared, it
     * only holds the target of the latest click.
     */
    private boolean topAgree;

    private LRecyclerViewAdapter mLRecyclerViewAdapter_all;
    private CommonAdapter<CommentReplyList> adapter_all;

    /**
     * A new dialog replaces this field each time a reply box opens, and the send callback
     * dismisses the dialog through this field.
     */
    private CommentDialog commentDialog;

    @Event(value = {R.id.reply_them_item_zan, R.id.reply_them_item_jubao}, type = View.OnClickListener.class)
    private void onClick(View v ){
        switch (v.getId()){
            case R.id.reply_them_item_zan:      // 点赞
                topAgree = true;
                if (common.getIs_agree() == 1) {
                    CommonHttpUtil.publicUnAgreeCommentReply(mContext, "Post", common.getComment_id() + "", null, handler);
                } else {
                    CommonHttpUtil.publicAgreeCommentReply(mContext, "Post", common.getComment_id() + "", null, handler);
                }
                break;
            case R.id.reply_them_item_jubao:    // 举报
                Intent intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("type", "post");
                intent.putExtra("comment_id", common.getComment_id());
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be read before initView runs, because initData dereferences common
        // straight away.
        post_id = getIntent().getIntExtra("post_id", -1);
        common = (CommonList) getIntent().getSerializableExtra("CommonList");
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        reply_title.setLeftIcon(R.mipmap.fanhui);
        reply_title.setCenterText("回复");
        reply_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }

    /**
     * initData fills the header first. The adapter and the refresh and load-more listeners are
     * wired next, and setRefreshing(true) comes last; the handler uses that same call to reload
     * the list.
     */
    private void initView() {
        initData();

        all_recycleView.setLayoutManager(new LinearLayoutManager(this));
        all_recycleView.setRefreshProgressStyle(22);

        adapter_all = new CommonAdapter<CommentReplyList>(this, R.layout.topic_reply_item, data_all) {
            @Override
            protected void convert(ViewHolder holder, final CommentReplyList list, int position) {
                LogUtil.i(TAG, list.toString());
                XutilsImageUtil.display((ImageView) holder.getView(R.id.news_reply_item_img), MD5.geturl(list.getHead_pic()), true);
                holder.setText(R.id.news_reply_item_name, list.getUsername());
                holder.setText(R.id.news_reply_item_context, list.getContent());
                holder.setText(R.id.news_reply_item_zan, list.getAgree_num() + "");
                holder.setText(R.id.news_reply_item_time, list.getDatetime());
                holder.getView(R.id.news_reply_item_jubao).setOnClickListener(new View.OnClickListener() { // 举报
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TopicReplyActivity.this, ReportActivity.class);
                        intent.putExtra("type", "post");
                        intent.putExtra("comment_id", list.getComment_id());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.news_reply_item_zan).setOnClickListener(new View.OnClickListener() {    // 赞
                    @Override
                    public void onClick(View v) {
                        // For a row, topAgree is false, so on success the handler reloads the
                        // whole list instead of patching this row's count.
                        topAgree = false;
                        if (list.getIs_agree() == 1) {
                            CommonHttpUtil.publicUnAgreeCommentReply(mContext, "Post", list.getComment_id() + "", null, handler);
                        } else {
                            CommonHttpUtil.publicAgreeCommentReply(mContext, "Post", list.getComment_id() + "", null, handler);
                        }
                    }
                });
                holder.getView(R.id.news_reply_item_num).setOnClickListener(new View.OnClickListener() {    //  回复给别人
                    @Override
                    public void onClick(View v) {
                        commentDialog = new CommentDialog(TopicReplyActivity.this);
                        commentDialog.dialog();
                        commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                            @Override
                            public void send_comment(String contextStr) {
                                // An empty text leaves the dialog open and shows a toast. A
                                // non-empty text sends the post id, this reply's user and comment
                                // ids, and then the header comment's id.
                                if (!TextUtils.isEmpty(contextStr)) {
                                    commentDialog.dismiss();
                                    CommonHttpUtil.publicCommentReply(mContext, "Post", post_id + "",list.getWpuser_id()+"", list.getComment_id()+"", common.getComment_id()+"", contextStr, handler);
                                } else {
                                    ToastUtil.showToast(TopicReplyActivity.this, "评论内容不能为空！");
                                }
                            }
                        });
                    }
                });
            }
        };
        mLRecyclerViewAdapter_all = new LRecyclerViewAdapter(adapter_all);
        all_recycleView.setAdapter(mLRecyclerViewAdapter_all);

        all_recycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting mode 1 and going back to page 1 makes the result replace the list
                // instead of extending it.
                refresh = 1;
                page = 1;
                get_all_data();
            }
        });


        all_recycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request, and the failure paths undo this.
                refresh = 2;
                page += 1;
                get_all_data();
            }
        });

        all_recycleView.setRefreshing(true);

    }

    private void initListener() {
        // Replying to the header uses the same call as a row reply, but passes the header
        // comment's id in both comment-id positions.
        reply_comment_layout.setOnClickListener(new View.OnClickListener() {    // 回复该评论
            @Override
            public void onClick(View v) {
                commentDialog = new CommentDialog(TopicReplyActivity.this);
                commentDialog.dialog();
                commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String contextStr) {
                        if (!TextUtils.isEmpty(contextStr)) {
                            commentDialog.dismiss();
                            CommonHttpUtil.publicCommentReply(mContext, "Post", post_id + "",common.getWpuser_id()+"", common.getComment_id()+"", common.getComment_id()+"", contextStr, handler);
                        } else {
                            ToastUtil.showToast(TopicReplyActivity.this, "评论内容不能为空！");
                        }
                    }
                });
            }
        });

        // Both item callbacks are empty, so tapping a row does nothing beyond the listeners set in
        // convert.
        mLRecyclerViewAdapter_all.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initData() {
        // Every header view is rewritten from common. The handler calls this again after a header
        // like or unlike, so the new count appears without a reload.
        XutilsImageUtil.display(reply_them_img, MD5.geturl(common.getHead_pic()), true);
        reply_them_name.setText(common.getUsername());
        reply_them_time.setText(common.getDatetime());
        reply_them_context.setText(common.getContent());
        reply_them_agree_num.setText(common.getAgree_num()+"");
        reply_them_item_jubao.setText("举报");
        reply_them_item_jubao.setTextColor(getResources().getColor(R.color.black_text_hint));
    }


    private void get_all_data() {
        // The footer is set to Loading first. The request then sends the current user id, the
        // header comment id and the page.
        RecyclerViewStateUtils.setFooterViewState(this, all_recycleView, page, LoadingFooter.State.Loading, null);
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("comment_id", common.getComment_id());
        map.put("page", page);
        HttpUtil.postRequest("https://api.example/Common.wp/Circle/getPostCommentReplyList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    // The response data is parsed as a JSON array of CommentReplyList objects. The
                    // TypeToken keeps the generic element type that Gson needs.
                    List<CommentReplyList> dataList = gson.fromJson(entity.getData().toString(), new TypeToken<List<CommentReplyList>>() {
                    }.getType());
                    // Mode 1 clears the list and then adds the rows. Modes 0 and 2 append, so
                    // three rows on page 2 after ten on page 1 give thirteen.
                    if (dataList != null && dataList.size() > 0) {
                        if (refresh == 1) {
                            data_all.clear();
                            data_all.addAll(dataList);
                        } else {
                            data_all.addAll(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(TopicReplyActivity.this, all_recycleView, page, LoadingFooter.State.Normal, null);
                    } else {
                        // An empty page shows a toast in modes 0 and 1. In mode 2 it sets the
                        // footer to TheEnd, marking that there are no more pages.
                        if (refresh == 0 || refresh == 1) {
                            Toast.makeText(mContext, "没有相关数据", Toast.LENGTH_SHORT).show();
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(TopicReplyActivity.this, all_recycleView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // Both success branches stop the pull indicator. The notify goes to the
                    // wrapping LRecyclerViewAdapter, not to adapter_all.
                    all_recycleView.refreshComplete();
                    mLRecyclerViewAdapter_all.notifyDataSetChanged();
                } else {
                    // A result the server rejects shows its message, resets the footer and, for
                    // load-more, gives back the page that was not received.
                    ToastUtil.showToast(TopicReplyActivity.this, entity.getMessage().toString());
                    all_recycleView.refreshComplete();
                    RecyclerViewStateUtils.setFooterViewState(all_recycleView, LoadingFooter.State.Normal);
                    if (refresh == 2) {
                        page -= 1;
                    }
                }

            }

            @Override
            public void onError(String ex, boolean isOnCallback) {
                // Network errors recover the same way as a rejected result.
                ToastUtil.showToast(TopicReplyActivity.this, ex);
                all_recycleView.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(all_recycleView, LoadingFooter.State.Normal);
                if (refresh == 2) {
                    page -= 1;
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
     * Only REQUEST_SUCCESS messages are handled, and arg1 picks the action. The like and unlike
     * cases return early, so they skip the list reload at the end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CommonHttpUtil.REQUEST_SUCCESS) {
                switch (msg.arg1) {
                    case CommonHttpUtil.REQUEST_AGREE_SUCCESS:// 赞
                        // A header like changes only the local copy: an agree_num of 5 becomes 6,
                        // is_agree becomes 1, and initData redraws the header.
                        if (!topAgree) {
                            all_recycleView.setRefreshing(true);
                        } else {
                            common.setAgree_num(common.getAgree_num()+1);
                            common.setIs_agree(1);
                            initData();
                        }
                        return;
                    case CommonHttpUtil.REQUEST_CANCELAGREE_SUCCESS:// 取消赞
                        if (!topAgree) {
                            all_recycleView.setRefreshing(true);
                        } else {
                            // A header unlike reverses that: 6 becomes 5 and is_agree becomes 0.
                            common.setAgree_num(common.getAgree_num()-1);
                            common.setIs_agree(0);
                            initData();
                        }
                        return;
                    // A successful reply sets RESULT_OK for the caller and closes the screen.
                    case 1008:// 回复
                        setResult(RESULT_OK);
                        finish();
                    default:
                        break;
                }
                // Any other successful action reloads the reply list.
                all_recycleView.setRefreshing(true);
            }
        }
    };

}

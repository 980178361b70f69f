/*
 * Lists replies aimed at the current user, one ReplyList per row, and lets the user answer or open
 * the content the reply was made on. Each row's type string ("post", "video" or "news") drives
 * three parallel switches. They choose the label shown, the detail screen opened from the reply
 * block, and the id key and endpoint used to send an answer. Tapping reply opens a CommentDialog
 * that is stored in a field. Its send callback adds the text and calls comment, which posts it
 * and, on success, shows a toast and dismisses the dialog held in that field.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.ReplyList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.CommentDialog;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class LiaoWoAdapter extends RecyclerView.Adapter<LiaoWoAdapter.ViewHolder> {
    private Context context;
    private List<ReplyList> data;
    /**
     * Only one dialog is held at a time. Each reply tap replaces it, and comment dismisses
     * whichever dialog is in this field when the response arrives.
     */
    private CommentDialog commentDialog;

    public LiaoWoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_public_related_me, null);
        ViewHolder v = new ViewHolder(view);
        return v;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ReplyList replyList = data.get(position);
        holder.tv_name.setText(replyList.username);
        holder.tv_time.setText(replyList.datetime);
        holder.tv_reply.setText(replyList.content);
        holder.tv_toReply.setVisibility(View.VISIBLE);
        // A type other than the three listed sets no label here, and the reply and open switches
        // also do nothing for it.
        switch (replyList.type) {
            case "post":
                holder.tv_type.setText("哔哔");
                break;

            case "video":
                holder.tv_type.setText("视频");
                break;

            case "news":
                holder.tv_type.setText("资讯");
                break;
        }
        // The quoted block is hidden when re_content is null. Otherwise it reads as re_username
        // replying to rere_username, or to this row's username when rere_username is null, with
        // both names in red through Html.fromHtml. Example: re_username A, rere_username null,
        // username B and re_content "hi" render as "A  回复  B : hi", with A and B in red.
        if (replyList.re_content == null) {
            holder.tv_rere_play.setVisibility(View.GONE);
        } else {
            holder.tv_rere_play.setVisibility(View.VISIBLE);
            if (replyList.rere_username != null) {
                String content = "<font color='red'>" + replyList.re_username + "</font>" + "  回复" + "  <font color='red'>" + replyList.rere_username + "</font>" + " : " + replyList.re_content;
                holder.tv_rere_play.setText(Html.fromHtml(content));
            } else {
                String content = "<font color='red'>" + replyList.re_username + "</font>" + "  回复" + "  <font color='red'>" + replyList.username + "</font>" + " : " + replyList.re_content;
                holder.tv_rere_play.setText(Html.fromHtml(content));
            }
        }
        holder.tv_topic.setText(replyList.title);
        XutilsImageUtil.display_head(holder.img_head, MD5.geturl(replyList.head_pic));
        holder.tv_toReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is built when the reply button is tapped and is captured by the dialog's
                // send callback, so each send from that dialog reuses it and overwrites its
                // "content" entry.
                final HashMap<String, Object> params = new HashMap<>();
                LogUtils.e(position + "");
                params.put("wpuser_id", CacheUtil.getUserId(context));
                params.put("re_wpuser_id", replyList.wpuser_id);
                params.put("re_comment_id", replyList.comment_id);
                params.put("bl_comment_id", replyList.bl_comment_id);
                params.put("pass10", CacheUtil.getPassword10(context));
                commentDialog = new CommentDialog(context);
                commentDialog.dialog();
                // The dialog is shown first and then given a send listener chosen by type. Each
                // listener adds pmvn_id under its own key: post_id, video_id or news_id.
                switch (replyList.type) {
                    case "post":
                        params.put("post_id", replyList.pmvn_id);
                        commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                            @Override
                            public void send_comment(String msg) {
                                // An empty message sends nothing and leaves the dialog open.
                                if (TextUtils.isEmpty(msg)) {
                                } else {
                                    params.put("content", msg);
                                    comment(params, "https://app-service.example/Auth.wp/Pmvn/commentPost");
                                }
                            }
                        });
                        break;

                    case "video":
                        params.put("video_id", replyList.pmvn_id);
                        commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                            @Override
                            public void send_comment(String msg) {
                                if (TextUtils.isEmpty(msg)) {
                                } else {
                                    params.put("content", msg);
                                    comment(params, "https://app-service.example/Auth.wp/Pmvn/commentVideo");
                                }
                            }
                        });
                        break;

                    case "news":
                        params.put("news_id", replyList.pmvn_id);
                        commentDialog.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                            @Override
                            public void send_comment(String msg) {
                                if (TextUtils.isEmpty(msg)) {
                                } else {
                                    params.put("content", msg);
                                    comment(params, "https://app-service.example/Auth.wp/Pmvn/commentNews");
                                }
                            }
                        });
                        break;
                }
            }
        });
        holder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // pmvn_id goes into the bundle under the same type-specific key the reply request
                // uses.
                switch (replyList.type) {
                    case "post":
                        bundle.putInt("post_id", replyList.pmvn_id);
                        IntentUtils.openActivity(context, TopicDetailActivity.class, bundle);
                        break;

                    case "video":
                        bundle.putInt("video_id", replyList.pmvn_id);
                        IntentUtils.openActivity(context, VideoDetailActivity.class, bundle);
                        break;

                    case "news":
                        bundle.putInt("news_id", replyList.pmvn_id);
                        IntentUtils.openActivity(context, NewsActivity.class, bundle);
                        break;
                }
            }
        });
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The avatar opens the replier's page with the id under "wpuser_id2".
                b.putInt("wpuser_id2",replyList.wpuser_id);
                IntentUtils.openActivity(context, UserActivity.class,b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the list reference only, and the RecyclerView is not notified here.
     */
    public void setData(List<ReplyList> data) {
        this.data = data;
    }

    /**
     * Caches the row's nine views so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_reply;
        TextView tv_type;
        TextView tv_topic;
        TextView tv_toReply;
        TextView tv_rere_play;
        LinearLayout ll_reply;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (RoundImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
            tv_toReply = (TextView) itemView.findViewById(R.id.tv_toReply);
            tv_rere_play = (TextView) itemView.findViewById(R.id.tv_rere_play);
            ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        }
    }

    /**
     * Posts params to url. Only a true isResult has an effect, a toast and dismissal of the
     * current commentDialog. Errors and cancellations are ignored, so the dialog stays open on
     * failure.
     */
    public void comment(HashMap<String, Object> params, String url) {
        HttpUtil.postRequest(url, params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(context, "回复成功");
                    commentDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorInfo, boolean isOnCallback) {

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

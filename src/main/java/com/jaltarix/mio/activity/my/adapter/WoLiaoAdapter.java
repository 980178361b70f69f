/*
 * Binds a list of comments; each row shows the author, the time, the comment text, any quoted
 * reply, a label for the kind of item commented on, its title and the author's avatar. setData
 * supplies the list, and rows read it by position at bind time. Tapping the reply area opens a
 * detail activity chosen by type with pmvn_id. Tapping the avatar opens UserActivity for the
 * comment's wpuser_id.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.meetstar.MeetedStarDetailActivity;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.model.my.CommentList;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

public class WoLiaoAdapter extends RecyclerView.Adapter<WoLiaoAdapter.ViewHolder>{
    private Context context;
    private List<CommentList> data;

    public WoLiaoAdapter(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context,R.layout.item_public_related_me,null);

        WoLiaoAdapter.ViewHolder viewHolder = new WoLiaoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WoLiaoAdapter.ViewHolder holder,final int position) {
        ViewHolder viewHolder = holder;
        // Declared final so the click listeners below keep this row's object instead of reading
        // the list again.
        final CommentList commentList = data.get(position);
        viewHolder.tv_name.setText(commentList.username);
        viewHolder.tv_time.setText(commentList.datetime);
        //如果没回复内容
        if(commentList.re_content == null){
            // Only re_content is checked: when it is null, the second line is hidden and
            // re_username is never shown.
            viewHolder.tv_reply.setText(commentList.content);
            viewHolder.tv_rere_play.setVisibility(View.GONE);
        }else{
            // tv_reply names re_username as the person answered. The second line quotes the
            // earlier exchange through Html.fromHtml, with both names in red.
            viewHolder.tv_reply.setText("回复  "+commentList.re_username+" : "+commentList.content);
            // With rere_username set, the quote reads re_username replying to rere_username;
            // without it, re_username replying to this comment's author. Example: re_username A,
            // username B and no rere_username give "A 回复 B : " followed by re_content.
            if(commentList.rere_username != null){
                String content1 ="<font color='red'>"+commentList.re_username+"</font> "+" 回复 "+" <font color='red'>"+commentList.rere_username+"</font> : "+commentList.re_content;
                viewHolder.tv_rere_play.setText(Html.fromHtml(content1));
            }else{
                String content ="<font color='red'>"+commentList.re_username+"</font> "+" 回复 "+" <font color='red'>"+commentList.username+"</font> : "+commentList.re_content;
                viewHolder.tv_rere_play.setText(Html.fromHtml(content));
            }
            viewHolder.tv_rere_play.setVisibility(View.VISIBLE);

        }

        // Maps the type key to its label. A key matching none of the four leaves tv_type as it
        // was, and a null type throws.
        switch (commentList.type){
            case "post" :
                viewHolder.tv_type.setText("哔哔");
                break;
            case "meeting" :
                viewHolder.tv_type.setText("约星");
                break;
            case "news" :
                viewHolder.tv_type.setText("资讯");
                break;
            case "video" :
                viewHolder.tv_type.setText("视频");
                break;
        }
        viewHolder.tv_topic.setText(commentList.title);
        // head_pic goes through MD5.geturl, and display_head loads the result into the round
        // avatar.
        XutilsImageUtil.display_head(viewHolder.img_head, MD5.geturl(commentList.head_pic));

        viewHolder.ll_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Each type sends pmvn_id under a different key to its own detail activity; an
                // unknown type opens nothing.
                switch(commentList.type){
                    case "post":
                        bundle.putInt("post_id",commentList.pmvn_id);
                        IntentUtils.openActivity(context, TopicDetailActivity.class,bundle);
                        break;
                    case "video":
                        bundle.putInt("video_id",commentList.pmvn_id);
                        IntentUtils.openActivity(context,VideoDetailActivity.class,bundle);
                        break;
                    case "news":
                        bundle.putInt("news_id",commentList.pmvn_id);
                        IntentUtils.openActivity(context,NewsActivity.class,bundle);
                        break;
                    case "meeting":
                        bundle.putInt("meetStar_id",commentList.pmvn_id);
                        IntentUtils.openActivity(context,MeetedStarDetailActivity.class,bundle);
                        break;
                }
            }
        });

        viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the comment author's profile, passing wpuser_id under the key wpuser_id2.
                bundle.putInt("wpuser_id2",commentList.wpuser_id);
                IntentUtils.openActivity(context,UserActivity.class,bundle);
            }
        });

    }

    @Override
    public int getItemCount() {

        // Returns 0 until setData supplies a list.
        return data == null?0:data.size();
    }

    public void setData(List<CommentList> data){
        this.data = data;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name,tv_time,tv_reply,tv_type,tv_topic,tv_rere_play;
        RoundImageView img_head;
        LinearLayout ll_reply;
        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (RoundImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_topic = (TextView) itemView.findViewById(R.id.tv_topic);
            tv_rere_play = (TextView) itemView.findViewById(R.id.tv_rere_play);
            ll_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        }
    }
}

/*
 * Binds a list of FocusUsersHuati items, drawing each one with either a video layout or a topic
 * layout inside the same row view. setData supplies the items, and setUsername supplies the name
 * shown on video rows; both are read at bind time. Tapping a row opens the matching detail
 * activity with the item's id in a Bundle.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.model.my.FocusUsersHuati;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

public class UsersHuaTiAdapter extends RecyclerView.Adapter<UsersHuaTiAdapter.ViewHolder>{
    private Context context;
    private List<FocusUsersHuati> data;
    /**
     * Shown as the name on every video row; it stays null until setUsername is called.
     */
    private String username;

    public void setUsername(String username) {
        this.username = username;
    }

    public UsersHuaTiAdapter(Context context){
        this.context = context;
    }

    @Override
    public UsersHuaTiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_users_huati,null);
        UsersHuaTiAdapter.ViewHolder viewHolder = new UsersHuaTiAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each branch hides the other layout because holders are reused. An item whose type is
        // neither value runs no branch and keeps the previous row's visibility and text.
        if(data.get(position).type.equals("视频")){
            holder.ll_huati.setVisibility(View.GONE);
            holder.rel_vedio.setVisibility(View.VISIBLE);
            // The cover value goes through MD5.geturl, and the result is what gets loaded into
            // img_title.
            XutilsImageUtil.display(holder.img_title, MD5.geturl(data.get(position).cover));
            holder.tv_title.setText(data.get(position).title);
            // tv_caidan is emptied on every video row, and the view count gets a 次 suffix, so 120
            // becomes "120次".
            holder.tv_caidan.setText("");
            holder.tv_gov.setText(username);
            holder.tv_zan.setText(""+data.get(position).agree_num);
            holder.tv_p.setText(""+data.get(position).comment_num);
            holder.tv_count.setText(data.get(position).view_num+"次");
            holder.tv_count.setTextColor(context.getResources().getColor(R.color.white));
            holder.rel_vedio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The id is read from data when the row is tapped, using the position captured
                    // at bind time, and is sent under video_id.
                    bundle.putInt("video_id",data.get(position).id);
                    IntentUtils.openActivity(context, VideoDetailActivity.class,bundle);
                }
            });
        }else if(data.get(position).type.equals("话题")){
            holder.rel_vedio.setVisibility(View.GONE);
            holder.ll_huati.setVisibility(View.VISIBLE);
            holder.tv_ht_title.setText(data.get(position).title);
            holder.tv_ht_content.setText(data.get(position).content);
            holder.ll_huati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Topics are sent under post_id to TopicDetailActivity, the same key
                    // WoLiaoAdapter uses for that activity.
                    bundle.putInt("post_id",data.get(position).id);
                    IntentUtils.openActivity(context, TopicDetailActivity.class,bundle);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list, so no row binds before then.
        return data == null?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_title;
        TextView tv_count,tv_title,tv_caidan,tv_gov,tv_p,tv_zan,tv_ht_title,tv_ht_content;
        LinearLayout ll_huati;
        RelativeLayout rel_vedio;
        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (ImageView) itemView.findViewById(R.id.img_title);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_caidan = (TextView) itemView.findViewById(R.id.tv_caidan);
            tv_gov = (TextView) itemView.findViewById(R.id.tv_gov);
            tv_p = (TextView) itemView.findViewById(R.id.tv_p);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_ht_title = (TextView) itemView.findViewById(R.id.tv_ht_title);
            tv_ht_content = (TextView) itemView.findViewById(R.id.tv_ht_content);
            ll_huati = (LinearLayout) itemView.findViewById(R.id.ll_huati);
            rel_vedio = (RelativeLayout) itemView.findViewById(R.id.rel_vedio);
        }
    }

    public void setData(List<FocusUsersHuati> data) {
        this.data = data;
    }
}

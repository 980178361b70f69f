/*
 * Lists the user's collected live videos, each row showing the cover, title, formatted time and
 * host name. The list comes in through setData, and tapping a row's ll_live area opens
 * LiveDetailActivity for that video.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.live.LiveDetailActivity;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.model.my.CollectLiveVedio;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

public class ZhiBoAdapter extends RecyclerView.Adapter<ZhiBoAdapter.ViewHolder>{
    private Context context;
    /**
     * Null until setData is called; until then getItemCount reports zero rows.
     */
    private List<CollectLiveVedio> data;

    public ZhiBoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= View.inflate(context, R.layout.item_zhi_bo, null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CollectLiveVedio liveVedio = data.get(position);
        holder.tv_title.setText(liveVedio.title);
        holder.tv_time.setText(TimeUtil.String2String(liveVedio.datetime));
        holder.tv_zhubo.setText("主播: "+liveVedio.adminname);
        // Resetting to the loading image before display clears the cover a recycled holder last
        // showed, so the row does not start out with another video's picture.
        holder.img_title.setImageResource(R.mipmap.live_loading);
        XutilsImageUtil.display(holder.img_title, MD5.geturl(liveVedio.cover));

        holder.ll_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // LiveDetailActivity gets the video to show under the key "video_id".
                bundle.putInt("video_id",liveVedio.video_id);
                IntentUtils.openActivity(context, LiveDetailActivity.class,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data==null ? 0 : data.size();
    }


    /**
     * Stores the list without notifying the adapter; the caller must trigger a refresh after
     * calling it.
     */
    public void setData(List<CollectLiveVedio> data) {
        this.data = data;
    }

    /**
     * Looks up the rounded cover, the three text views and the clickable container once, when the
     * holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        RoundImageView img_title;
        TextView tv_title,tv_zhubo,tv_time;
        LinearLayout ll_live;
        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (RoundImageView) itemView.findViewById(R.id.img_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_zhubo = (TextView) itemView.findViewById(R.id.tv_zhubo);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_live = (LinearLayout) itemView.findViewById(R.id.ll_live);
        }
    }


}

/*
 * Shows a list of collected videos in the item_play_record layout, which PlayRecordAdapter also
 * uses. The caller hands over the list with setData and then notifies. Each row gets a cover,
 * title, username, counts and view count, and a tap opens VideoDetailActivity with the video's
 * video_id. Swiping is turned off on the row's SwipeMenuView, so the layout's swipe menu cannot be
 * opened in this list.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.model.my.MyCollectVedio;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.SwipeMenuView;

import java.util.List;

public class MyCollectVedioAdapter extends RecyclerView.Adapter<MyCollectVedioAdapter.ViewHolder> {
    List<MyCollectVedio> data;
    private Context context;

    public MyCollectVedioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_play_record, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyCollectVedio collectVedio = data.get(position);
        // Turned off on every bind, so the tap on rel_item is the only action a row offers here.
        holder.rel_vedio.setSwipeEnable(false);
        XutilsImageUtil.display(holder.img_title, MD5.geturl(collectVedio.cover));
        holder.tv_title.setText(collectVedio.title);
        // tv_caidan is cleared rather than filled, so a recycled row never carries text over into
        // it.
        holder.tv_caidan.setText("");
        holder.tv_gov.setText(collectVedio.username);
        // The numbers are joined with "" so setText gets a String instead of an int that it would
        // read as a resource id.
        holder.tv_zan.setText(collectVedio.agree_num + "");
        holder.tv_p.setText(collectVedio.comment_num + "");
        // The suffix 次 is appended to view_num, so 120 is shown as "120次".
        holder.tv_count.setText(collectVedio.view_num + "次");
        // The listener captures this bind's collectVedio, so a recycled holder opens the video it
        // currently shows.
        holder.rel_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_id", collectVedio.video_id);
                IntentUtils.openActivity(context, VideoDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    public void setData(List<MyCollectVedio> data) {
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuView rel_vedio;
        ImageView img_title;
        TextView tv_count;
        TextView tv_title;
        TextView tv_caidan;
        TextView tv_gov;
        TextView tv_zan;
        TextView tv_p;
        RelativeLayout rel_item;

        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (ImageView) itemView.findViewById(R.id.img_title);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_caidan = (TextView) itemView.findViewById(R.id.tv_caidan);
            tv_gov = (TextView) itemView.findViewById(R.id.tv_gov);
            tv_p = (TextView) itemView.findViewById(R.id.tv_p);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            rel_item = (RelativeLayout) itemView.findViewById(R.id.rel_item);
            rel_vedio = (SwipeMenuView) itemView.findViewById(R.id.rel_vedio);
        }
    }
}

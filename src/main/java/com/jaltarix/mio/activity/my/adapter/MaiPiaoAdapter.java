/*
 * Shows collected meet-star events as cards, one CollectMeetStar per row. Each card has a title,
 * address, starting price, days and tickets left, event time and a ticket progress bar. The sold
 * count is derived as ticket_all minus ticket_rest and passed with ticket_all both to
 * CaculateUtil.getPercentResult, for the seek bar, and to StringUtil.getPercent, for the label
 * beside it. Tapping a card opens MeetedStarDetailActivity with the event's meeting_id.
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
import com.jaltarix.mio.activity.meetstar.MeetedStarDetailActivity;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.model.my.CollectMeetStar;
import com.jaltarix.mio.util.CaculateUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.MySeekBar;

import java.util.List;

public class MaiPiaoAdapter extends RecyclerView.Adapter<MaiPiaoAdapter.ViewHolder> {
    private Context context;
    private List<CollectMeetStar> data;

    public MaiPiaoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_mai_piao, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CollectMeetStar meetStar = data.get(position);
        holder.tv_title.setText(meetStar.title);
        holder.tv_addr.setText("地址: " + meetStar.address);
        // The minimum price is a double turned into text by StringUtil.doubleToString before the
        // prefix and suffix are added.
        holder.tv_price.setText("票价: " + StringUtil.doubleToString(meetStar.min) + "元起");
        holder.tv_rest_time.setText(meetStar.day_rest + "天");
        holder.tv_rest_num.setText(meetStar.ticket_rest + "张");
        holder.tv_time.setText("时间: " + TimeUtil.getMydate(meetStar.time_hold));
        // Example: ticket_all 200 and ticket_rest 50 give a sold count of 150, so both helpers
        // receive 150 and 200.
        holder.seek_bar.setProgress(CaculateUtil.getPercentResult(meetStar.ticket_all - meetStar.ticket_rest, meetStar.ticket_all));
        holder.tv_jindu.setText(StringUtil.getPercent(meetStar.ticket_all - meetStar.ticket_rest, meetStar.ticket_all));
        // Only the first index_pic entry is loaded, so every item needs a non-empty index_pic
        // list, since get(0) on an empty list throws IndexOutOfBoundsException.
        XutilsImageUtil.display(holder.img_title, MD5.geturl(meetStar.index_pic.get(0)));
        holder.ll_maipiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The detail screen reads meeting_id under the key "meetStar_id".
                b.putInt("meetStar_id",meetStar.meeting_id);
                IntentUtils.openActivity(context, MeetedStarDetailActivity.class,b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, and getItemCount returns 0
     * while the list is null.
     */
    public void setData(List<CollectMeetStar> data) {
        this.data = data;
    }

    /**
     * Caches the card's ten views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img_title;
        TextView tv_title;
        TextView tv_addr;
        TextView tv_time;
        TextView tv_price;
        TextView tv_rest_time;
        TextView tv_jindu;
        TextView tv_rest_num;
        MySeekBar seek_bar;
        LinearLayout ll_maipiao;

        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (RoundImageView) itemView.findViewById(R.id.img_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_addr = (TextView) itemView.findViewById(R.id.tv_addr);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_rest_time = (TextView) itemView.findViewById(R.id.tv_rest_time);
            tv_jindu = (TextView) itemView.findViewById(R.id.tv_jindu);
            tv_rest_num = (TextView) itemView.findViewById(R.id.tv_rest_num);
            seek_bar = (MySeekBar) itemView.findViewById(R.id.seek_bar);
            ll_maipiao = (LinearLayout) itemView.findViewById(R.id.ll_maipiao);
        }
    }
}

/*
 * Lists uploaded videos from a MyVedio list, one row each, with a cover image whose address comes
 * from MD5.geturl, plus a title and a date. The status text decides whether a row shows comment
 * and play counts or the status text itself. It also picks the first argument the shared edit
 * dialog gets. setData only stores the list, while deleteOneData edits that same list and
 * refreshes.
 */
package com.jaltarix.mio.controller.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.model.my.MyVedio;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.VideoEditDialog;

import java.util.List;

public class UploadedVideoAdapter extends RecyclerView.Adapter<UploadedVideoAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter holds the caller's list itself, so removals here also change the caller's list.
     */
    List<MyVedio> data;
    /**
     * One dialog per adapter, shared by all rows.
     */
    public VideoEditDialog editDialog;
    public UploadedVideoAdapter(Context context){
        this.context = context;
        editDialog = new VideoEditDialog(context,R.style.bottomDialog);
    }

    /**
     * Scans the list by index and removes each entry whose video_id matches. notifyDataSetChanged
     * runs even when nothing matched or the list is null.
     */
    public void deleteOneData(int video_id) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).video_id == video_id) {
                    data.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged.
     */
    public void setData(List<MyVedio> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_vedio_uploaded,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyVedio vedio = data.get(position);
        XutilsImageUtil.display(holder.img_title, MD5.geturl(vedio.cover));
        holder.tv_title.setText(vedio.title);
        // datetime is shown exactly as the model holds it, with no formatting.
        holder.time_tv.setText(vedio.datetime);
        // Only an exact match on "审核通过" shows the counts. Any other status, including null, shows
        // the status text instead. Both branches set both visibilities, because a recycled holder
        // may still carry the other layout.
        if ("审核通过".equals(vedio.status)) {
            // Appending "" turns the numbers into text. TextView.setText(int) would read a bare
            // int as a string resource id.
            holder.tv_pinlun.setText(vedio.comment_num+"");
            holder.tv_play_num.setText(vedio.view_num+"");
            holder.num_layout.setVisibility(View.VISIBLE);
            holder.tv_shenhe.setVisibility(View.GONE);
        } else {
            holder.num_layout.setVisibility(View.GONE);
            holder.tv_shenhe.setVisibility(View.VISIBLE);
            // Any status other than "审核通过" gets the accent color.
            holder.tv_shenhe.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.tv_shenhe.setText(vedio.status);
        }
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first argument follows the status: "审核中" gives 1, "审核未通过" gives 2, and
                // "审核通过" gives 3. The second argument is 2 for every row here. Any other status
                // opens no dialog.
                if ("审核中".equals(vedio.status)) {
                    editDialog.showDialog(1, 2, vedio.video_id, UploadedVideoAdapter.this);
                } else if ("审核通过".equals(vedio.status)) {
                    editDialog.showDialog(3, 2, vedio.video_id, UploadedVideoAdapter.this);
                } else if ("审核未通过".equals(vedio.status)) {
                    editDialog.showDialog(2, 2, vedio.video_id, UploadedVideoAdapter.this);
                }
            }
        });
    }
    /**
     * Caches each row's child views, so findViewById runs once per inflated row.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder {
        RoundImageView img_title;
        TextView tv_title;
        ImageView img_edit;
        TextView time_tv;
        LinearLayout num_layout;
        TextView tv_pinlun;
        TextView tv_play_num;
        TextView tv_shenhe;
        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (RoundImageView) itemView.findViewById(R.id.img_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            num_layout = (LinearLayout) itemView.findViewById(R.id.num_layout);
            tv_pinlun = (TextView) itemView.findViewById(R.id.tv_pinlun);
            tv_play_num = (TextView) itemView.findViewById(R.id.tv_play_num);
            tv_shenhe = (TextView) itemView.findViewById(R.id.tv_shenhe);
        }
    }
}

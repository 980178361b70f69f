/*
 * Lists videos that are still uploading or being processed, from a MyVedio list. Live progress is
 * shown for one video at a time. updateProgress records a video_id and its latest UploadEvent,
 * then rebinds all rows; onBindViewHolder applies that event only to the row with the same id. The
 * status text picks one of three looks (a progress view with byte counts, a transcoding icon, or
 * red text with another icon) and the first argument the edit dialog gets.
 */
package com.jaltarix.mio.controller.my;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.model.my.MyVedio;
import com.jaltarix.mio.model.my.UploadEvent;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingAnimatorView;
import com.jaltarix.mio.view.VideoEditDialog;

import java.util.List;

public class UploadingVideoAdapter extends RecyclerView.Adapter<UploadingVideoAdapter.ViewHolder> {
    private Context context;
    private List<MyVedio> data;
    public VideoEditDialog editDialog;
    /**
     * The last progress event received. It is read together with video_id and stays null until
     * updateProgress is called.
     */
    private UploadEvent event;
    /**
     * Id of the video that the stored event belongs to. It starts at 0, and each call to
     * updateProgress replaces it.
     */
    private int video_id;
    public UploadingVideoAdapter(Context context) {
        this.context = context;
        editDialog = new VideoEditDialog(context, R.style.bottomDialog);
    }

    /**
     * 删除数据
     * @param video_id  视频ID
     */
    public void deleteOneData(int video_id) {
        // Scans the list by index and removes each entry whose video_id matches, then refreshes
        // the whole list even when nothing matched.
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
     * Each event rebinds every row, not only the matching one, and setData likewise has no refresh
     * of its own.
     */
    public void updateProgress(int video_id, UploadEvent event) {
        this.video_id = video_id;
        this.event = event;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_vedio_uploading,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyVedio vedio = data.get(position);
        XutilsImageUtil.display(holder.img_title, MD5.geturl(vedio.cover));
        holder.tv_title.setText(vedio.title);
        holder.upload_state_tv.setText(vedio.status);
        // Each branch sets the visibility of the progress view, the icon and the size text. A
        // recycled holder can still carry another status's layout, so all three must be reset
        // here.
        if ("上传中".equals(vedio.status)) {
            holder.uploadView.setVisibility(View.VISIBLE);
            holder.state_iv.setVisibility(View.GONE);
            holder.size_tv.setVisibility(View.VISIBLE);
            holder.upload_state_tv.setTextColor(context.getResources().getColor(R.color.black_text));
            // Only the row whose id matches the stored one gets a progress value and size text.
            // Other "上传中" rows keep what their views last showed.
            if (video_id == vedio.video_id) {
                int max = (int) event.getMax();
                int progress = (int) event.getProgress();
                // Percent is progress divided by max as a double, times 100, truncated to an int.
                // For example, 3000000 of 12000000 gives 0.25, which becomes 25.
                holder.uploadView.updateProgress((int) (((double) progress / max) * 100));
                // Byte text uses the event's values directly, formatted by
                // ConversionUtil.byteAuto, as "done/total".
                holder.size_tv.setText(ConversionUtil.byteAuto(event.getProgress()) + "/" + ConversionUtil.byteAuto(event.getMax()));
            }
        } else if ("转码中".equals(vedio.status)) {
            holder.size_tv.setVisibility(View.GONE);
            holder.uploadView.setVisibility(View.GONE);
            holder.state_iv.setVisibility(View.VISIBLE);
            holder.state_iv.setImageResource(R.mipmap.zhuanmazhong);
            holder.upload_state_tv.setTextColor(context.getResources().getColor(R.color.black_text));
        } else {
            holder.size_tv.setVisibility(View.GONE);
            holder.uploadView.setVisibility(View.GONE);
            holder.state_iv.setVisibility(View.VISIBLE);
            holder.upload_state_tv.setTextColor(Color.RED);
            holder.state_iv.setImageResource(R.mipmap.shangchuanzhong1);
        }
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "上传中" and "转码中" both give 1, and "上传失败" gives 2. The second argument is 1 for
                // every row here, and any other status opens no dialog.
                if ("上传中".equals(vedio.status)) {
                    editDialog.showDialog(1, 1, vedio.video_id, UploadingVideoAdapter.this);
                } else if ("上传失败".equals(vedio.status)) {
                    editDialog.showDialog(2, 1, vedio.video_id, UploadingVideoAdapter.this);
                } else if ("转码中".equals(vedio.status)) {
                    editDialog.showDialog(1, 1, vedio.video_id, UploadingVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the caller's list without refreshing, so rows change only on the next notify.
     */
    public void setData( List<MyVedio> data){
        this.data = data;
    }

    /**
     * Caches each row's child views; size_tv, uploadView and state_iv are shown or hidden per
     * status in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img_title;
        TextView tv_title;
        TextView size_tv;
        ImageView img_edit;
        TextView upload_state_tv;
        LoadingAnimatorView uploadView;
        ImageView state_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (RoundImageView) itemView.findViewById(R.id.img_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            size_tv = (TextView) itemView.findViewById(R.id.size_tv);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
            upload_state_tv = (TextView) itemView.findViewById(R.id.upload_state_tv);
            uploadView = (LoadingAnimatorView) itemView.findViewById(R.id.uploadView);
            state_iv = (ImageView) itemView.findViewById(R.id.state_iv);
        }
    }
}

/*
 * Shows the user's video play history. A tap on a row opens VideoDetailActivity with its video_id.
 * A tap on the row's delete button posts the user id, the cached password value and the video_id
 * to the server. The row is removed and the list redrawn only when the response's isResult() is
 * true. The list comes from setData, which does not notify by itself.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyPlayRecord;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.SwipeMenuView;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class PlayRecordAdapter extends RecyclerView.Adapter<PlayRecordAdapter.ViewHolder> {
    private Context context;
    List<MyPlayRecord> data;

    public PlayRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_play_record, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyPlayRecord record = data.get(position);
        // Chained setters configure the row's SwipeMenuView on every bind, with left swipe turned
        // on, unlike the collected-video list, which uses the same layout.
        holder.rel_vedio.setIos(false).setLeftSwipe(true);
        XutilsImageUtil.display(holder.img_title, MD5.geturl(record.cover));
        holder.tv_title.setText(record.title);
        // Cleared so this row shows no text there, even when the holder is recycled.
        holder.tv_caidan.setText("");
        holder.tv_gov.setText(record.username);
        holder.tv_zan.setText(record.agree_num + "");
        holder.tv_p.setText(record.comment_num + "");
        // Appends 次 to view_num, for example 35 becomes "35次".
        holder.tv_count.setText(record.view_num + "次");
        holder.rel_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_id", record.video_id);
                IntentUtils.openActivity(context, VideoDetailActivity.class, bundle);
            }
        });
        // The delete button uses the position captured at this bind. After a successful delete,
        // notifyDataSetChanged rebinds all rows so every button gets an updated index.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePlayRecord(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never starts before setData.
        return data == null ? 0 : data.size();
    }

    public void setData(List<MyPlayRecord> data) {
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
        /**
         * Kept as a plain View because only its click listener is used.
         */
        View rel_item;
        Button btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (ImageView) itemView.findViewById(R.id.img_title);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_caidan = (TextView) itemView.findViewById(R.id.tv_caidan);
            tv_gov = (TextView) itemView.findViewById(R.id.tv_gov);
            tv_p = (TextView) itemView.findViewById(R.id.tv_p);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            rel_vedio = (SwipeMenuView) itemView.findViewById(R.id.rel_vedio);
            rel_item = itemView.findViewById(R.id.rel_item);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }

    /**
     * The video_id is read from data before the request is sent, and the credentials come from
     * CacheUtil for the current user. The list changes only inside onSuccess and only when
     * isResult() is true. A false result, an error or a cancellation leaves the row in place and
     * shows nothing.
     */
    public void deletePlayRecord(final int pos) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(context));
        params.put("pass10", CacheUtil.getPassword10(context));
        params.put("video_id", data.get(pos).video_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Video/uncreateViewVideo", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(context, "删除成功");
                    // Removes by index, then redraws every row so positions captured by the
                    // listeners match the shorter list.
                    data.remove(pos);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {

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

/*
 * Lists label strings and removes a label when its row is tapped. A tap first reports the label to
 * OnDeleteListener, then removes it from the list and redraws every row. The list passed to
 * setLables is removed from directly, so the caller's own list object shrinks too.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.List;

public class MyLableAdapter extends RecyclerView.Adapter<MyLableAdapter.ViewHolder> {
    private List<String> lables;
    private Context context;
    private OnDeleteListener onDeleteListener;

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public MyLableAdapter(Context context) {
        this.context = context;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_lable, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_lable.setText(lables.get(position));
        // The position is captured at bind time. notifyDataSetChanged rebinds every row after a
        // removal, which gives each listener its new index. A listener must be set before any tap,
        // because the click calls it without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lable = lables.get(position);
                onDeleteListener.deleteListner(lable);
                lables.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return lables == null ? 0 : lables.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lable;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_lable = (TextView) itemView.findViewById(R.id.tv_lable);
        }
    }

    /**
     * Called with the label text just before it is removed from the list.
     */
    public interface OnDeleteListener {
        public void deleteListner(String label);
    }
}

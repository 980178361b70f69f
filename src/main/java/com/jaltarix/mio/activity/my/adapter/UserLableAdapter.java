/*
 * Adapter that shows each label string in its own TextView row. setLable replaces the list
 * reference without notifying, so the caller must call a notify method afterwards; a null list
 * shows no rows.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.List;

/**
 * 用户主页的标签
 */
public class UserLableAdapter extends RecyclerView.Adapter<UserLableAdapter.ViewHolder> {
    private List<String> lables;
    private Context context;

    public UserLableAdapter(Context context) {
        this.context = context;
    }

    public void setLable(List<String> lables) {
        this.lables = lables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is given, so the item root's layout_ attributes are ignored.
        View view = View.inflate(context, R.layout.item_user_lable, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads straight from lables, so changing the list without notifying can put position out
        // of range.
        holder.tv_lable.setText(lables.get(position));
    }

    @Override
    public int getItemCount() {
        return lables == null ? 0 : lables.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_lable;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_lable = (TextView) itemView.findViewById(R.id.user_lable_tv);
        }
    }
}

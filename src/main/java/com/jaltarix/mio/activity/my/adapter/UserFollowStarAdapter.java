/*
 * RecyclerView adapter over a list of followed stars. Each row shows the star's head picture
 * loaded by XutilsImageUtil, and a tap starts StarMainSecondActivity with the star id as an int
 * extra. setData only swaps the list reference, so the caller must notify the adapter before the
 * change appears.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.model.my.UserFollowStarList;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;

import java.util.List;

/**
 * 用户主页：TA 关注的明星头像，点击进入明星主页
 */
public class UserFollowStarAdapter extends RecyclerView.Adapter<UserFollowStarAdapter.ViewHolder> {
    private List<UserFollowStarList> data;
    private Context context;

    public UserFollowStarAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserFollowStarList> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item root are not applied and
        // RecyclerView supplies default layout params.
        View view = View.inflate(context, R.layout.item_user_follow_star, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserFollowStarList star = data.get(position);
        // Resets a recycled holder to the placeholder, so the previous star's picture does not
        // show while the new one loads.
        holder.img_star.setImageResource(R.mipmap.head_loading);
        XutilsImageUtil.display_head(holder.img_star, MD5.geturl(star.head_pic));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StarMainSecondActivity.class);
                // star_id arrives as a String, so a non-numeric value throws NumberFormatException
                // when the row is tapped.
                intent.putExtra("star_id", Integer.parseInt(star.star_id));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img_star;

        public ViewHolder(View itemView) {
            super(itemView);
            img_star = (RoundImageView) itemView.findViewById(R.id.user_follow_star_iv);
        }
    }
}

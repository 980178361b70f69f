/*
 * Shows the current user's followed accounts in a RecyclerView and lets the user unfollow them.
 * The host passes the list in through setFollwUserList, and onBindViewHolder fills each row from
 * it, with isFocus choosing the follow button's style. Confirming the button's dialog leads to
 * disFocus, which posts an unfollow request and, if the server reports success, removes the row
 * from that same list. Tapping anywhere else on the row opens that user's profile.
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
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.my.wheel.dialog.LableDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.FollowedUserList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class WoPuAdapter extends RecyclerView.Adapter<WoPuAdapter.ViewHoler> {
    private Context mContext;
    /**
     * Set only through setFollwUserList and kept by reference, so disFocus removes entries from
     * the caller's own list; it is null until set.
     */
    private List<FollowedUserList> follwUserList;
    public WoPuAdapter(Context mContext) {
        this.mContext= mContext;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext,R.layout.item_puwo,null);
        ViewHoler viewHoler = new ViewHoler(view);
        return viewHoler;
    }

    @Override
    public void onBindViewHolder(final ViewHoler holder, final int position) {
        // Declared final so the click listeners below can still read this row's user when they run
        // later.
        final FollowedUserList userList = follwUserList.get(position);
        holder.tv_name.setText(userList.username);
        XutilsImageUtil.display_head(holder.img_head, MD5.geturl(userList.head_pic));
        holder.tv_fans.setText(userList.signature);
        isFocus(holder.tv_focus,position);

        holder.tv_focus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unfollowing needs confirmation: the dialog reports the user's choice through
                // toDelete, and only true leads to the network call.
                LableDialog dialog = new LableDialog(mContext);
                    dialog.dialog("你就这么狠心要取消对TA的关注吗？");
                    dialog.setListener(new LableDialog.SureToDeleteListener() {

                        @Override
                        public void toDelete(boolean isDelete) {
                            if (isDelete){
                                disFocus(userList.followed_id,position);
                            }
                        }
                    });
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The profile screen gets the row's wpuser_id under the key "wpuser_id2".
                bundle.putInt("wpuser_id2",userList.wpuser_id);
                IntentUtils.openActivity(mContext, UserActivity.class,bundle);
            }
        });
    }


    /**
     * Styles the follow button from is_follow: 0 shows the "followed" label on
     * black_bg_normal_shape, and 1 shows the "mutual follow" label on fen_red_normal_shape; both
     * use black text.
     */
    private void isFocus(TextView tv_focus,int position) {
        if (follwUserList.get(position).is_follow==0){
            tv_focus.setText("已关注");
            tv_focus.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_focus.setBackgroundResource(R.drawable.black_bg_normal_shape);
        } else if (follwUserList.get(position).is_follow==1){
            tv_focus.setText("相互关注");
            tv_focus.setTextColor(mContext.getResources().getColor(R.color.black));
            tv_focus.setBackgroundResource(R.drawable.fen_red_normal_shape);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 until a list has been set, so the adapter can be attached before any data
        // arrives.
        return follwUserList == null ? 0 : follwUserList.size();
    }


    /**
     * Only stores the reference; the caller must notify the adapter afterwards for the rows to
     * refresh.
     */
    public void setFollwUserList(List<FollowedUserList> follwUserList) {
        this.follwUserList = follwUserList;
    }
    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {

        ImageView img_head;
        TextView tv_name;
        TextView tv_fans;
        TextView tv_focus;
        RelativeLayout item;

        public ViewHoler(View itemView) {
            super(itemView);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
            tv_focus = (TextView) itemView.findViewById(R.id.tv_focus);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    /**
     * Posts the cached password and user id together with the followed id. Only when the
     * response's result is true is the row at position removed and the whole list redrawn; the
     * error, cancel and finish callbacks leave the list unchanged.
     */
    public void disFocus(int followed_id, final int position) {
        HashMap<String,Object> param = new HashMap<>();
        param.put("pass10", CacheUtil.getPassword10(mContext));
        param.put("wpuser_id", CacheUtil.getUserId(mContext));
        param.put("followed_id",followed_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/unfollowUser", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()){
                    follwUserList.remove(position);
                    notifyDataSetChanged();
                }
            }
            @Override
            public void onError(String message, boolean errorState) {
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

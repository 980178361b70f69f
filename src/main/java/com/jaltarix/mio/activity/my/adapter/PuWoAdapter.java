/*
 * Shows a list of users, each with a name, a signature and an avatar, in a RecyclerView, and lets
 * the user follow or unfollow each one from its row. The hosting screen supplies the list through
 * setLists. onBindViewHolder fills each row, styles the follow button through isFocus from the
 * item's is_follow flag, and sends a button tap to focus or disFocus depending on that flag. Those
 * two POST the cached credentials with the target id; on a true result they flip is_follow in the
 * shared list and restyle the same holder's button. A tap elsewhere on the row opens UserActivity
 * for that user.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MyFans;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class PuWoAdapter extends RecyclerView.Adapter<PuWoAdapter.ViewHoler> {

    /**
     * Used to inflate rows and as the Context for cache lookups, toasts and opening UserActivity.
     */
    private Activity mContext;
    /**
     * Set by setLists and read by binding and by both network callbacks, which change its items in
     * place; while null, getItemCount reports zero rows.
     */
    private List<MyFans> lists;

    public PuWoAdapter(Activity mContext) {
        this.mContext = mContext;

    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_puwo, parent, false);
        ViewHoler viewHoler = new ViewHoler(view);
        return viewHoler;
    }

    @Override
    public void onBindViewHolder(final ViewHoler holder, final int position) {
        final MyFans myFans = lists.get(position);
        holder.tv_name.setText(myFans.username);
        holder.tv_fans.setText(myFans.signature);
        // The avatar loads only when head_pic has text; the stored value goes through MD5.geturl
        // to get the address the image loader displays.
        if (!TextUtils.isEmpty(myFans.head_pic) && !myFans.head_pic.equals("")) {
            String url = MD5.geturl(myFans.head_pic);
            XutilsImageUtil.display_head(holder.img_head, url);
        }

        // isFocus reads is_follow again through the position, from the same list item as myFans.
        isFocus(holder.tv_focus, position);

        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at tap time, not bind time. After a successful follow the
                // shared item holds 1, so the next tap unfollows. Values other than 0 or 1 trigger
                // no request.
                if (myFans.is_follow == 0) {
                    focus(myFans.wpuser_id, holder, position);
                } else if (myFans.is_follow == 1) {
                    disFocus(myFans.wpuser_id, holder, position);
                }
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The target user's id travels under the key wpuser_id2.
                bundle.putInt("wpuser_id2", myFans.wpuser_id);
                IntentUtils.openActivity(mContext, UserActivity.class, bundle);
            }
        });

    }

    /**
     * Maps is_follow 1 to the first label on the black background and 0 to the second label on the
     * red one. Any other value leaves the text and background as they were, so a recycled row
     * could keep its previous look.
     */
    private void isFocus(TextView tv_focus, int position) {
        if (lists.get(position).is_follow == 1) {
            tv_focus.setText("相互关注");
            tv_focus.setBackgroundResource(R.drawable.black_bg_normal_shape);
        } else if (lists.get(position).is_follow == 0) {
            tv_focus.setText("关注");
            tv_focus.setBackgroundResource(R.drawable.fen_red_normal_shape);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setLists is called, yields an empty view instead of a
        // NullPointerException.
        return lists == null ? 0 : lists.size();
    }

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

    public void setLists(List<MyFans> lists) {
        this.lists = lists;
    }

    /**
     * Sends the current user's id, the cached pass10 credential and the followed id. Only on a
     * true result does it set is_follow to 1, show a toast and restyle the button on the holder
     * captured when the row was bound. The error, cancel and finish callbacks are empty, so a
     * failed request leaves the row unchanged.
     */
    public void focus(int id, final ViewHoler holder, final int position) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pass10", CacheUtil.getPassword10(mContext));
        param.put("wpuser_id", CacheUtil.getUserId(mContext));
        param.put("followed_id", id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/followUser", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    lists.get(position).is_follow = 1;
                    ToastUtil.showToast(mContext, "关注成功");
                    isFocus(holder.tv_focus, position);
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

    /**
     * Mirrors focus against the unfollow endpoint with the same three parameters, setting
     * is_follow back to 0 only on a true result.
     */
    public void disFocus(int id, final ViewHoler holder, final int position) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pass10", CacheUtil.getPassword10(mContext));
        param.put("wpuser_id", CacheUtil.getUserId(mContext));
        param.put("followed_id", id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/unfollowUser", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    lists.get(position).is_follow = 0;
                    ToastUtil.showToast(mContext, "取消关注成功");
                    isFocus(holder.tv_focus, position);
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

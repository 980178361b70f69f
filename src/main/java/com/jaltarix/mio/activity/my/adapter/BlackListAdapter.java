/*
 * Shows one row layout for either of two lists, chosen by an int mode. Mode 1 shows blocked users
 * from BlackList entries and mode 2 shows followed stars from MyFocusStar entries. setData and
 * setMyFocusStar each store their list and overwrite the shared type field, which getItemCount and
 * onBindViewHolder both read. Each row's button posts an unblock or unfollow request with the
 * cached user id and pass10. On a true result the entry is removed and every row is redrawn.
 * Tapping a row opens the user's page or the star's page.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.BlackList;
import com.jaltarix.mio.model.my.MyFocusStar;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHoler> {
    private Activity mContext;
    private List<BlackList> data;
    private List<MyFocusStar> myFocusStar;
    /**
     * Any value other than 1 or 2, including the default 0 before either setter runs, makes
     * getItemCount return 0, so no rows are bound.
     */
    private int type;//1:黑名单，2:我的关注

    public BlackListAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_puwo, null);
        ViewHoler viewHoler = new ViewHoler(view);
        return viewHoler;
    }

    @Override
    public void onBindViewHolder(ViewHoler holder, final int position) {
        // Listeners are attached again on every bind because holders are recycled, and each one
        // captures the position and entry from this call.
        if (type == 1) {
            final BlackList blackList = data.get(position);
            holder.tv_name.setText(blackList.username);
            // The fan count is hidden in mode 1 and made visible again in mode 2, because a
            // recycled row may still carry the other state.
            holder.tv_fans.setVisibility(View.GONE);
            XutilsImageUtil.display_head(holder.img_head, MD5.geturl(blackList.head_pic));
            holder.tv_focus.setText("删除");
            holder.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleBlack(position);
                }
            });
            holder.rel_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The blocked user's page receives the id under the key "wpuser_id2".
                    b.putInt("wpuser_id2", blackList.wpuser_id);
                    IntentUtils.openActivity(mContext, UserActivity.class, b);
                }
            });
        }
        if (type == 2) {
            final MyFocusStar star = myFocusStar.get(position);
            holder.tv_name.setText(star.starname);
            holder.tv_fans.setVisibility(View.VISIBLE);
            holder.tv_fans.setText("粉丝:" + star.follow_num);
            XutilsImageUtil.display_head(holder.img_head, MD5.geturl(star.head_pic));
            holder.tv_focus.setText("删除");
            holder.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleFollowStar(position);
                }
            });
            holder.rel_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StarMainSecondActivity.class);
                    intent.putExtra("star_id", star.star_id);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Sends an unblock request for the entry at position. blacked_id is added only when data is
     * non-null, while the user id and pass10 always come from CacheUtil. On success it shows a
     * toast, removes that entry from data and redraws the list. The error, cancel and finish
     * callbacks do nothing.
     */
    private void cancleBlack(final int position) {
        HashMap<String, Object> map = new HashMap<>();
        if (data != null) {
            map.put("blacked_id", data.get(position).wpuser_id);
        }
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("pass10", CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/unblackUser", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    if (entity != null) {
                        ToastUtil.showToast(mContext, "取消屏蔽成功");
                        // notifyDataSetChanged rebinds every row, so the remaining rows get
                        // listeners that hold their new positions.
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errorInfo, boolean isOnCallback) {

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
     * Works like cancleBlack but for followed stars. It posts star_id, the cached user id and
     * pass10. When isResult is true it removes the star at position from myFocusStar and refreshes
     * all rows. Unlike cancleBlack it is public.
     */
    public void cancleFollowStar(final int position) {
        HashMap<String, Object> map = new HashMap<>();
        if (myFocusStar != null) {
            map.put("star_id", myFocusStar.get(position).star_id);
        }
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("pass10", CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/unfollowStar", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    ToastUtil.showToast(mContext, "取消关注成功");
                    myFocusStar.remove(position);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorInfo, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public int getItemCount() {
        if (type == 1) {
            return data == null ? 0 : data.size();
        } else if (type == 2) {
            return myFocusStar == null ? 0 : myFocusStar.size();
        }
        return 0;
    }

    /**
     * The caller's list is stored as is, so the removals made after an unblock change that same
     * list. Neither setter notifies the RecyclerView.
     */
    public void setData(List<BlackList> data, int type) {
        this.data = data;
        this.type = type;
    }

    /**
     * Switching to mode 2 here leaves the mode 1 list in place, and the type field alone decides
     * which list is shown.
     */
    public void setMyFocusStar(List<MyFocusStar> myFocusStar, int type) {
        this.myFocusStar = myFocusStar;
        this.type = type;
    }

    /**
     * Holds the five row views looked up once per inflated row, so binding does no view lookups.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_name;
        TextView tv_fans;
        TextView tv_focus;
        LinearLayout rel_star;

        public ViewHoler(View itemView) {
            super(itemView);
            img_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
            tv_focus = (TextView) itemView.findViewById(R.id.tv_focus);
            rel_star = (LinearLayout) itemView.findViewById(R.id.rel_star);
        }
    }
}

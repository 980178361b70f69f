/*
 * Lists stars in a RecyclerView, each row showing the name, follower count, avatar and a follow
 * toggle. A toggle click copies the row's StarList into a CareStar and calls follow or unFollow.
 * Both POST the cached user id, the star id and pass10 to the service. On success they set the
 * row's is_follow flag, restyle the button, refresh the list, and keep the local followed-star
 * cache in CacheUtil and the EventBus listeners in step. Before unfollowing, that cache is
 * checked, and a star is not dropped when the cache holds exactly one.
 */
package com.jaltarix.mio.controller.star;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.ToWhoEvent;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.model.star.StarList;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class StarAdapter extends RecyclerView.Adapter<StarAdapter.MyViewHolder> {
    private Context context;
    /**
     * Public, and changed in place by refresh, loadMore and the request callbacks.
     */
    public List<StarList> starLists;

    public StarAdapter(Context context, List<StarList> starLists) {
        this.context = context;
        this.starLists = starLists;
    }



    public void setData(List<StarList> starLists) {
        // Replaces the held reference, so later refresh and loadMore calls change the caller's
        // list.
        this.starLists = starLists;
        notifyDataSetChanged();
    }

    /**
     * Empties the list object held now, including one handed in earlier, and copies the new items
     * into it, so the adapter keeps the same list object.
     */
    public void refresh(List<StarList> starLists) {
        this.starLists.clear();
        this.starLists.addAll(starLists);
        notifyDataSetChanged();
    }

    public void loadMore(List<StarList> starLists) {
        // Appends the next page to the end of the held list.
        this.starLists.addAll(starLists);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.star_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final StarList starList = starLists.get(position);
        holder.name_tv.setText(starList.getStarname());
        // The follower count goes through ConversionUtil.get_int before the label is put in front
        // of it.
        holder.fs_tv.setText("粉丝：" + ConversionUtil.get_int(starList.getFollow_num()));
        // Only the values 0 and 1 are styled; any other is_follow value leaves the button as it
        // was.
        if (starList.getIs_follow() == 0) {
            holder.care_tv.setText("关注");
            holder.care_tv.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.care_tv.setBackgroundResource(R.drawable.follow_normal_shape);
        } else if (starList.getIs_follow() == 1) {
            holder.care_tv.setText("已关注");
            holder.care_tv.setTextColor(context.getResources().getColor(R.color.black_text_hint));
            holder.care_tv.setBackgroundResource(R.drawable.follow_selected_shape);
        }

        XutilsImageUtil.display(holder.star_iv, MD5.geturl(starList.getHead_pic()), true);

        holder.care_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This copy carries the id, name, avatar and follower count, which is what the
                // request and the local cache use.
                CareStar careStar = new CareStar();
                careStar.setStar_id(starList.getStar_id());
                careStar.setStarname(starList.getStarname());
                careStar.setHead_pic(starList.getHead_pic());
                careStar.setFollow_num(starList.getFollow_num());
                if (starList.getIs_follow() == 0) {
                    follow(careStar, holder, position);
                } else if (starList.getIs_follow() == 1) {
                    // The guard counts the cached followed stars, not this list. When the cache
                    // holds exactly one, a toast asks the user to keep at least one star followed
                    // and no request is sent.
                    if (CacheUtil.getFollowStar(context).size() == 1) {
                        Toast.makeText(context, "至少关注一个明星", Toast.LENGTH_SHORT).show();
                    } else {
                        unFollow(careStar, holder, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return starLists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView star_iv;
        TextView name_tv;
        TextView fs_tv;
        TextView care_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            star_iv = (ImageView) itemView.findViewById(R.id.star_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            fs_tv = (TextView) itemView.findViewById(R.id.fs_tv);
            care_tv = (TextView) itemView.findViewById(R.id.care_tv);
        }
    }

    /**
     * Sends the follow request. holder and position are captured at click time and used to update
     * that row once the response arrives.
     */
    private void follow(final CareStar careStar, final MyViewHolder holder, final int position) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("wpuser_id", CacheUtil.getUserId(context));
        paramsMap.put("star_id", careStar.getStar_id() + "");
        paramsMap.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/followStar", paramsMap, new HttpUtil.HttpResponseListener() {

            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // Tells EventBus subscribers, with the key updateStarAll and the star id as a
                    // string, that this star is now followed.
                    EventBus.getDefault().post(new UpdateDataEvent("updateStarAll",careStar.getStar_id()+""));

                    Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                    holder.care_tv.setText("已关注");
                    holder.care_tv.setTextColor(context.getResources().getColor(R.color.black_text_hint));
                    holder.care_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                    // The flag is stored in the model as well, so the rebind caused by
                    // notifyDataSetChanged shows the same followed style.
                    starLists.get(position).setIs_follow(1);
                    notifyDataSetChanged();

                    // This counts as a first follow when no ifCare entry is cached or the cached
                    // list is empty. In that case a ToWhoEvent for TO_STAR_MAIN_FRAGMENT is posted
                    // with this star_id and guide set to true, and the id is cached under startId.
                    // The check must run before saveFollowStar, or the list would never be empty
                    // here.
                    if(CacheUtil.getIfCareStar(context) == null || CacheUtil.getFollowStar(context).size() == 0){
                        Bundle bundle = new Bundle();
                        bundle.putInt("star_id", careStar.getStar_id());
                        bundle.putBoolean("guide", true);
                        EventBus.getDefault().post(new ToWhoEvent("TO_STAR_MAIN_FRAGMENT", bundle));

                        ACache aCache = ACache.get(context);
                        aCache.put("startId",String.valueOf(careStar.getStar_id()));
                    }

                    // Records that the user now follows a star and adds this star to the cached
                    // list.
                    ACache.get(context).put("ifCare","true");
                    CacheUtil.saveFollowStar(context, careStar);
                } else {
                    Toast.makeText(context, "关注失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean isOnCallback) {
                // The error text is shown as it is; cancel and finish need no handling.
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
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
     * Sends the unfollow request with the same parameters as follow, then updates the cache,
     * listeners and the row.
     */
    private void unFollow(final CareStar careStar, final MyViewHolder holder, final int position) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("wpuser_id", CacheUtil.getUserId(context));
        paramsMap.put("star_id", careStar.getStar_id() + "");
        paramsMap.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/unfollowStar", paramsMap, new HttpUtil.HttpResponseListener() {

            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // The star is removed from the cache before the check below, so
                    // getFirstFollowStar chooses among the stars still followed.
                    CacheUtil.deleteFollowStar(context, careStar);

                    // If the dropped star is the one CacheUtil.getLastStar reports, compared by
                    // its id as a string, listeners are told to switch to the first star still
                    // followed.
                    if(String.valueOf(careStar.getStar_id()).equals(CacheUtil.getLastStar(context))){
                        EventBus.getDefault().post(new UpdateDataEvent("updateStarAll",String.valueOf(CacheUtil.getFirstFollowStar(context).getStar_id())));
                    }

                    Toast.makeText(context, "取消成功！", Toast.LENGTH_SHORT).show();
                    holder.care_tv.setText("关注");
                    holder.care_tv.setTextColor(context.getResources().getColor(R.color.yello_normal));
                    holder.care_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                    // Clears the model flag so the rebind shows the unfollowed style.
                    starLists.get(position).setIs_follow(0);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean isOnCallback) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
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

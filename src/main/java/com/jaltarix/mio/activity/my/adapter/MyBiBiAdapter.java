/*
 * Binds one of two lists into the same row layout, chosen by the type given to the constructor: 1
 * reads the MyTopic list from setData, 2 reads the MyCollectTopic list from setCollectData.
 * getItemCount and onBindViewHolder both switch on that same type, so only the matching list has
 * to be set, and any other type gives an empty adapter. Each row shows title, content, relative
 * time, comment and agree counts and up to three thumbnails. A tap on the row opens the topic
 * detail screen with that row's post_id.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.TopicDetailActivity;
import com.jaltarix.mio.model.my.MyCollectTopic;
import com.jaltarix.mio.model.my.MyTopic;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.RelativeDateFormat;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

public class MyBiBiAdapter extends RecyclerView.Adapter<MyBiBiAdapter.ViewHolder> {
    private Context context;
    /**
     * Chooses which list backs the adapter. It is set only in the constructor, so one instance
     * always shows one kind of list.
     */
    private int type = 0;
    /**
     * Backing list for type 1, assigned by setData. It may stay null, which getItemCount treats as
     * zero rows.
     */
    List<MyTopic> data;
    /**
     * Backing list for type 2, assigned by setCollectData, with the same null handling as data.
     */
    List<MyCollectTopic> collectData;

    public MyBiBiAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout params declared on the item's root are not resolved
        // against the RecyclerView parent.
        View view = View.inflate(context, R.layout.item_my_bibi, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //1是我的帖子，2是收藏
        if (type == 1) {
            //我的帖子
            final MyTopic topic = data.get(position);
            holder.tv_title.setText(topic.title);
            holder.tv_time.setText(RelativeDateFormat.getFormat(topic.time_comment));
            // The numbers are joined with an empty string so setText receives a String. Passing
            // the int directly would make Android treat it as a string resource id.
            holder.tv_pinlun.setText(topic.comment_num + "");
            holder.tv_zan.setText(topic.agree_num + "");
            holder.tv_content.setText(topic.content);
            // Image visibility is set on every bind because holders are recycled. A holder that
            // last showed a row with pictures would otherwise keep those slots visible.
            if (topic.image_list != null && topic.image_list.size() > 0) {
                if (topic.image_list.size() == 0) {
                    //没有图片时，隐藏所有图片
                    holder.img_01.setVisibility(View.GONE);
                    holder.img_02.setVisibility(View.GONE);
                    holder.img_03.setVisibility(View.GONE);
                }
                if (topic.image_list.size() == 1) {
                    //只有一张图
                    holder.img_01.setVisibility(View.VISIBLE);
                    // Unused slots are INVISIBLE rather than GONE, so they still take up their
                    // space and the filled slots stay where they are.
                    holder.img_02.setVisibility(View.INVISIBLE);
                    holder.img_03.setVisibility(View.INVISIBLE);
                }
                if (topic.image_list.size() == 2) {
                    //有两张图
                    holder.img_01.setVisibility(View.VISIBLE);
                    holder.img_02.setVisibility(View.VISIBLE);
                    holder.img_03.setVisibility(View.INVISIBLE);
                }
                if (topic.image_list.size() == 3) {
                    //有三张图
                    holder.img_01.setVisibility(View.VISIBLE);
                    holder.img_02.setVisibility(View.VISIBLE);
                    holder.img_03.setVisibility(View.VISIBLE);
                }
                // Only indices 0, 1 and 2 map to a slot. For a list of five images, indices 3 and
                // 4 match no branch and are skipped. Each entry goes through MD5.geturl before it
                // is loaded.
                for (int i = 0; i < topic.image_list.size(); i++) {
                    if (i == 0) {
                        //第一张图
                        XutilsImageUtil.display(holder.img_01, MD5.geturl(topic.image_list.get(0)));
                    } else if (i == 1) {
                        XutilsImageUtil.display(holder.img_02, MD5.geturl(topic.image_list.get(1)));
                    } else if (i == 2) {
                        XutilsImageUtil.display(holder.img_03, MD5.geturl(topic.image_list.get(2)));
                    }
                }
            } else {
                //没有图片时，隐藏所有图片
                holder.img_01.setVisibility(View.GONE);
                holder.img_02.setVisibility(View.GONE);
                holder.img_03.setVisibility(View.GONE);
            }
            // The click listener is replaced on every bind, so a recycled holder opens the post it
            // currently shows, not an earlier one.
            intentTo(holder, topic.post_id);
        } else if (type == 2) {
            // Same row layout and fields as type 1, read from the collected-topic list instead.
            final MyCollectTopic collectTopic = collectData.get(position);
            holder.tv_title.setText(collectTopic.title);
            holder.tv_content.setText(collectTopic.content);
            holder.tv_time.setText(RelativeDateFormat.getFormat(collectTopic.time_comment));
            holder.tv_pinlun.setText(collectTopic.comment_num + "");
            holder.tv_zan.setText(collectTopic.agree_num + "");
            //我的收藏
            if (collectTopic.image_list != null && collectTopic.image_list.size() > 0) {
                // The size checks run inside the loop, once per image, and set the same visibility
                // on each pass. The final state matches the type 1 branch: for two images, img_01
                // and img_02 are visible and img_03 is invisible.
                for (int i = 0; i < collectTopic.image_list.size(); i++) {
                    if (collectTopic.image_list.size() == 0) {
                        //没有图片时，隐藏所有图片
                        holder.img_01.setVisibility(View.GONE);
                        holder.img_02.setVisibility(View.GONE);
                        holder.img_03.setVisibility(View.GONE);
                    }
                    if (collectTopic.image_list.size() == 1) {
                        //只有一张图
                        holder.img_01.setVisibility(View.VISIBLE);
                        holder.img_02.setVisibility(View.INVISIBLE);
                        holder.img_03.setVisibility(View.INVISIBLE);
                    }
                    if (collectTopic.image_list.size() == 2) {
                        //有两张图
                        holder.img_01.setVisibility(View.VISIBLE);
                        holder.img_02.setVisibility(View.VISIBLE);
                        holder.img_03.setVisibility(View.INVISIBLE);
                    }
                    if (collectTopic.image_list.size() == 3) {
                        //有三张图
                        holder.img_01.setVisibility(View.VISIBLE);
                        holder.img_02.setVisibility(View.VISIBLE);
                        holder.img_03.setVisibility(View.VISIBLE);
                    }
                    if (i == 0) {
                        //第一张图
                        XutilsImageUtil.display(holder.img_01, MD5.geturl(collectTopic.image_list.get(0)));
                    } else if (i == 1) {
                        //第二张图
                        XutilsImageUtil.display(holder.img_02, MD5.geturl(collectTopic.image_list.get(1)));
                    } else if (i == 2) {
                        XutilsImageUtil.display(holder.img_03, MD5.geturl(collectTopic.image_list.get(2)));
                    }
                }
            } else {
                //没有图片时，隐藏所有图片
                holder.img_01.setVisibility(View.GONE);
                holder.img_02.setVisibility(View.GONE);
                holder.img_03.setVisibility(View.GONE);
            }
            intentTo(holder, collectTopic.post_id);
        }
    }

    /**
     * Puts the listener on the whole row container. The anonymous listener captures id and the
     * adapter's context, and the Bundle key "post_id" is what the detail screen receives.
     */
    public void intentTo(final ViewHolder holder, final int id) {
        holder.ll_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("post_id", id);
                IntentUtils.openActivity(context, TopicDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list that matches type. A null list or an unknown type gives 0,
        // so onBindViewHolder is never called for a list that was not set.
        int i = 0;
        if (type == 1) {
            if (data != null) {
                i = data.size();
            }
        } else if (type == 2) {
            if (collectData != null) {
                i = collectData.size();
            }
        }
        return i;
    }

    /**
     * Only stores the reference and does not notify. The caller has to trigger a refresh after
     * setting the list.
     */
    public void setData(List<MyTopic> data) {
        this.data = data;
    }

    public void setCollectData(List<MyCollectTopic> collectData) {
        this.collectData = collectData;
    }

    /**
     * Looks up each child view once per inflated row, so binds do no repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_pinlun;
        TextView tv_zan;
        ImageView img_01;
        ImageView img_02;
        ImageView img_03;
        LinearLayout ll_topic;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_pinlun = (TextView) itemView.findViewById(R.id.tv_pinlun);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            img_01 = (ImageView) itemView.findViewById(R.id.img_01);
            img_02 = (ImageView) itemView.findViewById(R.id.img_02);
            img_03 = (ImageView) itemView.findViewById(R.id.img_03);
            ll_topic = (LinearLayout) itemView.findViewById(R.id.ll_topic);
        }
    }
}

/*
 * Lists message conversations. Each row shows the other user's name, a formatted time, a content
 * preview, an unread-count badge and an avatar, and a tap opens SiXinDetailActivity for that
 * conversation. The host passes the list through set_data and, through setters, views from its own
 * layout: a delete bar, the title bar and the delete, cancel and select-all texts. A long press
 * swaps the title bar for the delete bar and toggles that row's selection box, and the cancel text
 * reverses the bar swap. setDelete, setTitle_bar and setTv_delete must run before any row is
 * long-pressed or cancel is tapped, because both handlers use those views directly.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.SiXinDetailActivity;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.model.my.sixin.UserList;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.SiXinUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

public class SiXinAdapter extends RecyclerView.Adapter<SiXinAdapter.ViewHolder> {
    private Context context;
    /**
     * One flag for the whole adapter, flipped by setVisible. It starts false, so the first long
     * press hides the tapped row's selection box.
     */
    private boolean isVisible;
    /**
     * One flag for the whole adapter, flipped by isSelect and shared by every row's check image.
     * It starts false, so the first tap shows gouxuan2.
     */
    private boolean isPress;
    private List<UserList> user_list;
    private RelativeLayout delete;
    private TitleBar title_bar;
    private TextView tv_delete, tv_cancel, tv_select_all;

    public void set_data(List<UserList> data) {
        user_list = data;
    }

    public SiXinAdapter(Context context) {
        this.context = context;
    }

    /**
     * Besides storing the view, it attaches a handler that hides the delete bar and the delete
     * text, shows the title bar again, and rebinds all rows.
     */
    public void setTv_cancel(TextView tv_cancel) {
        this.tv_cancel = tv_cancel;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏
                delete.setVisibility(View.GONE);
                //显示
                title_bar.setVisibility(View.VISIBLE);
                //隐藏
                tv_delete.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
    }

    public void setTv_select_all(TextView tv_select_all) {
        this.tv_select_all = tv_select_all;
        this.tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void setDelete(RelativeLayout delete) {
        this.delete = delete;
    }

    public void setTitle_bar(TitleBar title_bar) {
        this.title_bar = title_bar;
    }

    public void setTv_delete(TextView tv_delete) {
        this.tv_delete = tv_delete;

    }

    @Override
    public SiXinAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //item_sixin
        View v = View.inflate(context, R.layout.item_sixin, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // String concatenation turns the value into text, so a null username would display as the
        // word null.
        holder.tv_name.setText("" + user_list.get(position).getUsername());
        holder.tv_time.setText("" + TimeUtil.String2String(user_list.get(position).getDatetime()));
        // When SiXinUtil.get_img finds an image in the message content and returns non-null, the
        // row shows a fixed image placeholder label instead of the raw content.
        if (SiXinUtil.get_img(user_list.get(position).getContent()) != null) {
            holder.tv_content.setText("[图片]");
        } else {
            holder.tv_content.setText("" + user_list.get(position).getContent());
        }
        // The badge appears only for a nonzero count; for example, 3 shows the text 3. The
        // explicit GONE keeps a recycled holder from showing an old count.
        if (user_list.get(position).getUnreadct() == 0) {
            holder.tv_num.setVisibility(View.GONE);
        } else {
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.tv_num.setText("" + user_list.get(position).getUnreadct());
        }
        // The avatar address comes from MD5.geturl applied to head_pic, and it is logged before
        // display.
        String url = MD5.geturl(user_list.get(position).getHead_pic());
        LogUtil.i("SiXinActivity", "url:" + url);
        XutilsImageUtil.display(holder.img_head, url, true);
        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because isPress is shared, the image a tap sets depends on earlier taps in any
                // row. Tapping row A shows gouxuan2, and then tapping row B shows gouxuan1 on B.
                SiXinAdapter.this.isSelect(holder.img_select);
            }
        });
        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SiXinDetailActivity.class);
                intent.putExtra("user_id", user_list.get(position).getWpuser_id());
                intent.putExtra("user_name", user_list.get(position).getUsername());
                //去掉小红点
                user_list.get(position).setUnreadct(0);
                context.startActivity(intent);
            }
        });
        //item长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //显示
                delete.setVisibility(View.VISIBLE);
                //隐藏
                title_bar.setVisibility(View.GONE);
                //显示
                tv_delete.setVisibility(View.VISIBLE);
                //切换选择框的显示状态
                SiXinAdapter.this.setVisible(holder.img_select);
                // Rebinding refreshes the rows' text and badges, but binding never touches
                // img_select visibility, so only the long-pressed row's box has changed.
                notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Each call flips isVisible and applies the result only to the given image: false hides it and
     * sets true, and true shows it and sets false.
     */
    public void setVisible(ImageView img) {
        if (!isVisible) {
            img.setVisibility(View.GONE);
            isVisible = true;
        } else {
            img.setVisibility(View.VISIBLE);
            isVisible = false;
        }
    }

    public void isSelect(ImageView img) {
        if (!isPress) {
            img.setImageResource(R.mipmap.gouxuan2);
            isPress = true;
        } else {
            img.setImageResource(R.mipmap.gouxuan1);
            isPress = false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before set_data is called, yields zero rows.
        return user_list == null ? 0 : user_list.size();
    }

    /**
     * Caches the row's views found by id once per inflated row; binding reads these fields instead
     * of searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
            img_head = (ImageView) v.findViewById(R.id.img_head);
            img_select = (ImageView) v.findViewById(R.id.img_select);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            tv_num = (TextView) v.findViewById(R.id.tv_num);

        }

        ImageView img_head, img_select;
        TextView tv_content, tv_name, tv_time, tv_num;

    }
}

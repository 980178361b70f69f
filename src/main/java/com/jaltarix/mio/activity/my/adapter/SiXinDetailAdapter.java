/*
 * Binds a chat conversation to a RecyclerView, one row per message, where each message is a list
 * of strings read by index: 1 is the sender id, 2 is the content and 3 is a timestamp. set_data
 * must run before the adapter is used. set_img_list must follow it so that image clicks can hand
 * PhotoShowActivity the full image set and this row's place in it. The setters share host views so
 * that a long press and the cancel button can switch between the normal and delete layouts.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.star.photo.PhotoShowActivity;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.SiXinUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SiXinDetailAdapter extends RecyclerView.Adapter<SiXinDetailAdapter.ViewHolder>{
    private List<List<String>> list;
    /**
     * Image keys for each row whose content yields an image, in row order. set_img_list keeps this
     * in step with pos, and the whole list goes to the photo viewer.
     */
    private ArrayList<String> result_list = new ArrayList<String>();
    /**
     * Row index for each entry of result_list at the same slot, so pos.get(i) is the row of
     * result_list.get(i).
     */
    private List<Integer> pos = new ArrayList<Integer>();
    private int user_id;
    String url = null;
    String md5 = null;
    private Context context;
    private TitleBar title_bar;
    private LinearLayout ll_edit;
    private RelativeLayout delete;
    private TextView tv_delete,tv_cancel,tv_select_all;
    private boolean isPress;
    private boolean isVisible;

    public SiXinDetailAdapter(Context context){
        this.context = context;
    }

    public void set_data(List<List<String>> list){//外界引用这个方法传递数据进来
        this.list = list;
        LogUtil.i("SiXinDetailAdapter","adapter_list:"+this.list);
    }

    /**
     * Rebuilds result_list and pos from the current list, so it must run again after set_data for
     * clicks to index the right images. Example: if only rows 2 and 5 hold images, result_list
     * gets two keys and pos becomes [2, 5].
     */
    public void set_img_list(){
        clear_result();
        for(int j = 0;j<list.size();j++) {
            url = SiXinUtil.get_img(""+list.get(j).get(2));
            if(url !=null){
                // Drops the first five characters and the last one before hashing, the same
                // trimming onBindViewHolder uses, so these keys match the ones that are displayed.
                md5 = MD5.geturl(url.substring(5,url.length()-1));
                result_list.add(md5);
                pos.add(j);
            }
        }
        LogUtil.i("SiXinDetailAdapter",result_list.toString());
    }

    /**
     * Emptying both lists together keeps them the same length; without it, repeated calls to
     * set_img_list would append duplicates.
     */
    public void clear_result() {//确保recyclerview行数不混乱
        result_list.clear();
        pos.clear();
    }

    @Override
    public SiXinDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_sixin_detail, null);
        SiXinDetailAdapter.ViewHolder viewHolder = new SiXinDetailAdapter.ViewHolder(view);
        return viewHolder;
    }

    public void set_user_id(int id){
        this.user_id = id;
    }

    @Override
    public void onBindViewHolder(final SiXinDetailAdapter.ViewHolder holder, final int position) {
        clear_state(holder);//防止复用行错乱
        //先获取标记图，再获取消息时间，再判断谁是用户，再显示内容，处理事件
        String url = SiXinUtil.get_img(""+list.get(position).get(2));
        String time = TimeUtil.getStandardDate(list.get(position).get(3));
        //判断是否显示时间
        if(position-1>=0){
            long t1 = Long.parseLong(list.get(position-1).get(3));
            long t2 = Long.parseLong(list.get(position).get(3));
            LogUtil.i("SiXinDetailAdapter","t1:"+t1+"t2:"+t2);
            // The stored time is multiplied by 1000 before it is compared with
            // System.currentTimeMillis, so it is in seconds. Example: t1 = 1000 and t2 = 1070
            // differ by 70, which is more than 60, so the time shows unless the message is at most
            // five seconds old.
            if(t2-t1>60){
                if(System.currentTimeMillis()-1000*t2>5000){
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_time.setText(time);
                }else{
                    holder.tv_time.setVisibility(View.GONE);
                }
            }else{
                holder.tv_time.setVisibility(View.GONE);
            }
        }

        // The sender value is parsed as a float and truncated, so "12.0" still equals user id 12.
        // Rows from any other sender fill the right-hand views, and rows whose sender equals
        // user_id fill the left-hand ones.
        if(user_id != (int)Float.parseFloat(list.get(position).get(1))){//判断是否为用户
            if(url !=null){//是否有图片
                String md5 = MD5.geturl(url.substring(5,url.length()-1));
                LogUtil.i("SiXinDetailAdapter","md5:"+md5);
                holder.img_right.setVisibility(View.VISIBLE);
                XutilsImageUtil.display(holder.img_right,md5);
            }else{
                holder.tv_content_right.setText(""+list.get(position).get(2));
                holder.tv_content_right.setVisibility(View.VISIBLE);
            }
        }else{
            if(url !=null) {
                String md5 = MD5.geturl(url.substring(5,url.length()-1));
                LogUtil.i("SiXinDetailAdapter","md5:"+md5);
                holder.img_left.setVisibility(View.VISIBLE);
                XutilsImageUtil.display(holder.img_left,md5);
            }else{
                holder.tv_content_left.setText(""+list.get(position).get(2));
                holder.tv_content_left.setVisibility(View.VISIBLE);
            }
        }
        //点击事件
        holder.img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both image views open the same viewer with the full result_list. The row's place
                // in that list comes from get_pos, so set_img_list must have run over the same
                // data.
                Intent intent = new Intent(context, PhotoShowActivity.class);
                intent.putExtra("who", 1);
                intent.putExtra("position",get_pos(position));
                intent.putStringArrayListExtra("imageList", result_list);
                context.startActivity(intent);
            }
        });
        holder.img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PhotoShowActivity.class);
                intent.putExtra("who", 1);
                intent.putExtra("position",get_pos(position));
                intent.putStringArrayListExtra("imageList", result_list);
                context.startActivity(intent);
            }
        });

        // Needs setTitle_bar, setDelete, setTv_delete and setLl_edit to have been called first,
        // since it changes those host views; returning false leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                title_bar.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Linear scan of pos for the row: the last match wins, and 0 is returned when the row has no
     * image. Example: pos = [2, 5, 7] with position 5 gives 1.
     */
    private int get_pos(int position) {
        int result = 0;
        for(int i=0;i<pos.size();i++){
            if(pos.get(i)==position){
                result = i;
            }
        }
        return result;
    }

    private void clear_state(SiXinDetailAdapter.ViewHolder holder) {
        holder.img_left.setVisibility(View.GONE);
        holder.img_right.setVisibility(View.GONE);
        holder.tv_content_left.setVisibility(View.GONE);
        holder.tv_content_right.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{//初始化多变量
        TextView tv_time,tv_content_left,tv_content_right;
        ImageView img_select,img_left,img_right;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content_left =(TextView) itemView.findViewById(R.id.tv_content_left);
            tv_content_right =(TextView) itemView.findViewById(R.id.tv_content_right);
            img_select =(ImageView) itemView.findViewById(R.id.img_select);
            img_left = (ImageView)itemView.findViewById(R.id.chart_img_left);
            img_right = (ImageView)itemView.findViewById(R.id.chart_img_right);
        }
    }

    public void setLl_edit(LinearLayout ll_edit) {
        this.ll_edit = ll_edit;
    }

    public void setDelete(RelativeLayout delete) {
        this.delete = delete;
    }

    public void setTitle_bar(TitleBar title_bar) {
        this.title_bar = title_bar;
    }

    public void setTv_delete(TextView tv_delete) {
        this.tv_delete = tv_delete;
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Undoes the long press: it shows the title bar and edit bar again and hides the delete area
     * and the delete button.
     */
    public void setTv_cancel(TextView tv_cancel) {
        this.tv_cancel = tv_cancel;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_bar.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
                tv_delete.setVisibility(View.GONE);
                ll_edit.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setTv_select_all(TextView tv_select_all) {
        this.tv_select_all = tv_select_all;
        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}

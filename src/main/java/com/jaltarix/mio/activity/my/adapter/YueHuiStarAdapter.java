/*
 * Lists the user's ticket orders and sends a tap on an order to the matching detail screen.
 * setData supplies the list, and onBindViewHolder fills each row with the picture, title, status
 * label, time, address, ticket count and total. Each row's click listener picks the detail
 * activity from the order's payment status and delivery method.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.AfterPayOrderDetailByExpressActivity;
import com.jaltarix.mio.activity.my.AfterPayOrderDetailIdCardActivity;
import com.jaltarix.mio.activity.my.BeforePayOrderDetailActivity;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.model.my.Order;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.Date;
import java.util.List;

public class YueHuiStarAdapter extends RecyclerView.Adapter<YueHuiStarAdapter.ViewHolder> {
    private Activity context;
    /**
     * Package-private and set through setData; getItemCount treats null as an empty list.
     */
    List<Order> data;
    public YueHuiStarAdapter(Activity context) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(context, R.layout.item_yuehui_star, null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Order order = data.get(position);
        XutilsImageUtil.display(holder.img_pic, MD5.geturl(order.index_pic));
        holder.tv_title.setText(order.title);
        // Maps status codes 1 to 7 to labels running from placing the order to completed; for
        // example 2 is awaiting payment and 3 is paid, which is the boundary the click handler
        // uses.
        switch (order.status) {
            case 1:
                holder.tv_pay.setText("正在下单");
                break;
            case 2:
                holder.tv_pay.setText("等待付款");
                break;
            case 3:
                holder.tv_pay.setText("已付款");
                break;
            case 4:
                holder.tv_pay.setText("正在配货");
                break;
            case 5:
                holder.tv_pay.setText("正在出库");
                break;
            case 6:
                holder.tv_pay.setText("等待取票");
                break;
            case 7:
                holder.tv_pay.setText("交易完成");
                break;
        }
        holder.tv_time.setText("时间: "+ TimeUtil.getMydate(order.time_hold));
        holder.tv_addr.setText("地址: "+order.address);
        holder.tv_num.setText("数量: "+order.ticket_count+"张");
        // The total goes through StringUtil.doubleToString before the yuan suffix is appended.
        holder.tv_price.setText("合计: "+ StringUtil.doubleToString(order.total_money)+"元");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works out the time between now and the order's expiry and logs whether it has
                // passed; the result is only logged and has no effect on which screen opens.
                String strformatStr="yyyy-MM-dd HH:mm:ss";
                String now1=TimeUtil.dateToString(new Date(),strformatStr);
                LogUtils.e("now"+now1);
                long[] time = TimeUtil.getDate(now1, order.time_expire);
                LogUtils.e(""+TimeUtil.isExplire(time));
                Bundle bundle = new Bundle();
                // Each detail screen gets the order id under "order" and the adapter position
                // under "pos".
                bundle.putInt("order", order.order_id);
                bundle.putInt("pos", position);
                LogUtils.e("adapter"+position);
                // Status 1 or 2 means unpaid and opens the pre-payment detail; for example an
                // order with status 2 goes to BeforePayOrderDetailActivity whatever its delivery
                // way.
                if(order.status<3){//未支付
                    IntentUtils.openActivity(context, BeforePayOrderDetailActivity.class, bundle);
                }else{
                    // Paid orders branch on the delivery way string: express delivery has its own
                    // screen, while ID-card and self-pickup orders share
                    // AfterPayOrderDetailIdCardActivity. Any other value opens nothing.
                    switch (order.deliver_way) {
                        case "快递":
                            IntentUtils.openActivity(context, AfterPayOrderDetailByExpressActivity.class, bundle);
                            break;
                        case "身份证":
                            IntentUtils.openActivity(context, AfterPayOrderDetailIdCardActivity.class, bundle);
                            break;
                        case "自取":
                            IntentUtils.openActivity(context, AfterPayOrderDetailIdCardActivity.class, bundle);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data==null ? 0 : data.size();
    }


    public void setData(List<Order> data) {
        this.data = data;
    }

    /**
     * Holds the row's six text views and the order picture, looked up once per created holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title,tv_pay,tv_time,tv_addr,tv_num,tv_price;

        ImageView img_pic;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_pay = (TextView) itemView.findViewById(R.id.tv_pay);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_addr = (TextView) itemView.findViewById(R.id.tv_addr);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            img_pic = (ImageView) itemView.findViewById(R.id.img_pic);
        }
    }

}

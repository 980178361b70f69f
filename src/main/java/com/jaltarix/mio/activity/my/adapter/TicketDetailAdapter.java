/*
 * Shows one ticket per row of an order; the three text fields are filled according to the sell
 * type that setTicketList passes in together with the list.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.model.my.Ticket;
import com.jaltarix.mio.util.StringUtil;

import java.util.List;

public class TicketDetailAdapter extends RecyclerView.Adapter<TicketDetailAdapter.ViewHolder> {
    private Context context;
    private List<Ticket> ticketList;
    private String sell_type;

    public TicketDetailAdapter(Context context){
        this.context = context;
    }

    @Override
    public TicketDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_order_content,null);
        TicketDetailAdapter.ViewHolder viewHolder = new TicketDetailAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final TicketDetailAdapter.ViewHolder holder, int position) {

        Ticket ticket = ticketList.get(position);

        // sell_type must be set before binding, because a switch on a null string throws; a sell
        // type matching neither case leaves the row's text as it was.
        switch (sell_type){
            case "全景选座":
                // desc must hold at least two parts when split on '^', and the first part must be
                // at least three characters long. Example: desc "HallA12^R3" shows area "A12" and
                // seat "R3".
                String[] content = ticket.desc.split("\\^");
                holder.tv_area.setText("区域: "+content[0].substring(content[0].length()-3,content[0].length()));
                //获得区域
                holder.tv_seat.setText("座次: "+content[1]);
                holder.tv_price.setText("单价: "+ticket.price+"元");
                break;
            case "预售购票":
                holder.tv_area.setText("票次: "+ticket.desc);//获得票次
                holder.tv_seat.setText("票数:"+ticket.ticket_num+"张");//获得票数
                // Only this case formats the price through StringUtil.doubleToString; the other
                // case prints ticket.price as it is.
                holder.tv_price.setText("单价: "+StringUtil.doubleToString(ticket.price)+"元");
                break;
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 until setTicketList supplies a list.
        return ticketList == null ? 0 : ticketList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_area,tv_seat,tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_area = (TextView) itemView.findViewById(R.id.tv_area);
            tv_seat = (TextView) itemView.findViewById(R.id.tv_seat);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

        }
    }
    public void  setTicketList(List<Ticket> ticketList,String msell_type){
        this.ticketList = ticketList;
        this.sell_type = msell_type;
    }
}

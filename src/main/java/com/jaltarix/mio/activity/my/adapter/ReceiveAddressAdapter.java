/*
 * Lists saved shipping addresses in a RecyclerView, showing region, name, phone, detailed address
 * and a default marker for each entry. The caller supplies the list with setData and an
 * EditAddressListener with setListener. A tap hands the entry and its position to that listener,
 * while a long press opens a LableDialog asking to confirm deletion. On confirmation it POSTs the
 * user id, the pass10 credential and the entry's express_id. Only after a true result does it
 * remove the entry from the shared list and redraw every row.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.wheel.dialog.LableDialog;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.KuaiDiInformationList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class ReceiveAddressAdapter extends RecyclerView.Adapter<ReceiveAddressAdapter.ViewHolder> {
    /**
     * Holds the reference passed to setData, so a deletion here also removes the entry from the
     * caller's list; while null, the adapter shows zero rows.
     */
    List<KuaiDiInformationList> data;
    private Context context;
    /**
     * Optional: while it is null, taps on a row do nothing.
     */
    private EditAddressListener listener;

    public void setListener(EditAddressListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped entry object itself together with the position it was bound at.
     */
    public interface EditAddressListener {
        void toEdit(KuaiDiInformationList info, int position);
    }

    public ReceiveAddressAdapter(Context context) {
        this.context = context;
    }


    @Override
    public ReceiveAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null root, so the item layout's root layout_ attributes are not applied
        // from the RecyclerView and default layout params are used instead.
        View v = View.inflate(context, R.layout.item_receive_address, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReceiveAddressAdapter.ViewHolder holder, final int position) {
        final KuaiDiInformationList informationList = data.get(position);
        holder.tv_address.setText(informationList.region);
        holder.tv_name.setText(informationList.name);
        holder.tv_phone.setText(informationList.phone);
        holder.tv_detail_address.setText(informationList.address);
        // Only the value 1 shows the marker. The explicit GONE branch is needed because recycled
        // holders would otherwise keep the marker from an earlier default entry.
        if (informationList.is_default == 1) {
            holder.tv_moren.setVisibility(View.VISIBLE);
        } else {
            holder.tv_moren.setVisibility(View.GONE);

        }
        holder.rel_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.toEdit(informationList, position);
            }
        });


        holder.rel_item.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View view) {
                // Each long press builds a new dialog, and the request below runs only when its
                // listener reports delete as true.
                final LableDialog dialog = new LableDialog(context);
                dialog.dialog("确定要删除该收货地址吗?");
                dialog.setListener(new LableDialog.SureToDeleteListener() {
                    @Override
                    public void toDelete(boolean delete) {
                        if (delete) {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("wpuser_id", CacheUtil.getUserId(context));
                            // express_id identifies which saved address the server should remove.
                            params.put("express_id", informationList.express_id);
                            params.put("pass10", CacheUtil.getPassword10(context));
                            HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/uncreateExpressInfo", params, new HttpUtil.HttpResponseListener() {

                                @Override
                                public void onSuccess(HttpEntity entity) {
                                    if (entity.isResult()) {
                                        ToastUtil.showToast(context, "删除成功");
                                        // Removes by the position captured at bind time, then
                                        // notifyDataSetChanged rebinds every row so the listeners
                                        // capture new positions. For example, in a list of three,
                                        // deleting index 1 moves the former index 2 to index 1,
                                        // and its rebound listeners then use 1.
                                        data.remove(position);
                                        notifyDataSetChanged();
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
                });
                // Returning false reports the long press as not consumed.
                return false;
            }

        });


    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row's views by id once per inflated row so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);

            tv_moren = (TextView) itemView.findViewById(R.id.tv_moren);

            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_detail_address = (TextView) itemView.findViewById(R.id.tv_detail_address);

            img_tiaozhuan = (ImageView) itemView.findViewById(R.id.img_tiaozhuan);
            rel_item = (RelativeLayout) itemView.findViewById(R.id.rel_item);

        }

        TextView tv_name, tv_phone, tv_moren, tv_address, tv_detail_address;
        ImageView img_tiaozhuan;
        RelativeLayout rel_item;

    }

    public void setData(List<KuaiDiInformationList> data) {
        this.data = data;
    }


}

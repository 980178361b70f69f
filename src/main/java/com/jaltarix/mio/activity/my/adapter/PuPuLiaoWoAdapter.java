/*
 * Lists push messages and supports a selection mode for bulk deletion, driven both by the rows and
 * by the hosting SystemPushActivity. Each PushMessageList carries its own isShow and isSelect
 * flags, and onBindViewHolder draws the check image only from them. Each mode change rewrites
 * those flags across the whole list and redraws it. A long press enters selection mode with only
 * the pressed row selected and calls OnDeletePushMessage; the activity then drives setSelectAll,
 * setShow and setToDelete. setToDelete(true) collects the ids of shown, selected messages, removes
 * those items and posts the ids to the server, which ends selection mode on success.
 */
package com.jaltarix.mio.activity.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.SystemPushActivity;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.PushMessageList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class PuPuLiaoWoAdapter extends RecyclerView.Adapter<PuPuLiaoWoAdapter.ViewHolder> {
    /**
     * Typed as the activity, which serves as the Context for inflation, CacheUtil lookups and
     * toasts.
     */
    private SystemPushActivity context;
    private boolean isShow;
    private boolean selectAll;//全选按钮是否已点击
    /**
     * JSON array of message ids that toDelete fills and deletePushMessage sends whole as
     * message_list.
     */
    private JsonArray messageid_list;//要删除的消息id
    private boolean toDelete;//是否点击了删除按钮
    private List<PushMessageList> data;

    /**
     * false ends selection mode: it clears isShow and isSelect on every item and redraws. true
     * only stores the flag, because rows show their checks through a long press or setSelectAll.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (!isShow) {
            //隐藏所有的checkbox
            hideImg();
        }
    }

    /**
     * true marks every item as shown and selected. false only stores the flag and leaves current
     * selections as they are.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            //如果是全选状态，则将所有推送消息选中
            selectAll();
        }
    }

    /**
     * true starts the deletion immediately. false only stores the flag.
     */
    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
        if (toDelete) {
            //如果点击了删除按钮，则删除已选中的item
            toDelete();
        }
    }

    public PuPuLiaoWoAdapter(SystemPushActivity context) {
        this.context = context;
        messageid_list = new JsonArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_pupu_liaowo, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PushMessageList pushMessageList = data.get(position);
        holder.tv_push_title.setText(pushMessageList.title);
        holder.tv_time.setText(TimeUtil.String2String(pushMessageList.datetime));
        holder.tv_push_content.setText(pushMessageList.content);
        // Both branches set visibility or the image, so a recycled holder never keeps the previous
        // row's check state.
        if (pushMessageList.isShow) {
            holder.img_select.setVisibility(View.VISIBLE);
            if (pushMessageList.isSelect) {
                holder.img_select.setImageResource(R.mipmap.gouxuan2);
            } else {
                holder.img_select.setImageResource(R.mipmap.gouxuan1);
            }
        } else {
            holder.img_select.setVisibility(View.GONE);
        }
        // Clears every selection first, so only the pressed row is selected afterwards. Returning
        // false reports the long press as not consumed. onDeletePushMessage must be set before any
        // long press, because it is called without a null check.
        holder.ll_push.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按事件
                for (int i = 0; i < data.size(); i++) {
                    //将所有的checkbox展示出来
                    data.get(i).isShow = true;
                    data.get(i).isSelect = false;
                }
                pushMessageList.isSelect = true;
                notifyDataSetChanged();
                //发出删除操作监听
                onDeletePushMessage.delete(true);
                return false;
            }
        });
        // Toggles the item's own flag and updates only this image through select(), without
        // rebinding the list.
        holder.img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if (!pushMessageList.isSelect) {
                    //如果之前没有选中，则改成选中样式
                    pushMessageList.isSelect = true;
                } else {
                    pushMessageList.isSelect = false;
                }
                select(pushMessageList.isSelect, holder.img_select, position);
            }
        });
    }

    private void toDelete() {
        // Walks forward and steps i back after each removal, so the item that slides into slot i
        // is checked as well. With A(selected), B(selected), C: A is removed at i=0, i goes to -1
        // and then 0, and B is checked next at index 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isShow && data.get(i).isSelect) {
                //如果处于显示状态，并且处于选中状态的，则要删除
                messageid_list.add(new Gson().toJsonTree(data.get(i).message_id));
                data.remove(i);
                i--;
            }
        }
        // The items are already gone from data at this point, but the view is redrawn only inside
        // the request's success path.
        deletePushMessage();
    }

    private void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            //将选中checkbox修改为选中状态
            data.get(i).isShow = true;
            data.get(i).isSelect = true;
        }
        notifyDataSetChanged();
    }

    private void hideImg() {
        for (int i = 0; i < data.size(); i++) {
            //将选中checkbox修改为隐藏状态
            data.get(i).isShow = false;
            data.get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the checked or unchecked image for the given state.
     */
    private void select(boolean isSelect, ImageView imageView, int pos) {
        if (isSelect) {
            imageView.setImageResource(R.mipmap.gouxuan2);
        } else {
            imageView.setImageResource(R.mipmap.gouxuan1);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<PushMessageList> data) {
        this.data = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_push_title;
        TextView tv_time;
        TextView tv_push_content;
        ImageView img_select;
        LinearLayout ll_push;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_push_title = (TextView) itemView.findViewById(R.id.tv_push_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_push_content = (TextView) itemView.findViewById(R.id.tv_push_content);
            img_select = (ImageView) itemView.findViewById(R.id.img_select);
            ll_push = (LinearLayout) itemView.findViewById(R.id.ll_push);
        }
    }

    public interface OnDeletePushMessage {
        public void delete(boolean isDelete);
    }

    /**
     * Called with true when a long press starts selection mode.
     */
    private OnDeletePushMessage onDeletePushMessage;

    public void setOnDeletePushMessage(OnDeletePushMessage onDeletePushMessage) {
        this.onDeletePushMessage = onDeletePushMessage;
    }

    /**
     * Posts the user id, the message_list array and the cached password value. When isResult() is
     * true, every remaining item leaves selection mode, the list is redrawn and a toast is shown.
     * An error or a cancellation changes nothing.
     */
    public void deletePushMessage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(context));
        LogUtils.e("wpuserid", CacheUtil.getUserId(context));
        params.put("message_list", messageid_list);
        params.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/System/uncreatePushMessageList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).isShow = false;
                        data.get(i).isSelect = false;
                    }
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, "删除成功");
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

/*
 * Shows draft entries, held in a map keyed by integer, as RecyclerView rows with a thumbnail, a
 * title and a date. Each row's edit icon opens one shared edit dialog. updateData swaps in a new
 * map and caches its key set, and deleteOneData removes one key; both then rebind every row. Row
 * order follows the map's key iteration order, so a row position is turned into a key by indexing
 * into that key set.
 */
package com.jaltarix.mio.controller.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.model.star.CaoGaoEntity;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.VideoEditDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class DraftsVideoAdapter extends RecyclerView.Adapter <DraftsVideoAdapter.ViewHolder> {
    /**
     * The adapter holds the caller's map itself, so a removal in deleteOneData also changes the
     * caller's map.
     */
    private HashMap<Integer,CaoGaoEntity> caoGaoHashMap;
    private Context context;
    /**
     * HashMap.keySet returns a live view of the map's keys. The field is null until updateData
     * receives a non-null map, and getItemCount counts null as zero rows.
     */
    private Set<Integer> keyList;
    /**
     * Created once in the constructor, then reused by every row's edit click.
     */
    private VideoEditDialog editDialog;
    public DraftsVideoAdapter(Context context){
        this.context = context;
        editDialog = new VideoEditDialog(context, R.style.bottomDialog);
    }
    public void updateData(HashMap<Integer,CaoGaoEntity> caoGaoHashMap){
        this.caoGaoHashMap = caoGaoHashMap;
        if (caoGaoHashMap != null)
        keyList = caoGaoHashMap.keySet();
        notifyDataSetChanged();
    }

    public void deleteOneData(int key){
        // A key that is not in the map removes nothing, but the list is still refreshed.
        if (caoGaoHashMap.containsKey(key)){
            caoGaoHashMap.remove(key);
            keyList = caoGaoHashMap.keySet();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return keyList == null ? 0 : keyList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_vedio_draft,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The key set is copied to an array on every bind, and the position picks that index. For
        // example, with keys {5, 9}, position 1 gives whichever key the HashMap iterates second.
        final int key = (Integer) keyList.toArray()[position];
        CaoGaoEntity caoGaoEntity = caoGaoHashMap.get(key);
        // The image and the title are set only when their text is non-empty; otherwise the view
        // keeps what it last showed.
        if (!TextUtils.isEmpty(caoGaoEntity.getImg_path())) {
            XutilsImageUtil.display(holder.img_title,caoGaoEntity.getImg_path());
        }
        if (!TextUtils.isEmpty(caoGaoEntity.getVideo_title())) {
            holder.tv_title.setText(caoGaoEntity.getVideo_title());
        }
        // The video time is passed to Date(long), which reads it as epoch milliseconds, and only
        // the day part is shown.
        holder.time_tv.setText(TimeUtil.dateToString(new Date(caoGaoEntity.getVideo_time()),"yyyy-MM-dd"));
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 2 and 3, the row's map key captured as final at bind time, and this
                // adapter.
                editDialog.showDialog(2,3,key,DraftsVideoAdapter.this);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView img_title;
        TextView tv_title;
        ImageView img_edit;
        TextView time_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            img_title = (RoundImageView) itemView.findViewById(R.id.img_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
        }
    }
}

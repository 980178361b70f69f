/*
 * Lists a star's albums, each row with a title and cover, and lets one row at a time open into a
 * horizontal strip of its photos. Tapping a closed header fetches page 1 of that album's pictures.
 * A non-empty result replaces the shared photoLists, clears every isShow flag, sets the tapped one
 * and refreshes, so binding builds that strip through addItem. Tapping an open header closes it
 * without a request. Photo taps open PhotoShowActivity with the strip's URLs and the index of the
 * tapped photo.
 */
package com.jaltarix.mio.controller.star;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.photo.PhotoShowActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.AlbumList;
import com.jaltarix.mio.model.star.PhotoList;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;

public class StarAlbumAdapter extends RecyclerView.Adapter<StarAlbumAdapter.MyViewHolder> {
    private Context context;
    public List<AlbumList> albumLists = new ArrayList<>();
    /**
     * One flag per album, kept the same length as albumLists by the constructor, refresh and
     * loadMore; after a fetch, at most one is true.
     */
    private List<Boolean> isShow = new ArrayList<>();
    /**
     * Photos of the open album only, shared by every row, because only one row can be open.
     */
    private List<PhotoList> photoLists = new ArrayList<>();
    /**
     * URLs of the strip built most recently, handed to the viewer on a photo tap.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    public StarAlbumAdapter(Context context, List<AlbumList> albumLists) {
        this.context = context;
        this.albumLists = albumLists;
        for(AlbumList album : albumLists){
            isShow.add(false);
        }
    }

    public void refresh(List<AlbumList> albumLists) {
        // Empties the old list object, then adopts the new reference. It also rebuilds every flag
        // as false and drops the photos, so no row is open.
        this.albumLists.clear();
        this.albumLists = albumLists;
        isShow.clear();
        photoLists.clear();
        for (AlbumList album : albumLists) {
            isShow.add(false);
        }
        notifyDataSetChanged();
    }

    public void loadMore(List<AlbumList> albumLists) {
        this.albumLists.addAll(albumLists);
        // New albums start closed, and flags already set for earlier rows are kept.
        for (AlbumList album : albumLists) {
            isShow.add(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.star_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AlbumList album = albumLists.get(position);
        holder.name_tv.setText(album.getTitle());
        XutilsImageUtil.display(holder.photo_iv, MD5.geturl(album.getCover()));

        if(isShow.get(position)){
            holder.horizontalScollView.setVisibility(View.VISIBLE);
            // The strip is rebuilt from the shared photoLists on every bind of the open row.
            addItem(holder.image_layout,photoLists);
        } else {
            holder.horizontalScollView.setVisibility(View.GONE);
        }

        holder.head_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A closed row opens only after a fetch that returns photos, so an album with no
                 // pictures never opens. An open row closes locally.
                 if(!isShow.get(position)){
                     getPictureList(1, album.getAlbum_id(), holder.image_layout, position);
                } else {
                     isShow.set(position,false);
                     holder.horizontalScollView.setVisibility(View.GONE);
                     notifyDataSetChanged();
                 }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumLists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv;
        RoundImageView photo_iv;
        RelativeLayout head_layout;
        LinearLayout image_layout;
        HorizontalScrollView horizontalScollView;

        public MyViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            photo_iv = (RoundImageView) itemView.findViewById(R.id.photo_iv);
            head_layout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            image_layout = (LinearLayout)itemView.findViewById(R.id.image_layout);
            horizontalScollView = (HorizontalScrollView)itemView.findViewById(R.id.horizontalScollView);
        }
    }

    private void getPictureList(int page, final int album_id, final LinearLayout image_layout, final int position) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        paramsMap.put("album_id", album_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Album/getPictureList", paramsMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    // The fetched list replaces the shared one even when it is empty; only a
                    // non-empty result changes the flags.
                    photoLists = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<PhotoList>>() {}.getType());
                    if(photoLists.size() > 0){
                        // Closes every row first so that only the tapped row ends up open.
                        for(int i = 0;i<isShow.size();i++){
                            isShow.set(i,false);
                        }
                        isShow.set(position,true);
                        notifyDataSetChanged();
                    }
                } else {
                    // The server's message is shown when the result flag is false.
                    Toast.makeText(context, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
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

    public void addItem(LinearLayout image_layout, List<PhotoList> photoLists){
        // The URL list and the layout are emptied first, so a rebound or recycled row does not
        // pile up old images.
        urlList.clear();
        image_layout.removeAllViews();
        for(int i = 0;i < photoLists.size();i++){
            urlList.add(MD5.geturl(photoLists.get(i).getMd5()));
            RoundImageView imageView = new RoundImageView(context);
            imageView.setType(RoundImageView.TYPE_ROUND);
            imageView.setBorderRadius(DensityUtil.dip2px(2));
            // The tag holds the photo's index, which the click handler reads as the viewer's
            // starting position.
            imageView.setTag(i);

            int px_divide = DensityUtil.px2dip(DensityUtil.getScreenWidth())-15+58;
            // Width of each image in dp is (screen width in dp − 107) / 4 with integer division.
            // For example, a 360dp screen gives 253 / 4 = 63dp, which is then converted to pixels.
            int px_img = (DensityUtil.px2dip(DensityUtil.getScreenWidth())-75-32)/4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(px_img),LinearLayout.LayoutParams.MATCH_PARENT);
            // Every image gets a 15dp left margin, and the last one also gets a 15dp right margin
            // so the strip ends with the same gap.
            params.leftMargin = DensityUtil.dip2px(15);
            if(i == photoLists.size()-1){
                params.rightMargin = DensityUtil.dip2px(15);
            }
            imageView.setLayoutParams(params);

            XutilsImageUtil.display(imageView, MD5.geturl(photoLists.get(i).getMd5()));

            image_layout.addView(imageView,params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,PhotoShowActivity.class);
                    intent.putExtra("who",1);
                    intent.putExtra("position",(Integer)v.getTag());
                    // urlList is the shared field, so it holds the URLs of the strip built most
                    // recently.
                    intent.putStringArrayListExtra("imageList",urlList);
                    context.startActivity(intent);
                }
            });
        }
    }
}

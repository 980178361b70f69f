/*
 * Shows the stars linked to a video being published. A placeholder CareStar marks the add tile:
 * its star_id is -1 and its head_pic holds a drawable resource id as text. Real stars show a
 * remote avatar through MD5.geturl and a delete icon; the placeholder hides the delete icon.
 * Tapping the placeholder gathers the real stars into a map and starts RelativeStarActivity for
 * RELATIVE_STAR. Deleting a star edits the list in place and adds the placeholder back at the end
 * when there is room.
 */
package com.jaltarix.mio.controller.star;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.RelativeStarActivity;
import com.jaltarix.mio.activity.star.video.PublicVideoActivity;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发视频界面关联明星选取适配器
 */
public class PublicVideoStarAdapter extends BaseAdapter {   
    private Activity context;
    /**
     * A star_id of -1 is the marker this adapter uses to tell the add tile apart from a real star.
     */
    public List<CareStar> starList = new ArrayList<>();

    public PublicVideoStarAdapter(Activity context, List<CareStar> starList){
        this.context = context;
        this.starList = starList;
    }

    public void updateData(List<CareStar> starList){
        // Keeps the caller's list reference, so deletions made here are visible to the caller.
        this.starList = starList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return starList.size();
    }

    @Override
    public Object getItem(int position) {
        return starList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(
                    R.layout.public_video_star_item, null);
            viewHolder = new ViewHolder();
            viewHolder.phone_iv = ((RoundImageView)convertView.findViewById(R.id.phone_iv));
            viewHolder.delete_iv = ((ImageView)convertView.findViewById(R.id.delete_iv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CareStar careStar = starList.get(position);
        if(careStar.getStar_id() == -1){
            viewHolder.delete_iv.setVisibility(View.GONE);
            // For the placeholder, head_pic holds a resource id written as decimal text, so
            // parsing it gives back the drawable to show.
            viewHolder.phone_iv.setImageResource(Integer.parseInt(careStar.getHead_pic()));
        } else {
            viewHolder.delete_iv.setVisibility(View.VISIBLE);
            XutilsImageUtil.display(viewHolder.phone_iv, MD5.geturl(careStar.getHead_pic()));
        }
        
        viewHolder.phone_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                if(careStar.getStar_id() == -1){
                    // The map is keyed by star_id, which drops duplicate stars and leaves out the
                    // placeholder, and it is passed as a Serializable extra.
                    HashMap<Integer,CareStar> addedMap = new HashMap<>();
                    for(CareStar star : starList){
                        if(star.getStar_id() != -1){
                            addedMap.put(star.getStar_id(),star);
                        }
                    }
                    Intent intent = new Intent(context, RelativeStarActivity.class);
                    intent.putExtra("addedMap",addedMap);
                    context.startActivityForResult(intent, PublicVideoActivity.RELATIVE_STAR);
                }
				
			}
		});

        viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(Object) takes out the first entry equal to the CareStar at this position.
                if (starList.contains(starList.get(position))) {
                    starList.remove(starList.get(position));
                }

                // The placeholder is appended only when fewer than five entries remain and the
                // last one is a real star. For example, with five real stars and no add tile,
                // deleting one leaves four with a real star last, so the placeholder is appended
                // and five tiles show again. If the placeholder is already last, no second one is
                // added.
                if (starList.size() < 5 && starList.get(starList.size()-1).getStar_id() != -1) {
                    CareStar careStar = new CareStar();
                    careStar.setStar_id(-1);
                    // The resource id is stored as a string so that the binding code can read it
                    // back with Integer.parseInt.
                    careStar.setHead_pic(String.valueOf(R.mipmap.tianjia2));
                    starList.add(starList.size(), careStar);
                }

                notifyDataSetChanged();
            }
        });
        
        
        
        return convertView;
    }
    
    class ViewHolder
    {
    	RoundImageView phone_iv;
        ImageView delete_iv;
    }
}

/*
 * Feeds an adapter view with the images picked for a new topic. The shared list mixes two kinds of
 * entry: an Integer drawable resource, which is the add tile, and a String file path for each
 * chosen photo. getView draws an Integer entry as a resource with no delete icon, and draws a
 * String path as a loaded file image with a delete icon. Tapping the add tile opens
 * SelectPhotoDialog for the result code PublicTopicActivity.SELECTPHOTO. The delete icon edits the
 * list in place, and because the list is held by reference, the caller sees those edits.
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
import com.jaltarix.mio.activity.login.SelectPhotoDialog;
import com.jaltarix.mio.activity.star.PublicTopicActivity;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;

/**
 * 发话题界面图像选取适配器
 */
public class PublicTopicAdapter extends BaseAdapter {   
    private Activity context;
    /**
     * The runtime type of each element, Integer or String, decides how it is drawn and what its
     * taps do, so only those two types are handled.
     */
    public ArrayList<Object> imageList = new ArrayList<>();

    public PublicTopicAdapter(Activity context, ArrayList<Object> imageList){
        this.context = context;
        this.imageList = imageList;
    }

    public void updateData(ArrayList<Object> imageList){
        // Swaps in the new list reference instead of copying it, so later deletions here change
        // the caller's list.
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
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
                    R.layout.image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.phone_iv = ((ImageView)convertView.findViewById(R.id.phone_iv));
            viewHolder.delete_iv = ((ImageView)convertView.findViewById(R.id.delete_iv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(imageList.get(position) instanceof Integer){
            viewHolder.delete_iv.setVisibility(View.GONE);
            viewHolder.phone_iv.setImageResource((Integer) imageList.get(position));
        } else {
            viewHolder.delete_iv.setVisibility(View.VISIBLE);
            // The path is turned into a file: URI string so that xUtils can load it as an image
            // source.
            x.image().bind(viewHolder.phone_iv, new File((String) imageList.get(position)).toURI().toString());
        }
        
        viewHolder.phone_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the add tile reacts to a tap; a tap on a photo does nothing.
				if(imageList.get(position) instanceof Integer){
					ArrayList<String> dataList = new ArrayList<>();
					// Collects just the String paths, skipping the add tile, so the dialog
					// receives the photos already chosen.
					for(Object img : imageList){
					    if(img instanceof String){
					        dataList.add((String) img);
                        }
                    }
					Intent intent = new Intent(context,SelectPhotoDialog.class);
					intent.putStringArrayListExtra("imageList", dataList);
					context.startActivityForResult(intent, PublicTopicActivity.SELECTPHOTO);
				}
				
			}
		});

        viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the element type is Object, remove(Object) is used rather than
                // remove(int), so the first entry equal to this one is removed; if the same path
                // appears twice, the earlier copy goes.
                if(imageList.contains(imageList.get(position))){
                    imageList.remove(imageList.get(position));
                }
                // After a deletion the add tile is put back at the front if the head entry is not
                // an Integer; for example, a list of only paths gets the add tile back at index 0.
                if(!(imageList.get(0) instanceof Integer)){
                    imageList.add(0, R.mipmap.addpic);
                }
                notifyDataSetChanged();
            }
        });
        
        
        
        return convertView;
    }
    
    class ViewHolder
    {
    	ImageView phone_iv;
        ImageView delete_iv;
    }
}

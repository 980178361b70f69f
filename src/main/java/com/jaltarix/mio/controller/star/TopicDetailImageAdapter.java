/*
 * A list adapter that shows one image per stored string. It turns each string into a URL with
 * MD5.geturl and passes that URL to the image loader.
 */
package com.jaltarix.mio.controller.star;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.List;

/**
 * 话题详情里的图片列表
 */
public class TopicDetailImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list object itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    private List<String> imageList;

    public TopicDetailImageAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the inflated layout must be an ImageView, because the row view is cast
            // and used directly as the image target.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_detail_image, parent, false);
        }
        XutilsImageUtil.display((ImageView) convertView, MD5.geturl(imageList.get(position)));
        return convertView;
    }
}

/*
 * A list adapter over a fixed tag array that marks one position as selected. setSelectPosion
 * stores the index and redraws, and getView chooses the text colour and background by whether the
 * row is that index.
 */
package com.jaltarix.mio.controller.star;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarix.mio.R;

/**
 * 明星分类标签列表，选中的标签高亮
 */
public class TagAdapter extends BaseAdapter {
    private Context context;
    private String[] tagList;
    /**
     * Starts at 0, so the first tag is highlighted before any call; an index outside the array
     * highlights no row.
     */
    private int selectPosion;

    public TagAdapter(Context context, String[] tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    public void setSelectPosion(int selectPosion) {
        this.selectPosion = selectPosion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tagList.length;
    }

    @Override
    public Object getItem(int position) {
        return tagList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and both the colour and the background are set on every call, so a
        // reused row never keeps an old highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_star_tag, parent, false);
        }
        TextView tag_tv = (TextView) convertView.findViewById(R.id.star_tag_tv);
        boolean selected = position == selectPosion;
        tag_tv.setText(tagList[position]);
        tag_tv.setTextColor(context.getResources().getColor(selected ? R.color.black_text : R.color.black_text_hint));
        tag_tv.setBackgroundResource(selected ? R.color.white : R.color.black_line);
        return convertView;
    }
}

/*
 * Adapts a list of chat strings for a list view. Connection-status lines are drawn in the yellow
 * colour. Other lines use the black text colour, and any sender prefix ending in a colon is shown
 * in blue.
 */
package com.jaltarix.mio.controller.homepage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltarix.mio.R;

import java.util.List;

public class LiveChatAdpter extends BaseAdapter {
	private Context context;
	private List<String> dataList;

	public LiveChatAdpter(Context context, List<String> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Swaps in a new list and redraws. The list is referenced rather than copied, so later changes
	 * to it also show up in the view.
	 */
	public void updataData(List<String> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;
		// A recycled row reuses the holder stored in its tag, which saves looking up the TextView
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_item, null);
			viewHolder = new MyViewHolder();
			viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		// Only these three exact strings count as status lines. Every status or chat line resets
		// the text colour, because a recycled row may still carry the other colour.
		if (dataList.get(position).equals("正在连接...") || dataList.get(position).equals("连接成功") || dataList.get(position).equals("连接失败") ) {
			viewHolder.content_tv.setTextColor(context.getResources().getColor(R.color.yello_normal));
			viewHolder.content_tv.setText(dataList.get(position));
		} else {
			viewHolder.content_tv.setTextColor(context.getResources().getColor(R.color.black_text));
			String data = dataList.get(position);
			if (data.contains(":")) {
				SpannableString spannableString = new SpannableString(data);
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.argb(255, 90,169,248));
				// The span runs from index 0 through the first colon. For "Tom:hi", indexOf gives
				// 3, so "Tom:" is shown in blue and "hi" keeps the black colour.
				spannableString.setSpan(foregroundSpan, 0, data.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				viewHolder.content_tv.setText(spannableString);
			} else {
				viewHolder.content_tv.setText(data);
			}
		}

		return convertView;
	}

	class MyViewHolder {
		TextView content_tv;
	}

}

/*
 * Backs a list of HomeVideo items with the fan-meeting row layout. getView inflates a row and
 * caches its views in a holder stored as the row tag, then returns it. No field of the holder is
 * filled from the list item, so each row shows the layout's own content.
 */
package com.jaltarix.mio.controller.meetstar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.model.meetstar.HomeVideo;
import com.jaltarix.mio.view.CustomProgressBar;

import java.util.List;

public class DateStarAdapter extends BaseAdapter{

	private Context context;
	private List<HomeVideo> data;

	public DateStarAdapter(Context context, List<HomeVideo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout's root attributes are not read
			// against the list view.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_homepage_fan_meeting, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.roundImg = (ImageView) convertView.findViewById(R.id.iv_fan_star);
			viewHolder.fan_meeting_title = (TextView) convertView.findViewById(R.id.fan_meeting_title);
			viewHolder.fan_meeting_addr = (TextView) convertView.findViewById(R.id.fan_meeting_addr);
			viewHolder.fan_meeting_date = (TextView) convertView.findViewById(R.id.fan_meeting_date);
			viewHolder.fan_meeting_price = (TextView) convertView.findViewById(R.id.fan_meeting_price);
			viewHolder.data_remaining_time = (TextView) convertView.findViewById(R.id.data_remaining_time);
			viewHolder.ticket_Progress = (TextView) convertView.findViewById(R.id.data_crowd_funding);
			viewHolder.ticket_remaining = (TextView) convertView.findViewById(R.id.data_target_money);
			convertView.setTag(viewHolder);
		} else {
			// The holder is fetched from the tag but not used, so recycled rows are returned as
			// they are.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView roundImg;

		TextView fan_meeting_title;

		TextView fan_meeting_addr;
		TextView fan_meeting_date;
		TextView fan_meeting_price;
		TextView data_remaining_time, ticket_Progress, ticket_remaining;
		
		CustomProgressBar cPBar;
	}
}

/*
 * Feeds MeetStar items to a RecyclerView in two row styles, picked by each item's getIs_index
 * value: 0 gives a common fan-meeting row and 1 gives a recommended row with up to three pictures.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these two codes. Both
 * styles show the title, address, time, the minimum price, days left, the sold percentage and the
 * tickets left.
 */
package com.jaltarix.mio.controller.meetstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.model.star.MeetStar;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.MySeekBar;

import java.util.List;

public class MeetStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<MeetStar> starList;
	private int[] picResId = new int[] { R.id.frag_crowd_topPic, R.id.frag_crowd_topPic2, R.id.frag_crowd_topPic3 };

	public MeetStarAdapter(Context context, List<MeetStar> starList) {
		this.context = context;
		this.starList = starList;
	}

	/**
	 * Replaces the backing list by reference and triggers a full rebind. No diffing is done.
	 */
	public void setData(List<MeetStar> starList) {
		this.starList = starList;
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A view type other than 0 or 1 reaches default and returns a null holder.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case 0:
			holder = new CommonHolder(LayoutInflater.from(context).inflate(R.layout.item_homepage_fan_meeting, parent, false));
			break;
		case 1:
			holder = new RecommondHolder(LayoutInflater.from(context).inflate(R.layout.meet_star_item, parent, false));
			break;
		default:
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		MeetStar meetStar = starList.get(position);
		// The view type is read again from the item, so it matches the holder created for this
		// position.
		switch (getItemViewType(position)) {
		case 0:
			CommonHolder commonHolder = (CommonHolder) holder;
			// Only the first picture is shown, and only if the list has one. With no pictures, a
			// recycled image view keeps its previous image.
			if (meetStar.getIndex_pic().size() > 0) {
				XutilsImageUtil.display(commonHolder.iv_fan_star, MD5.geturl(meetStar.getIndex_pic().get(0)));
			}
			commonHolder.fan_meeting_title.setText(meetStar.getTitle());
			commonHolder.fan_meeting_addr.setText("地址：" + meetStar.getAddress());
			commonHolder.fan_meeting_date.setText("时间：" + meetStar.getTime_hold());
			commonHolder.fan_meeting_price.setText("票价：￥" + meetStar.getMin() + "起");
			// Integer percentage sold. For 200 tickets with 50 left, (200 - 50) * 100 / 200 gives
			// 75. The division needs getTicket_all() to be above zero.
			int progress_num = (meetStar.getTicket_all() - meetStar.getTicket_rest()) * 100 / meetStar.getTicket_all();
			commonHolder.seek_bar.setProgress(progress_num);
			commonHolder.data_remaining_time.setText(meetStar.getDay_rest() + "天");
			// The same sold and total counts go to StringUtil.getPercent to produce the percentage
			// label.
			commonHolder.ticket_progress.setText(StringUtil.getPercent(meetStar.getTicket_all() - meetStar.getTicket_rest(), meetStar.getTicket_all()));
			commonHolder.ticket_rest.setText(meetStar.getTicket_rest() + "张");
			break;
		case 1:
			RecommondHolder recommondHolder = (RecommondHolder) holder;
			recommondHolder.fan_meeting_title.setText(meetStar.getTitle());
			recommondHolder.fan_meeting_addr.setText("地址：" + meetStar.getAddress());
			recommondHolder.fan_meeting_date.setText("时间：" + meetStar.getTime_hold());
			recommondHolder.fan_meeting_price.setText("票价：￥" + meetStar.getMin() + "起");
			// Recommended rows pass the raw sold count with the total as the max, instead of a 0
			// to 100 percentage. For 200 tickets with 50 left, the progress is 150 and the max is
			// 200.
			recommondHolder.seek_bar.setProgress(meetStar.getTicket_all() - meetStar.getTicket_rest());
			recommondHolder.seek_bar.setMax(meetStar.getTicket_all());
			recommondHolder.data_remaining_time.setText(meetStar.getDay_rest() + "天");
			recommondHolder.ticket_progress.setText(StringUtil.getPercent(meetStar.getTicket_all() - meetStar.getTicket_rest(), meetStar.getTicket_all()));
			recommondHolder.ticket_rest.setText(meetStar.getTicket_rest() + "张");
			
			// Each extra picture is loaded only if the list is long enough. With one picture, the
			// second and third image views keep whatever they showed before.
			if(meetStar.getIndex_pic().size() > 0){
				XutilsImageUtil.display(recommondHolder.frag_crowd_topPic, MD5.geturl(meetStar.getIndex_pic().get(0)));
				if(meetStar.getIndex_pic().size() > 1){
					XutilsImageUtil.display(recommondHolder.frag_crowd_topPic2, MD5.geturl(meetStar.getIndex_pic().get(1)));
				}
				if(meetStar.getIndex_pic().size() > 2){
					XutilsImageUtil.display(recommondHolder.frag_crowd_topPic3, MD5.geturl(meetStar.getIndex_pic().get(2)));
				}
			}
			break;
		}
	}

	@Override
	public int getItemCount() {
		return starList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The stored flag is used directly as the view type, so it must be 0 or 1 to match
		// onCreateViewHolder.
		return starList.get(position).getIs_index();
	}

	/**
	 * Looks up the views of the common row once, when the holder is created.
	 */
	class CommonHolder extends RecyclerView.ViewHolder {

		ImageView iv_fan_star;

		TextView fan_meeting_title;

		TextView fan_meeting_addr;
		TextView fan_meeting_date;
		TextView fan_meeting_price;
		MySeekBar seek_bar;
		TextView data_remaining_time, ticket_progress, ticket_rest;


		public CommonHolder(View itemView) {
			super(itemView);
			iv_fan_star = (ImageView) itemView.findViewById(R.id.iv_fan_star);

			fan_meeting_title = (TextView) itemView.findViewById(R.id.fan_meeting_title);
			fan_meeting_addr = (TextView) itemView.findViewById(R.id.fan_meeting_addr);
			fan_meeting_date = (TextView) itemView.findViewById(R.id.fan_meeting_date);
			fan_meeting_price = (TextView) itemView.findViewById(R.id.fan_meeting_price);
			seek_bar = (MySeekBar) itemView.findViewById(R.id.seek_bar);
			data_remaining_time = (TextView) itemView.findViewById(R.id.data_remaining_time);
			ticket_progress = (TextView) itemView.findViewById(R.id.ticket_progress);
			ticket_rest = (TextView) itemView.findViewById(R.id.ticket_rest);
		}
	}

	class RecommondHolder extends RecyclerView.ViewHolder {

		ImageView frag_crowd_topPic, frag_crowd_topPic2, frag_crowd_topPic3;

		TextView fan_meeting_title;
		TextView fan_meeting_addr;
		TextView fan_meeting_date;
		TextView fan_meeting_price;
		MySeekBar seek_bar;
		TextView data_remaining_time, ticket_progress, ticket_rest;


		public RecommondHolder(View itemView) {
			super(itemView);
			frag_crowd_topPic = (ImageView) itemView.findViewById(R.id.frag_crowd_topPic);
			frag_crowd_topPic2 = (ImageView) itemView.findViewById(R.id.frag_crowd_topPic2);
			frag_crowd_topPic3 = (ImageView) itemView.findViewById(R.id.frag_crowd_topPic3);
			fan_meeting_title = (TextView) itemView.findViewById(R.id.fan_meeting_title);
			fan_meeting_addr = (TextView) itemView.findViewById(R.id.fan_meeting_addr);
			fan_meeting_date = (TextView) itemView.findViewById(R.id.fan_meeting_date);
			fan_meeting_price = (TextView) itemView.findViewById(R.id.fan_meeting_price);
			seek_bar = (MySeekBar) itemView.findViewById(R.id.seek_bar);
			data_remaining_time = (TextView) itemView.findViewById(R.id.data_remaining_time);
			// Here the progress and rest labels come from the data_crowd_funding and
			// data_target_money ids of meet_star_item, not from the ticket_progress and
			// ticket_rest ids used by the common row.
			ticket_progress = (TextView) itemView.findViewById(R.id.data_crowd_funding);
			ticket_rest = (TextView) itemView.findViewById(R.id.data_target_money);
		}
	}
}

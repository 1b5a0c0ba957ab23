/*
 * Adapter for the popup order list over VideoInfo items, read through a different field mapping
 * than OrderListAdapter: receiver from the cover URL, price from the longitude, and the title from
 * the location joined to the end time. A bound icon shows when the frame rate is non-zero. The go
 * image and the middle layout share one PopupOrderClickListener carrying the row position, so a
 * tap on either one triggers the same camera-tab action for that order.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.adapter.BaseListAdapter;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.VideoInfo;

import java.util.ArrayList;

public final class PopupOrderAdapter extends BaseListAdapter{

	Activity activity;

	/**
	 * The base constructor keeps data itself as the backing list.
	 */
	public PopupOrderAdapter(Activity activity, ArrayList data) {
		super(activity, data);
		this.activity = activity;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		PopupOrderViewHolder holder = null;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.popup_order_item, null);
			holder = new PopupOrderViewHolder(this);
			holder.receiver = (TextView)convertView.findViewById(R.id.order_receiver);
			holder.goImage = (ImageView)convertView.findViewById(R.id.order_go_image);
			holder.title = (TextView)convertView.findViewById(R.id.order_title);
			holder.price = (TextView)convertView.findViewById(R.id.order_price);
			holder.middleLayout = (RelativeLayout)convertView.findViewById(R.id.middle_order_layout);
			holder.bindedIcon = (ImageView)convertView.findViewById(R.id.binded_order);

			convertView.setTag(holder);
		}
		else
		{
			holder = (PopupOrderViewHolder) convertView.getTag();
		}

		VideoInfo info = (VideoInfo)items.get(position);
		String receiver = info.getCoverUrl();
		float price = info.getLongitude();
		String title = info.getLocation();
		int binded = info.getFrameRate(); 
		// GONE rather than INVISIBLE, so unbound rows give the icon no space.
		if(binded != 0) {
			holder.bindedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.bindedIcon.setVisibility(View.GONE);
		}

		String endTime = info.getEndTime();

		holder.receiver.setText(activity.getResources().getString(R.string.order_receiver_title) + receiver);
		holder.price.setText("￥" + price);
		holder.title.setText(title + ":" + endTime);
		
		// A fresh listener on each bind keeps recycled rows tied to their current position.
		PopupOrderClickListener orderListener = new PopupOrderClickListener(this, position);
		holder.goImage.setOnClickListener(orderListener);
		holder.middleLayout.setOnClickListener(orderListener);
        
		return convertView;

	}
}

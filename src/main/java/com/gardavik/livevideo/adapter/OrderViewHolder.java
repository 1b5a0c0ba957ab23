/*
 * Holds the child views of one order row, looked up once per inflated row by OrderListAdapter and
 * reused through the view tag; owner is the adapter that built it.
 */
package com.gardavik.livevideo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class OrderViewHolder{

	TextView receiver;
	TextView phone;
	TextView address;
	ImageView image;
	TextView title;
	TextView price;
	TextView number;
	TextView arrivedTime;
	TextView color;
	TextView payStatus;

	Button payButton;
	TextView orderNum;
	TextView notes;
		
	final OrderListAdapter owner;
	public OrderViewHolder(OrderListAdapter adapter) {
		owner = adapter;
	}
}

/*
 * Caches the six child views of one popup order row, filled once per inflated row by
 * PopupOrderAdapter and reused through the view tag.
 */
package com.gardavik.livevideo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PopupOrderViewHolder{

	TextView receiver;
	ImageView goImage;
	TextView title;
	TextView price;
	RelativeLayout middleLayout;
	ImageView bindedIcon;

	final PopupOrderAdapter owner;
	public PopupOrderViewHolder(PopupOrderAdapter adapter) {
		owner = adapter;
	}
}

/*
 * Holds the icon and title views of a simple list row.
 */
package com.gardavik.livevideo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SimpleViewHolder {
	ImageView iconView;
	TextView titleView;
}

/*
 * Field holder for one row of VideoListAdapter, filled in outside this class. It covers the header
 * and footer layouts, the avatar, and the thumbnail with its cover, play and side icons. It also
 * holds the text views for title, subtitle, status, date, time, description and the various
 * counts.
 */
package com.gardavik.livevideo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

//描述：封装的ViewHolder,记录
public final class ItemViewHolder {
	final VideoListAdapter adapter;
	public RelativeLayout headerLayout;
	public RelativeLayout footerLayout;
	public CircleImageView avatar;
	public TextView titleView;
	public TextView statusView;
	public TextView dateView;
	public ImageView thumbnail;
	public ImageView leftIcon;
	public TextView subtitleView;
	public ImageView rightIcon;
	public ImageView coverIcon;
	public ImageView playIcon;
	public TextView commentCountView;
	public TextView likeCountView;
	public ImageView shareIcon;
	public ImageView moreIcon;
	public TextView descriptionView;
	public TextView timeView;
	public TextView viewCountView;
	public TextView countView;
	public ImageView badgeIcon;

	public ItemViewHolder(VideoListAdapter videoListAdapter) {
		adapter = videoListAdapter;
	}
}

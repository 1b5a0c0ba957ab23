/*
 * Public references to the widgets that show one card. CardItem carries it and returns it from
 * getViews. Every field is null until it is assigned directly.
 */
package com.gardavik.livevideo.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class CardViewHolder
{
	public ImageView previewImage;
	public TextView durationText;
	public TextView countText;
	public ImageView shareIcon;
	public ImageView favoriteIcon;
	public ProgressBar loadingBar;				// 进度条
	public TextView titleText;
	public ImageView badgeImage;
	public TextView subtitleText;
	public ImageView avatarImage;
	public ImageView moreIcon;
	public ImageView coverImage;
}

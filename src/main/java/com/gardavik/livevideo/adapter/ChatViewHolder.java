/*
 * Caches one chat row's child views, found once at inflation, plus which side the row was built
 * for.
 */
package com.gardavik.livevideo.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

final class ChatViewHolder {
	public TextView sendTimeView;
	public TextView userNameView;
	public TextView contentView;
	public CircleImageView avatar;
	public ProgressBar progressBar;
	public ImageView receiptIcon;
	public boolean isLeft = true;
}

/*
 * Holds the four views of one comment row, found once at inflation and reused through the row's
 * tag.
 */
package com.gardavik.livevideo.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

//描述：評論ViewHolder
public final class CommentViewHolder {
	final CommentListAdapter owner;
	public TextView timeView;
	public TextView authorView;
	public TextView contentView;
	public CircleImageView avatar;
	
	public CommentViewHolder(CommentListAdapter commentListAdapter){
		this.owner = commentListAdapter;
	}
}

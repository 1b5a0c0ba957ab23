/*
 * Holds the single label view of a title row and its ChatListAdapter owner.
 */
package com.gardavik.livevideo.adapter;

import android.widget.TextView;

final class TitleViewHolder{

TextView label;
final ChatListAdapter owner;
TitleViewHolder(ChatListAdapter owner) {
	this.owner = owner;
}
}

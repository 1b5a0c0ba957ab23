/*
 * Plain holder for the text views, layouts, buttons, check box, avatar and icon of one
 * ChatListAdapter row, plus the ContactEntry bound to it; it does no work itself and keeps a fixed
 * reference to the adapter that created it.
 */
package com.gardavik.livevideo.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.model.ContactEntry;

public final class ContactViewHolder{

	TextView noteText;
	public TextView titleText, subtitleText, nameText;
	TextView statusText;

	RelativeLayout rowLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout;
	Button actionButton, secondButton, thirdButton, fourthButton;

	public CheckBox selectBox;
	public CircleImageView avatar;
	public ImageView icon;
	public ContactEntry progress;

	final ChatListAdapter owner;
	public ContactViewHolder(ChatListAdapter owner) {
		this.owner = owner;
	}
}

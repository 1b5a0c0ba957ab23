/*
 * Holds the views of one fan row so getView can take them from the row's tag instead of looking
 * them up again; userId is updated on every bind.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewHolder {
	public CircleImageView avatar;

    public TextView nickname;

    public ToggleButton followToggle;

	String userId;

	public View rootView;

    final FansAdapter adapter;

    public ViewHolder(FansAdapter adapter) {
        this.adapter = adapter;
    }

    public String getUserId() {
        return userId;
    }

}

/*
 * Holds one search-result row's child views. SearchPersonAdapter stores it in the row's tag so
 * recycled rows skip view lookups; itemView is the whole row, which gets the profile click
 * listener.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 查找好友展示列表视图，便于直接从view变量访问对应id的view
 */
public final class ViewHolder2 {
	final SearchPersonActivity activity;
	public CircleImageView avatar;// 圆形好友头像按钮
	public TextView nickname;// 好友昵称
	public ToggleButton followToggle;// 关注按钮
	public TextView uidText;// 好友ID
    public TextView locationText; // 位置信息
	public View itemView;// 整个Item视图

    public ViewHolder2(SearchPersonActivity paramSearchPersonActivity) {
        this.activity = paramSearchPersonActivity;
	}
}

/*
 * Opens VtcProfile for a search result's user when the avatar or the row is tapped, passing the
 * user id and the followed flag as intent extras.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

final class ProfileClickListener implements View.OnClickListener {
	private final String userId;
	private final boolean focused;
	final SearchPersonAdapter adapter;

	// 初始化构造函数
    ProfileClickListener(SearchPersonAdapter paramSearchPersonAdapter,
                         String paramString, boolean paramBoolean) {
        this.adapter = paramSearchPersonAdapter;
		this.userId = paramString;
		this.focused = paramBoolean;
	}

	public final void onClick(View paramView) {
        // 打开关注好友个人资料页面
        Intent localIntent = new Intent();
        //设置跳转目标为VtcProfile
        localIntent.setClass(adapter.activity, VtcProfile.class);
		// focused is the followed state captured when the row was bound, not re-read at click
		// time.
		localIntent.putExtra("userId", this.userId);
		localIntent.putExtra("focused", this.focused);
        //跳转
        this.adapter.activity.startActivity(localIntent);
	}
}

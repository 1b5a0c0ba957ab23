/*
 * Handles a tap on a search result's follow toggle: it shows a blocking progress dialog on the
 * owning activity, then starts one of two background threads. Which thread runs depends on whether
 * the row was already followed when it was bound. The row's user id and list position go to the
 * thread, so its reply can name the row.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class FollowClickListener implements View.OnClickListener {
    private final String userId;
    private final boolean following;
    private final int position;
    final SearchPersonAdapter adapter;

    // 初始化构造函数
    FollowClickListener(SearchPersonAdapter adpater, boolean flag,
                        String user, int pos) {
        this.adapter = adpater;
        this.following = flag;
        this.userId = user;
        this.position = pos;
    }

    public final void onClick(View view) {
        // 创建一个状态指示对话框
        this.adapter.activity.progressDialog = new ProgressDialog(this.adapter.activity);
        this.adapter.activity.progressDialog.setTitle(this.adapter.activity.getString(R.string.wait_title1));
        this.adapter.activity.progressDialog.setMessage(this.adapter.activity.getString(R.string.disposing));
        this.adapter.activity.progressDialog.setCancelable(false);
        this.adapter.activity.progressDialog.show();
		// The choice uses the followed state captured when the row was bound, not the toggle's
		// current checked state.
		if (!this.following) { // 关注
            new FollowThread(this.adapter.activity, this.userId, this.position).start();
		} else {
            new FollowThread2(this.adapter.activity, this.userId, this.position).start();
        }
    }
}

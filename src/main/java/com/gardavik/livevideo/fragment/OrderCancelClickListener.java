/*
 * Runs when the order dialog shown after an upload is cancelled. It sets the pending tab index to
 * -1 and publishes the uploaded item as MainFragmentActivity's current PlaybackCard and
 * sharedDataLoader.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.model.ChannelInfo;

final class OrderCancelClickListener
		implements DialogInterface.OnClickListener {
	final UploadCompleteRunnable completeTask;

	OrderCancelClickListener(UploadCompleteRunnable completeTask) {
		this.completeTask = completeTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		// With -1, the next UploadCompleteRunnable without an order id takes the branch that
		// publishes the item directly, not the dialog.
		MainFragmentActivity.pendingTabIndex = -1;

		// The object stored under key 6 is cast to SharedPreferences, and the nickname falls back
		// to an empty string.
		SharedPreferences mUserInfo = (SharedPreferences) AppConfig.getSharedValue(6);
		String userNickName = mUserInfo.getString("username_nickname", "");
		// The item's total fills both the second and third arguments, and the counters start at
		// zero. This matches the no-dialog branch of UploadCompleteRunnable.run, except that
		// setExtra is not called here.
		MainFragmentActivity.currentUserInfo = new PlaybackCard(0, this.completeTask.video.getTotal(), this.completeTask.video.getTotal(), userNickName, this.completeTask.video.getUrl(), this.completeTask.video.getPreviewPic(), this.completeTask.video.getTitle(), this.completeTask.video.getDescription(), this.completeTask.video.getUploadTime(), this.completeTask.video.getEndTime(), this.completeTask.video.getTsCount(), this.completeTask.video.getLiveFlag(), this.completeTask.video.getShareModel(), this.completeTask.video.getLongitude(), this.completeTask.video.getLatitude(), this.completeTask.video.getVideoLength());

		MainFragmentActivity.currentUserInfo.setPlayUrl(this.completeTask.video.getPlayUrl());
		MainFragmentActivity.currentUserInfo.setValidFlag("1");
		MainFragmentActivity.currentUserInfo.setViewCount(0);
		MainFragmentActivity.currentUserInfo.setShareCount(0);
		MainFragmentActivity.currentUserInfo.setCommentCount(0);
		MainFragmentActivity.currentUserInfo.setCategory(this.completeTask.video.getCategory());
		MainFragmentActivity.currentUserInfo.setLiveFlag(0);
		MainFragmentActivity.currentUserInfo.setUserId(this.completeTask.video.getUserId());

		// The play URL fills both the second and fourth arguments.
		MainFragmentActivity.sharedDataLoader = new ChannelInfo(0, this.completeTask.video.getPlayUrl(), this.completeTask.video.getPreviewPic(), this.completeTask.video.getPlayUrl(), false);
	}
}

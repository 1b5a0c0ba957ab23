package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;

import java.util.Properties;

/**
 * Upload progress for the local list rows of MyVideoActivity. what 1 starts an upload, 2 reports
 * progress, 3 fails (error code in arg1), 4 completes and 7 cancels. obj is the CardItem whose
 * position is the row in localVideos.
 */
final class MyVideoHandler extends Handler
{
	final MyVideoActivity activity;

	MyVideoHandler(MyVideoActivity myVideoActivity)
	{
		this.activity = myVideoActivity;
	}

	public void handleMessage(Message msg)
	{
		CardItem data = (CardItem)msg.obj;
		// Messages for rows that are gone (list reloaded or emptied) are dropped.
		if (data == null || data.getPosition() >= this.activity.localVideos.size()) {
			return;
		}
		Properties row = (Properties)this.activity.localVideos.get(data.getPosition());
		switch (msg.what)
		{
		case 1:
		case 2:
			row.setProperty("localVideoUploadStatusFlag", "1");
			row.setProperty("integrity", String.valueOf(data.getIntegrity()));
			row.setProperty("shareModel", String.valueOf(data.getShareModel()));
			break;
		case 3:
			this.activity.showToast(this.activity.getString(R.string.failed_title) + " (" + msg.arg1 + ")");
		case 4:
		case 7:
			// Each ended upload takes one off the count, never below zero.
			if (MyVideoActivity.uploadSessionCount > 0) {
				MyVideoActivity.uploadSessionCount--;
			}
			row.setProperty("localVideoUploadStatusFlag", "0");
			row.setProperty("integrity", String.valueOf(data.getIntegrity()));
			row.setProperty("shareModel", String.valueOf(data.getShareModel()));
			row.setProperty("serverVID", String.valueOf(data.getTotal()));
			break;
		}
		HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)this.activity.localVideoList.getAdapter();
		if (wrapperAdapter != null) {
			((VideoListAdapter)wrapperAdapter.getWrappedAdapter()).notifyDataSetChanged();
		}
		super.handleMessage(msg);
	}
}

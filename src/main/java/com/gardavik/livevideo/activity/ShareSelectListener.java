/*
 * Handles confirmation of the circle-sharing dialog for a video card. It collects the names of the
 * checked circles through the enclosing listener chain and refuses with a toast when none is
 * checked. Otherwise it builds a CardItem from the card's stored fields and starts an upload
 * thread with the argument 3 and the chosen circle names. It also increments
 * MyVideoActivity.uploadSessionCount.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;

/**
 * 选择分享对象
 */
final class ShareSelectListener implements DialogInterface.OnClickListener {
	final ShareModelClickListener listener;

	ShareSelectListener(ShareModelClickListener paramShareModelClickListener) {
		listener = paramShareModelClickListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		int size = 0;
		// The first pass only counts checked entries so the name array can be sized exactly; for
		// example, checks {true, false, true} give a size of 2.
		for (int i = 0; i < listener.listener.checkedCircles.length; i++)
			if (listener.listener.checkedCircles[i]) {
				size++;
				continue;
			}
		if (size == 0) {
			listener.listener.adapter.activity.showToast(
					listener.listener.adapter.activity
							.getString(R.string.no_circle_selected));
			return;
		}
		String[] arrayOfString = new String[size];
		int index = 0;
		for (int i = 0; i < listener.listener.checkedCircles.length; i++) {
			if (listener.listener.checkedCircles[i]) {
				// The second pass copies names in checkbox order, so circleNames must be
				// index-aligned with checkedCircles.
				arrayOfString[index] = listener.listener.circleNames[i];
				index++;
			}
		}
		CardItem localCardItem = new CardItem(listener.listener.position, 0,
				listener.listener.serverVid, listener.listener.holder,
				listener.listener.author, listener.listener.url,
				listener.listener.previewPath, listener.listener.title,
				listener.listener.description, listener.listener.uploadTime,
				listener.listener.endTime, listener.listener.tsLength,
				listener.listener.tsCount, 0, listener.listener.shareModel, 1,
				listener.listener.integrity, listener.listener.longitude,
				listener.listener.latitude, listener.listener.videoLength, null);
		// A 1.mp4 file in the card's folder selects UploadFileThread; without it,
		// UploadOfflineVideoThread is used. Both threads get the folder's media.info path.
		File localFile = new File(listener.listener.url + "/1.mp4");
		if (!localFile.exists())
			new UploadOfflineVideoThread(localCardItem,
					listener.listener.url + "/media.info", 3, arrayOfString,
					MyVideoActivity.refreshHandler).start();
		else
			new UploadFileThread(localCardItem, listener.listener.url
					+ "/media.info", 3, arrayOfString,
					MyVideoActivity.refreshHandler).start();
		++MyVideoActivity.uploadSessionCount;
	}
}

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

	/**
	 * Counts checked circles first so the name array below is sized exactly. With nothing checked,
	 * a toast is shown and no upload starts.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		int size = 0;
		for (int i = 0; i < listener.owner.circleChecked.length; i++)
			if (listener.owner.circleChecked[i]) {
				size++;
				continue;
			}
		if (size == 0) {
			MyVideoActivity.showToast(listener.owner.host.activity,
					listener.owner.host.activity
							.getString(R.string.no_circle_selected));
			return;
		}
		String[] arrayOfString = new String[size];
		int index = 0;
		// circleNames is read in step with circleChecked, keeping checkbox order. For example,
		// checks {false, true, true} give two names, taken from indices 1 and 2.
		for (int i = 0; i < listener.owner.circleChecked.length; i++) {
			if (listener.owner.circleChecked[i]) {
				arrayOfString[index] = listener.owner.circleNames[i];
				index++;
			}
		}
		String str = "ShareModel:" + (which + 1);
		CardItem localCardItem = new CardItem(listener.owner.videoId, 0,
				listener.owner.coverUrl, listener.owner.title,
				listener.owner.tags, listener.owner.localDir,
				listener.owner.author, listener.owner.authorId,
				listener.owner.category, listener.owner.location,
				listener.owner.duration, listener.owner.createTime,
				listener.owner.fileSize, 0, listener.owner.ownerName, 1,
				listener.owner.state, listener.owner.sessionId,
				listener.owner.extra, listener.owner.flags, null);
		localCardItem.prepare();
		// Without 1.mp4 in localDir, the offline-video thread is started; otherwise the file
		// thread is. Both get media.info, 3 and the selected names.
		File localFile = new File(listener.owner.localDir + "/1.mp4");
		if (!localFile.exists())
			new UploadOfflineVideoThread(localCardItem,
					listener.owner.localDir + "/media.info", 3, arrayOfString,
					MyVideoActivity.refreshHandler).start();
		else
			new UploadFileThread(localCardItem, listener.owner.localDir
					+ "/media.info", 3, arrayOfString,
					MyVideoActivity.refreshHandler).start();
		// Each started upload adds one to the shared session count.
		++MyVideoActivity.uploadSessionCount;
	}
}

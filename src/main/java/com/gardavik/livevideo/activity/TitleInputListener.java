/*
 * Handles confirmation of the title dialog for a video card. It reads the title_edit field and
 * shows an error dialog when the field is empty. Otherwise it builds a CardItem from the enclosing
 * listener chain's card fields, sets the trimmed title and starts an UploadOfflineVideoThread with
 * the argument 4 and no circles. Each started upload is counted in
 * MyVideoActivity.uploadSessionCount.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

/**
 * 输入视频标题后的点击监听器
 */
final class TitleInputListener implements DialogInterface.OnClickListener {
	final ShareModelClickListener outer;
	final View view;

	TitleInputListener(ShareModelClickListener paramShareModelClickListener,
			View paramView) {
		outer = paramShareModelClickListener;
		this.view = paramView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String str = ((EditText) view.findViewById(R.id.title_edit))
				.getText().toString();

		// Only a zero-length field is rejected here; a field of spaces passes and is trimmed
		// below.
		if ((str == null) || (str.length() <= 0)) {
			new AlertDialog.Builder(outer.listener.adapter.activity)
					.setTitle(
							outer.listener.adapter.activity
									.getString(R.string.error_title))
					.setMessage(
							outer.listener.adapter.activity
									.getString(R.string.watch_password_null))
					.setPositiveButton(R.string.confirm,
							new ErrorDismissListener(this)).create().show();
		} else {
			String str2 = str.trim();
			CardItem localCardItem = new CardItem(outer.listener.position, 0,
					outer.listener.serverVid, outer.listener.holder, outer.listener.author,
					outer.listener.url, outer.listener.previewPath,
					outer.listener.title, outer.listener.description,
					outer.listener.uploadTime, outer.listener.endTime,
					outer.listener.tsLength, outer.listener.tsCount, 0,
					outer.listener.shareModel, 1, outer.listener.integrity,
					outer.listener.longitude, outer.listener.latitude,
					outer.listener.videoLength, null);
			localCardItem.setTitle(str2);
			// This path always uses UploadOfflineVideoThread, even when 1.mp4 exists, unlike
			// ShareSelectListener.
			new UploadOfflineVideoThread(localCardItem, outer.listener.url
					+ "/media.info", 4, null,
					MyVideoActivity.refreshHandler).start();
			// The upload is counted after start() returns, as in ShareSelectListener.
			++MyVideoActivity.uploadSessionCount;
		}
	}
}

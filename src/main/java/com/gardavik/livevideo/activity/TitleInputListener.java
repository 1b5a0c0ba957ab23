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

	/**
	 * Empty input only shows an error dialog and starts nothing. Otherwise the trimmed text
	 * becomes the title of a fresh copy of the owner's item.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		String str = ((EditText) view.findViewById(R.id.title_edit))
				.getText().toString();

		if ((str == null) || (str.length() <= 0)) {
			new AlertDialog.Builder(outer.owner.host.activity)
					.setTitle(
							outer.owner.host.activity
									.getString(R.string.error_title))
					.setMessage(
							outer.owner.host.activity
									.getString(R.string.watch_password_null))
					.setPositiveButton(R.string.confirm,
							new ErrorDismissListener(this)).create().show();
		} else {
			// Trimming happens after the length check, so whitespace-only input passes and uploads
			// with an empty title.
			String str2 = str.trim();
			CardItem localCardItem = new CardItem(outer.owner.videoId, 0,
					outer.owner.coverUrl, outer.owner.title, outer.owner.tags,
					outer.owner.localDir, outer.owner.author,
					outer.owner.authorId, outer.owner.category,
					outer.owner.location, outer.owner.duration,
					outer.owner.createTime, outer.owner.fileSize, 0,
					outer.owner.ownerName, 1, outer.owner.state,
					outer.owner.sessionId, outer.owner.extra,
					outer.owner.flags, null);
			localCardItem.setTitle(str2);
			// Always the offline-video thread here, with 4 and no circle names.
			new UploadOfflineVideoThread(localCardItem, outer.owner.localDir
					+ "/media.info", 4, null,
					MyVideoActivity.refreshHandler).start();
			++MyVideoActivity.uploadSessionCount;
		}
	}
}

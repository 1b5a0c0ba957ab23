/*
 * Applies upload messages to one list row on the UI thread. obj is a CardItem that carries the
 * row's view holder and list position, and arg1 is a progress value or an error code. Each case
 * changes the row's widgets and writes status fields back into the fragment's localVideos entry at
 * that position. What 3, 4 and 7 also lower the shared uploadingCount.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.model.CardViewHolder;

import java.io.File;

final class LocalVideoProgressHandler extends Handler
{
	final LocalVideoFragment fragment;

	LocalVideoProgressHandler(LocalVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	public void handleMessage(Message msg)
	{
		if (this.fragment.isDetached()) {
			Log.e("LocalVideoFragment", "this fragment is detached, return");
			return;
		}
		// The cast comes before the switch, so every message sent here must carry a CardItem,
		// whatever its what.
		CardItem data = (CardItem)msg.obj;
		CardViewHolder holder = data.getViews();
		HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)this.fragment.videoList.getAdapter();
		if (wrapperAdapter == null) {
			Log.e("LocalVideoFragment", "listAdapter is null");
			return;
		}
		LocalVideoAdapter adapter = (LocalVideoAdapter)wrapperAdapter.getWrappedAdapter();
		switch (msg.what)
		{
		case 1:
			// Each case returns early on an empty list, before any lookup by position.
			if (this.fragment.localVideos.size() == 0)
			{
				Log.e("LocalVideoFragment", "no local video, ignore progress message");
				break;
			}
			// Both row images are disabled and the loading bar is shown while the upload runs, and
			// the entry is marked with status 1.
			holder.avatarImage.setEnabled(false);
			holder.favoriteIcon.setEnabled(false);
			holder.loadingBar.setVisibility(View.VISIBLE);
			this.fragment.localVideos.get(data.getPosition()).setProperty("localVideoUploadStatusFlag", "1");
			break;

		case 2:
			if (this.fragment.localVideos.size() == 0)
			{
				Log.e("LocalVideoFragment", "no local video, ignore progress message");
				break;
			}
			int progress = msg.arg1;
			String logText1 = "progress updated" + progress + "and max is" + holder.loadingBar.getMax();

			// When the directory has no 1.mp4, the bar moves up by one per message and arg1 is not
			// used. Otherwise the bar is set to arg1.
			File f = new File(data.getUrl() + "/1.mp4");
			if (!f.exists()) {
				holder.loadingBar.incrementProgressBy(1);
			} else {
				holder.loadingBar.setProgress(progress);
			}
			this.fragment.localVideos.get(data.getPosition()).setProperty("localVideoUploadStatusFlag", "1");
			this.fragment.localVideos.get(data.getPosition()).setProperty("integrity", String.valueOf(data.getIntegrity()));
			this.fragment.localVideos.get(data.getPosition()).setProperty("shareModel", String.valueOf(data.getShareModel()));
			break;
		case 4:
			if (this.fragment.localVideos.size() == 0)
			{
				Log.e("LocalVideoFragment", "no local video, ignore progress message");
				break;
			}

			// The count is lowered only while it is above zero, so it never goes negative if a
			// finish message comes twice.
			if (LocalVideoFragment.uploadingCount > 0) {
				LocalVideoFragment.uploadingCount -= 1;
			}
			// The bar is filled to 1000, and 30 ms later the completion runnable hides it and
			// resets it to 0.
			holder.loadingBar.setProgress(1000);

			UploadCompleteRunnable r = new UploadCompleteRunnable(this, holder, data, adapter);

			new Handler().postDelayed(r, 30L);
			break;

		case 7:
			if (this.fragment.localVideos.size() == 0)
			{
				Log.e("LocalVideoFragment", "no local video, ignore progress message");
				break;
			}
			if (LocalVideoFragment.uploadingCount > 0) {
				LocalVideoFragment.uploadingCount -= 1;
			}
			holder.avatarImage.setEnabled(true);
			holder.favoriteIcon.setEnabled(true);
			// Unlike what 4, this path re-enables both images and stores serverVID from the item's
			// total at once, with no delayed completion step.
			this.fragment.localVideos.get(data.getPosition()).setProperty("localVideoUploadStatusFlag", "0");
			this.fragment.localVideos.get(data.getPosition()).setProperty("integrity", String.valueOf(data.getIntegrity()));
			this.fragment.localVideos.get(data.getPosition()).setProperty("shareModel", String.valueOf(data.getShareModel()));
			this.fragment.localVideos.get(data.getPosition()).setProperty("serverVID", String.valueOf(data.getTotal()));
			adapter.notifyDataSetChanged();
			break;

		case 3:
			if (this.fragment.localVideos.size() == 0)
			{
				Log.e("LocalVideoFragment", "no local video, ignore progress message");
				break;
			}

			int errorCode = msg.arg1;
			String errorMessage = "";
			// Codes -1 to -4 pick a resource text shown in parentheses, and any other code leaves
			// the suffix empty. For -2 the message ends in "(" + error_log + ":" +
			// upload_failed_error2 + ")".
			switch (errorCode)
			{
			case -1:
				errorMessage = "(" + this.fragment.getString(R.string.error_log) + ":" + this.fragment.getString(R.string.upload_failed_error1) + ")";
				break;

			case -2:
				errorMessage = "(" + this.fragment.getString(R.string.error_log) + ":" + this.fragment.getString(R.string.upload_failed_error2) + ")";
				break;

			case -3:
				errorMessage = "(" + this.fragment.getString(R.string.error_log) + ":" + this.fragment.getString(R.string.upload_failed_error3) + ")";
				break;

			case -4:
				errorMessage = "(" + this.fragment.getString(R.string.error_log) + ":" + this.fragment.getString(R.string.upload_failed_error4) + ")";
			}

			if (LocalVideoFragment.uploadingCount > 0) {
				LocalVideoFragment.uploadingCount -= 1;
			}

			// The message joins upload_success_message_part1, the item's title,
			// upload_failed_message_part and the error suffix. The confirm button's listener does
			// nothing.
			AlertDialog alertDialog = new AlertDialog.Builder(this.fragment.getActivity()).setTitle(this.fragment.getString(R.string.failed_title)).setMessage(this.fragment.getString(R.string.upload_success_message_part1) + data.getTitle() + this.fragment.getString(R.string.upload_failed_message_part) + errorMessage).setPositiveButton(R.string.confirm, new ProgressFailedClickListener(this)).create();

			alertDialog.show();

			holder.avatarImage.setEnabled(true);
			holder.favoriteIcon.setEnabled(true);
			this.fragment.localVideos.get(data.getPosition()).setProperty("localVideoUploadStatusFlag", "0");
			this.fragment.localVideos.get(data.getPosition()).setProperty("serverVID", String.valueOf(data.getTotal()));
			adapter.notifyDataSetChanged();
		}

		super.handleMessage(msg);
	}
}

/*
 * Applies the outcome of a delete on the UI thread, where arg1 is the list position and obj is an
 * optional progress dialog. What 9 dismisses the dialog, removes the entry and redraws, and what
 * 10 shows a failure toast.
 */
package com.gardavik.livevideo.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainActivity;


final class DeleteHandler extends Handler
{
	final LocalVideoFragment fragment;

	DeleteHandler(LocalVideoFragment fragment)
	{
		this.fragment = fragment;
	}

	public void handleMessage(Message msg)
	{
		if (this.fragment.isDetached()) {
			Log.e("LocalVideoFragment", "this fragment is detached, return");
			return;
		}
		ProgressDialog dialog = (ProgressDialog)msg.obj;
		int position = msg.arg1;
		HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)this.fragment.videoList.getAdapter();
		if (wrapperAdapter == null) {
			Log.e("LocalVideoFragment", "listAdapter is null");
			return;
		}
		LocalVideoAdapter adapter = (LocalVideoAdapter)wrapperAdapter.getWrappedAdapter();

		switch (msg.what)
		{
		case 9:
			if (dialog != null) {
				dialog.dismiss();
			}
			// A position past the end, as from a repeated message, skips the removal, but the
			// adapter is still notified.
			if (this.fragment.localVideos.size() > position)
			{
				this.fragment.localVideos.remove(position);
				int size = this.fragment.localVideos.size();

				// When the first entry goes, the next entry's previewPic becomes the latest
				// preview, or null when the list is now empty.
				if (position == 0)
					if (size > 0)
						MainActivity.latestPreviewPic = this.fragment.localVideos.get(0).getProperty("previewPic");
					else
						MainActivity.latestPreviewPic = null;
			}
			adapter.notifyDataSetChanged();
			break;

		case 10:
			LocalVideoFragment.showToast(this.fragment, this.fragment.getString(R.string.delete_file_failed));
		}

		super.handleMessage(msg);
	}
}

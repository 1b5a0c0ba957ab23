/*
 * Opens the authorization menu when the share mode badge of an online list row is tapped, and
 * hands the chosen entry to ShareModelItemClickListener.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.PlaybackCard;

// handles clicks on the share mode badge of an item
final class ShareModelClickListener implements View.OnClickListener {
	ShareModelClickListener(VideoListAdapter adapter, int position, int videoId) {
		this.adapter = adapter;
		this.position = position;
		this.videoId = videoId;
	}

	final int videoId;

	final VideoListAdapter adapter;

	final int position;

	@Override
	public void onClick(View arg0) {
		// The card is looked up by position at click time, so the position must still be a valid
		// index into the adapter's items when the badge is tapped.
		PlaybackCard pb = (PlaybackCard) adapter.items.get(position);
		pb.getShareModel();

		Context context = adapter.activity;
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(
						adapter.activity
								.getString(R.string.authorization_title))
				.setItems(R.array.online_video_share_model_items,
						new ShareModelItemClickListener(this)).create();
		alertDialog.show();
	}
}

/*
 * Applies the outcome of deleting a local video to MyVideoActivity's list. Message 9 dismisses the
 * ProgressDialog passed in obj, removes the entry at index arg1 from localVideos and redraws the
 * list, while message 10 only shows a failure toast. Nothing happens once the activity is
 * finishing or the list has no adapter.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;

import java.util.Properties;

final class DeleteFileHandler extends Handler {
    final MyVideoActivity activity;

    DeleteFileHandler(final MyVideoActivity a) {
        this.activity = a;
    }

    public final void handleMessage(final Message msg) {
        if (activity.isFinishing()) {
            Log.e("MyVideoActivity",
                    "tab activity is finished, return");
            return;
        }
        final ProgressDialog dialog = (ProgressDialog) msg.obj;
        final int position = msg.arg1;
        // The list view wraps the VideoListAdapter in a HeaderViewListAdapter, so it is unwrapped
        // to reach notifyDataSetChanged.
        final HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) activity.localVideoList.getAdapter();
        if (listAdapter == null) {
            Log.e("MyVideoActivity", "listAdapter is null");
            return;
        }
        final VideoListAdapter adapter = (VideoListAdapter) listAdapter
                .getWrappedAdapter();
        switch (msg.what) {
        case 9:
            if (dialog != null) {
                dialog.dismiss();
            }
            // A stale index is skipped. For example, arg1 3 with 3 entries removes nothing, but
            // the list is still redrawn.
            if (activity.localVideos.size() > position) {
                activity.localVideos.remove(position);
                final int videoListSize = activity.localVideos.size();
                // Removing the first entry sets MainActivity.latestPreviewPic to the new first
                // entry's previewPic, or to null when none remain.
                if (position == 0) {
                    if(videoListSize > 0){
                        MainActivity.latestPreviewPic = ((Properties) (activity.localVideos.get(0)))
                            .getProperty("previewPic");
                    }else{
                        MainActivity.latestPreviewPic = null;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            break;

        case 10:
            activity.showToast(
                    activity.getString(R.string.delete_file_failed));
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }
}

/*
 * Opens a list dialog of follow-up actions for one video. The chosen index goes to
 * MenuItemClickListener, which reads this listener's fields.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class MoreMenuClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String title;
    final int videoId;
    final String previewPath;
    final String videoAuthor;
    final int liveFlag;

    MoreMenuClickListener(final VideoListAdapter videoListAdapter, final String title, final int videoId, final String previewPath, final String videoAuthor, final int liveFlag) {
        adapter = videoListAdapter;
        this.title = title;
        this.videoId = videoId;
        this.previewPath = previewPath;
        this.videoAuthor = videoAuthor;
        this.liveFlag = liveFlag;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n;
        // The online video list gets its own item array and every other list gets the alternate
        // one, so the item labels depend on which list was tapped.
        if (adapter.listView.getTag().equals("onlineVideoList")) {
            n = R.array.notice_friends_items;
        }
        else {
            n = R.array.notice_friends_items_1;
        }
        // Cancel goes through DismissDialogListener.
        new AlertDialog.Builder(adapter.activity).setTitle(R.string.notice_next_step).setItems(n, new MenuItemClickListener(this)).setNegativeButton(adapter.activity.getString(R.string.cancel), new DismissDialogListener(this)).show();
    }
}

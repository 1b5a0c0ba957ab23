package com.gardavik.livevideo.activity;

import android.view.View;

/**
 *  Opens the title dialog of the direct broadcast screen
 *
 */
final class TitleDialogListener implements View.OnClickListener {
    final DirectBroadcastActivity activity;

    TitleDialogListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(View view) {
        this.activity.showTitleDialog();
    }
}

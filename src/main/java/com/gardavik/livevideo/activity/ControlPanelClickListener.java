/*
 * Click listener bound to a player activity; its onClick body is empty, so a click on its view
 * changes nothing.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class ControlPanelClickListener implements android.view.View.OnClickListener {
    final Vtc365PlayerActivity activity;

    ControlPanelClickListener(Vtc365PlayerActivity vtc365playeractivity) {
        this.activity = vtc365playeractivity;

    }

    @Override
    public final void onClick(View view) {
    }
}

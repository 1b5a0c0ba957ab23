/*
 * Shows a report dialog with a title and a message when tapped.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class ReportClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    ReportClickListener(final VideoListAdapter videoListAdapter) {
        adapter = videoListAdapter;
    }
    
    @Override
    public final void onClick(final View view) {
        // Neither button has a listener, so either one only closes the dialog and no further
        // action follows here.
        new AlertDialog.Builder(adapter.activity).setTitle(adapter.activity.getString(R.string.jubao_title)).setMessage(adapter.activity.getResources().getString(R.string.jubao_message)).setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).create().show();
    }
}

/*
 * Sends clicks on the broadcast screen's buttons to DirectBroadcastActivity. The activity's status
 * field (0, 1 or 2) decides whether the main button starts, stops, pauses or resumes a broadcast.
 * Resolution and record-mode changes restart the camera preview through the StreamManager
 * singleton so the new settings are used.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.gardavik.image.StreamManager;
import com.gardavik.livevideo.R;

final class DirectBroadcastClickListener implements View.OnClickListener {
    final DirectBroadcastActivity activity;

    DirectBroadcastClickListener(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                if (activity.status == 0) {
                    // With recordMode 0 and no selected contacts, status becomes 2 with
                    // directStart false and the share dialog opens; otherwise the menu is hidden,
                    // the title is locked and the broadcast starts at once.
                    if (activity.recordMode == 0
                            && (activity.selectedContacts == null || activity.selectedContacts.size() <= 0)) {
                        activity.status = 2;
                        activity.directStart = false;
                        activity.showShareDialog();
                    } else {
                        activity.menuPanel.setVisibility(View.INVISIBLE);
                        activity.titleView.setClickable(false);
                        activity.directStart = true;
                        DirectBroadcastActivity.startBroadcast(activity);
                    }
                } else if ((activity.status != 1)
                        && (activity.status != 2)) {
                    Log.e("direct", "current application status is error");
                } else {
                    // Status 1 and 2 both stop the broadcast and restore the menu and a clickable
                    // title with its listener.
                    DirectBroadcastActivity.stopBroadcast(activity);
                    activity.menuPanel.setVisibility(View.VISIBLE);
                    activity.titleView.setClickable(true);
                    activity.titleView.setOnClickListener(activity.titleClickListener);
                }
                break;
            case R.id.take_photo_button:
                DirectBroadcastActivity.takePhoto(activity);
                break;
            case R.id.sms_button:
                activity.showShareDialog();
                break;
            case R.id.storebutton:
                // The stored-video screen opens only while status is 0.
                if (activity.status == 0) {
                    Intent intent = new Intent(activity, TabMainActivity.class);
                    intent.putExtra("updateLocalVideo", true);
                    activity.startActivity(intent);
                }
                break;
            case R.id.pause_button:
                // Pause toggles by status: 1 pauses and shows the start icon, 2 resumes and shows
                // the pause icon, and other values do nothing.
                if (activity.status == 1) {
                    activity.pauseBroadcast();
                    activity.pauseButton.setBackgroundResource(R.drawable.startbutton);
                } else if (activity.status == 2) {
                    activity.resumeBroadcast();
                    activity.pauseButton.setBackgroundResource(R.drawable.pausebutton);
                }
                break;
            case R.id.resolution:
                activity.highQuality = (!activity.highQuality);
                activity.updateResolution(activity.highQuality, true);
                StreamManager.getInstance().getCameraPreview().restartPreview();
                break;
            case R.id.switchbutton:
                DirectBroadcastActivity.switchRecordMode(activity);
                // After a record-mode switch, the resolution falls back to the non-high-quality
                // setting before the preview restarts.
                activity.updateResolution(false, false);
                StreamManager.getInstance().getCameraPreview().restartPreview();
                break;
        }
    }
}

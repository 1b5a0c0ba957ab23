/*
 * Main-thread message handler for the broadcast screen, which drops messages once the activity is
 * finishing. Every other message first dismisses and clears any progress dialog. For what 15 it
 * appends a chat record to an overlay text view that is built on first use, 109 refreshes the
 * connection status, and 130 turns a device angle into a locked screen orientation while no
 * broadcast runs.
 */
package com.gardavik.livevideo.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.R;

final class DirectBroadcastHandler extends Handler {
    final DirectBroadcastActivity activity;

    DirectBroadcastHandler(DirectBroadcastActivity directActivity) {
        this.activity = directActivity;
    }

    public final void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            Log.e("direct", "tab activity is finished, return");
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            DirectBroadcastActivity.clearProgressDialog(activity);
        }
        switch (msg.what) {
            case 15:
				// The chat views are rebuilt whenever hintText is null, which holds on first use
				// and after each orientation change below clears it.
				if (activity.hintText == null) {
					activity.scrollView = new ScrollView(activity);
                    activity.scrollView.setScrollContainer(true);
                    activity.scrollView.setFocusable(true);
					LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, -2);
                    activity.scrollView.post(new ChatScrollTask(this));

                    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT);
                    activity.hintText = new TextView(activity);
                    activity.hintText.setHorizontallyScrolling(false);
                    activity.hintText.setText("");
                    activity.hintText.setBackgroundColor(Color.argb(70, 0, 0, 0));
                    activity.hintText.setVisibility(View.VISIBLE);
                    // -1 is the ARGB int for opaque white.
                    activity.hintText.setTextColor(-1);
                    activity.hintText.setTextSize(16);
                    activity.hintText.setPadding(6, 0, 6, 0);
                    activity.scrollView.addView(activity.hintText, viewParams);

					activity.inputText = new EditText(activity);
                    activity.inputText.setHorizontallyScrolling(false);
                    LinearLayout box = (LinearLayout) activity.findViewById(R.id.message_display_view);
                    box.addView(activity.scrollView, scrollParams);
                }
                // For what 15, msg.obj must be a RecordEntry, and each one becomes a single "name:
                // text" line.
                RecordEntry entry = (RecordEntry) msg.obj;
                activity.hintText.append(entry.name + ": " + entry.text + "\n");
                // The scroll is posted so that it runs after the appended text has been laid out.
                activity.scrollView.post(new ChatAppendScrollTask(this));
                break;
            case 109:
                activity.updateConnectionStatus();
                break;
            case 130:
            	// arg1 is used only while orientation is unlocked and no broadcastSession exists,
            	// and cameraMode stops the same orientation being requested twice. The ranges are
            	// open, so 45, 135, 225, 315 and 0 change nothing; e.g. arg1 = 100 gives landscape
            	// with cameraMode 1, and a later 200 gives portrait with cameraMode 2.
            	if (!activity.orientationLocked && activity.broadcastSession == null) {
                    int position = msg.arg1;
                    if ((activity.cameraMode != 1) && (position > 45) && (position < 135)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        activity.hintText = null;
                        activity.cameraMode = 1;
                    } else if ((activity.cameraMode != 2) && (position > 135) && (position < 225)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.hintText = null;
                        activity.cameraMode = 2;
                    } else if ((activity.cameraMode != 3) && (position > 225) && (position < 315)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        activity.hintText = null;
                        activity.cameraMode = 3;
                    } else if ((activity.cameraMode != 4)
                    		&& (((position > 315) && (position < 360)) || ((position > 0) && (position < 45)))) {
                    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.hintText = null;
                        activity.cameraMode = 4;
                    }
                }
            default:
        }
        // Every message, whether or not a case handled it, is also passed to the base Handler.
        super.handleMessage(msg);
    }
}

/*
 * Main-thread handler for the activity's messages. what 130 carries a device rotation in arg1 and
 * turns the screen's views, 109 refreshes the message view, and 15 carries a RecordEntry whose
 * name and text are appended to a lazily built chat overlay. Each message first returns early if
 * the activity is finishing, then closes any loading dialog. Rotations clear messageView, which
 * makes the next chat message rebuild the overlay.
 */
package com.gardavik.livevideo.activity;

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

/**
 *  Message Handler
 *
 */
final class MessageHandler extends Handler {
	final MainActivity activity;

	MessageHandler(MainActivity a) {
		super();
		activity = a;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(final Message msg) {
		if (activity.isFinishing()) {
			Log.e("main", "tab activity is finished, return");
			return;
		}
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			MainActivity.dismissLoading(activity);
		}

		switch (msg.what) {
		case 130:
			// Rotation is ignored while orientation is locked or a recorder exists, so the layout
			// stays fixed during recording.
			if (activity.orientationLocked || activity.recorder != null) {
				break;
			}
			int rotation = msg.arg1;
			// Each band is exclusive at both ends and skipped when orientationIndex already
			// matches, e.g. 90 with index 3 turns to index 1, while exactly 0, 45, 135, 225 or 315
			// changes nothing. From index 0 the turn uses duration 0, otherwise 1000.
			if (activity.orientationIndex != 1 && rotation > 45
					&& rotation < 135) {
				if (activity.orientationIndex == 0) {
					MainActivity.rotateView(activity, 0, 90, 0);
				} else {
					MainActivity.rotateView(activity, 0, 90, 1000);
				}

				activity.messageView = null;
				activity.orientationIndex = 1;
			} else if (activity.orientationIndex != 2 && rotation > 135
					&& rotation < 225) {
				if (activity.orientationIndex == 0) {
					MainActivity.rotateView(activity, -90, 0, 0);
				} else {
					MainActivity.rotateView(activity, -90, 0, 1000);
				}
				activity.messageView = null;
				activity.orientationIndex = 2;
			} else if (activity.orientationIndex != 3 && rotation > 225
					&& rotation < 315) {
				if (activity.orientationIndex == 0) {
					MainActivity.rotateView(activity, 0, 90, 0);
				} else {
					MainActivity.rotateView(activity, 0, 90, 1000);
				}
				activity.messageView = null;
				activity.orientationIndex = 3;
			} else if (activity.orientationIndex != 4) {
				if ((rotation > 315 && rotation < 360) || (rotation > 0 && rotation < 45)) {
					if (activity.orientationIndex == 0) {
						MainActivity.rotateView(activity, -90, 0, 0);
					} else {
						MainActivity.rotateView(activity, -90, 0, 1000);
					}
					activity.messageView = null;
					activity.orientationIndex = 4;
				}
			}
			break;

		case 109:
			activity.updateMessageView();
			break;

		case 15:
			// The overlay is built only when messageView is null: a translucent black, white-text
			// TextView inside a ScrollView added to message_display_view.
			if (activity.messageView == null) {
				activity.messageScroll = new ScrollView(activity);
				activity.messageScroll.setScrollContainer(true);
				activity.messageScroll.setFocusable(true);
				LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// This first post scrolls once the new scroll view has been laid out.
				activity.messageScroll.post(new ScrollToBottomTask(this));
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				activity.messageView = new TextView(activity);
				activity.messageView.setHorizontallyScrolling(false);
				activity.messageView.setText("");
				activity.messageView.setBackgroundColor(Color
						.argb(70, 0, 0, 0));
				activity.messageView.setVisibility(View.VISIBLE);
				activity.messageView.setTextColor(Color.WHITE);
				activity.messageView.setTextSize(16);
				activity.messageView.setPadding(6, 0, 6, 0);
				activity.messageScroll.addView(activity.messageView,
						contentParams);

				activity.messageInput = new EditText(activity);
				activity.messageInput.setHorizontallyScrolling(false);

				LinearLayout displayView = (LinearLayout) activity
						.findViewById(R.id.message_display_view);
				displayView.addView(activity.messageScroll, scrollParams);
			}

			// msg.obj must be a RecordEntry; any other object throws ClassCastException here.
			RecordEntry chatContent = ((RecordEntry) msg.obj);
			activity.messageView.append(chatContent.name + ": "
					+ chatContent.text + "\n");
			// Scrolling is posted rather than called directly, so it runs after the appended text
			// is measured.
			activity.messageScroll.post(new AppendScrollTask(this));
			break;
		}
		super.handleMessage(msg);
	}
}

/*
 * Builds a new TextView on each call and shows it as a short toast stretched across the top of the
 * screen; a null context shows nothing.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A short toast at the top of the screen with an icon left of the message. */
public class TopToastView {

	public static void initToast(Context context, String message, int iconRes) {
		if (context == null) {
			return;
		}
		TextView view = new TextView(context);
		view.setText(message);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		view.setCompoundDrawablePadding(8);
		// An alpha of 0xCC makes the black background about 80% opaque.
		view.setBackgroundColor(0xCC000000);
		view.setTextColor(0xFFFFFFFF);
		// Padding and drawable padding are raw pixels, not dp.
		view.setPadding(16, 16, 16, 16);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.show();
	}
}

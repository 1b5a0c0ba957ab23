package com.gardavik.livevideo.activity;

import android.content.Context;
import android.widget.Toast;

/**
 * Window helpers of the call screen.
 */
final class WindowUtils {

	/** Shows a string resource as a long toast. */
	static void longToast(Context context, int resId) {
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
	}
}

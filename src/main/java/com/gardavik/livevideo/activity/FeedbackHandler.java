/*
 * Receives the outcome of sending feedback on the main thread. What 0 reports a send failure, and
 * what 1 reports success and also hides the soft keyboard; both dismiss the progress dialog when
 * one exists. Other codes, and any message arriving after the activity starts finishing, are
 * ignored.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.gardavik.livevideo.R;

final class FeedbackHandler extends Handler {
	final FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if (this.activity.isFinishing()) {
			Log.e("FeedbackActivity", "tab activity is finished, return");
			return;
		} else {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0: // 网络访问失败
				FeedbackActivity.showMessage(this.activity,
						this.activity.getString(R.string.send_failed));
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				break;
			case 1: // 发送反馈信息成功
				FeedbackActivity.showMessage(this.activity,
						this.activity.getString(R.string.send_success));
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the window token of the currently focused view.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
				break;
			}

		}
	}
}

/*
 * Sends an add-buddy request for one user id off the UI thread, then reports the outcome with a
 * toast on the adapter's activity.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

final class AddFocusTask extends AsyncTask {
	final ChatListAdapter adapter;
	private final String addUrl;

	AddFocusTask(ChatListAdapter adapter) {
		this.adapter = adapter;
		// The user id is appended directly after the trailing '=' in doInBackground.
		addUrl = AppConfig.getSharedValue(21) + "ajx/addbuddys.do?force=true&buddys[0].userId=";
	}

	protected final Object doInBackground(Object params[]) {
		String userId = ((String[]) params)[0];
		Object result;
		if (userId != null)
			result = FansAdapter.requestResult((new StringBuilder()).append(addUrl)
					.append(userId).toString());
		else
			result = null;
		// A null id skips the request and returns null, which onPostExecute reports as a failure.
		return result;
	}

	protected final void onPostExecute(Object obj) {
		obj = (String) obj;
		if (obj == null) {
			Toast.makeText(adapter.activity, R.string.addFocusFailed, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(adapter.activity, R.string.addFocusSuccess, Toast.LENGTH_LONG).show();
		}
	}
}

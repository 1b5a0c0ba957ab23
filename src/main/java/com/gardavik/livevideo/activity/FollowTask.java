/*
 * Sends a follow or unfollow GET request for a VtcProfile screen in the background and shows the
 * outcome in the UI. onPreExecute shows the profile's progress dialog. doInBackground fetches the
 * URL passed as the first parameter and reads the JSON "result" field. onPostExecute dismisses the
 * dialog; on "1" it shows a toast for the action just done, flips profile.isFocused and calls
 * setupFollowState.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.livevideo.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class FollowTask extends AsyncTask<String, Integer, String> {

	// doInBackground方法内部执行后台任务,不可在此方法内修改UI
	@Override
	protected String doInBackground(String... params) {
		String resultStr = requestFollow(params);
		return resultStr;
	}

	// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
	@Override
	protected void onPostExecute(String result) {
		// If the screen is going away, only the dialog is dismissed, and only while the activity
		// is not yet destroyed, so no toast or state change reaches it.
		if ((profile == null) || (profile.isFinishing())) {
			if (profile != null && !profile.isDestroyed()) VtcProfile.dismissProgressDialog(profile);
			Log.e("VtcProfile", "activity is null or is finished,return");
			return;
		}
		VtcProfile.dismissProgressDialog(profile);
		if ((result != null) && result.equals("1")) {
			// isFocused still holds the state from before the request, so false here means a
			// follow was just added.
			if (!profile.isFocused) {
				VtcProfile.showToast(profile,
						profile.getString(R.string.add_focus_success));
			} else {
				VtcProfile.showToast(profile,
						profile.getString(R.string.delete_focus_success));
			}
			profile.isFocused = !profile.isFocused;
			profile.setupFollowState();
		} else {
			VtcProfile.showToast(profile,
					profile.getString(R.string.operate_follow_fail));
		}
	}

	final VtcProfile profile;

	private FollowTask(VtcProfile profile) {
		this.profile = profile;
	}

	FollowTask(VtcProfile profile, byte byte0) {
		this(profile);
	}

	private static String requestFollow(String[] params) {
		String ret = null;
		try {
			String tmp = "AddOrRemoveFollowTask doInbackground: URL: "
					+ params[0];
			HttpGet req = new HttpGet(params[0]);
			HttpResponse resp = AuthHttpClient.getInstance().execute(req);
			// A non-200 status drains the body and leaves ret null, which onPostExecute reports as
			// a failure; any exception also yields null.
			if (resp != null && resp.getStatusLine().getStatusCode() != 200) {
				resp.getEntity().consumeContent();
			} else {
				String responseContent = EntityUtils.toString(resp.getEntity(),
						"ISO-8859-1").trim();
				tmp = "responseContent: " + responseContent;
				JSONObject temp = new JSONObject(responseContent);
				ret = temp.getString("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected void onPreExecute() {
		profile.showProgressDialog();
	}
}

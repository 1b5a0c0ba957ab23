/*
 * Loads one user's profile for a VtcProfile screen and fills its widgets. onPreExecute shows the
 * progress dialog and clears hasError. doInBackground fetches userInfoUrl plus userId, copies the
 * JSON fields as strings into profile.profileValues and writes the raw JSON to
 * profile.infoFilePath. onPostExecute then starts a PortraitLoader2 and sets the counts, personal
 * details and follow and fan flags from profileValues. Failures publish
 * VtcProfile.cameraRequestCode or albumRequestCode, which onProgressUpdate turns into an error
 * toast and hasError, so the later widget fill is skipped.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.cache.FileUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class ProfileLoadTask extends AsyncTask<Object, Integer, String> {
	/**
	 * Set on the UI thread by onProgressUpdate and read in onPostExecute; progress published
	 * during the background work goes through the same main-thread handler ahead of the result.
	 */
	private boolean hasError;

	final VtcProfile profile;

	private ProfileLoadTask(VtcProfile profile) {
		this.profile = profile;
	}

	ProfileLoadTask(VtcProfile profile, byte byte0) {
		this(profile);
	}

	@Override
	protected String doInBackground(Object... params) {
		return loadProfile();
	}

	@Override
	protected void onPostExecute(String result) {
		// A finishing screen only gets its dialog dismissed, and only while not yet destroyed.
		if ((profile == null) || (profile.isFinishing())) {
			if (profile != null && !profile.isDestroyed()) VtcProfile.dismissProgressDialog(profile);
			Log.e("VtcProfile", "activity is null or is finished,return");
			return;
		}
		VtcProfile.dismissProgressDialog(profile);
		try {
			// A non-null result carries a network or login status string and only shows a toast;
			// the widgets are filled only when the result is null.
			if (result != null) {
				if (result.equals("no network")) {
					VtcProfile.showToast(profile,
							profile
									.getString(R.string.no_network));
				} else if ((result.equals("login disconnected"))
						|| (result.equals("login failed"))) {
					VtcProfile
							.showToast(profile, profile
									.getString(R.string.login_failed));
				}
			} else {
				// hasError means the background step published an error, so profileValues may be
				// stale or empty and the widgets are left alone.
				if (hasError) {
					return;
				}
				// The portrait download needs profile.displayName, which the background step set
				// from the image field.
				profile.dataLoader = new PortraitLoader2(profile);
				profile.dataLoader.start();
				// Counts appear as label, newline, count; a missing count leaves just the label
				// and the newline.
				if (profile.profileValues.get("followCnt") != null) {
					profile.followButton.setText(profile
							.getString(R.string.videofollow)
							+ "\n"
							+ (String) profile.profileValues.get("followCnt"));
				} else {
					profile.followButton
							.setText(profile.getString(R.string.videofollow)
									+ "\n");
				}

				if (profile.profileValues.get("fansCnt") != null) {
					profile.fansButton.setText(profile
							.getString(R.string.fans)
							+ "\n"
							+ (String) profile.profileValues.get("fansCnt"));
				} else {
					profile.fansButton
							.setText(profile.getString(R.string.fans) + "\n");
				}
				if (profile.profileValues.get("videoCnt") != null) {
					profile.videoButton.setText(profile
							.getString(R.string.publish)
							+ "\n"
							+ (String) profile.profileValues.get("videoCnt"));
				} else {
					profile.videoButton
							.setText(profile.getString(R.string.publish) + "\n");
				}
				profile.idButton.setText(profile.userId);
				profile.nicknameButton.setText((CharSequence) profile.profileValues
						.get("nickname"));
				profile.nicknameTitle.setText((CharSequence) profile.profileValues
						.get("nickname"));
				profile.genderButton.setText(profile.genderText((String)profile.profileValues
						.get("user_gender")));
				profile.locationButton.setText((String) profile.profileValues
						.get("firstLocation")
						+ (String) profile.profileValues.get("secondLocation"));
				// The birthday is the three parts joined as strings, so "1990" + "05" + "07" gives
				// "19900507". Only that 8-character form lets the age be shown, so a missing or
				// shorter part leaves the age widget unchanged.
				profile.birthdayButton.setText((String) profile.profileValues
						.get("birthday_year")
						+ (String) profile.profileValues.get("birthday_month")
						+ (String) profile.profileValues.get("birthday_day"));

				/*
				 * 只有当时间长度为8时，才可以计算年龄，才设置年龄 如果生日没有设置，就不设置年龄
				 */
				if (profile.birthdayButton.getText().toString().length() == 8)
					profile.ageButton.setText((CharSequence) profile.profileValues
							.get("age"));

				profile.qqButton.setText((CharSequence) profile.profileValues.get("qq"));
				profile.emailButton.setText((CharSequence) profile.profileValues
						.get("contactEmail"));
				profile.signButton.setText((CharSequence) profile.profileValues
						.get("mysign"));
				profile.signTitle.setText((CharSequence) profile.profileValues
						.get("mysign"));
				// The flags were stored with String.valueOf on JSON booleans, so only the exact
				// text "true" counts as set.
				String st = (String) profile.profileValues.get("user_focused");
				boolean b = true;
				if (st.isEmpty()) {
					b = false;
				} else if (!st.equals("true")) {
					b = false;
				}
				profile.isFocused = b;

				st = (String) profile.profileValues.get("user_fansed");
				b = true;
				if (st.isEmpty()) {
					b = false;
				} else if (!st.equals("true")) {
					b = false;
				}
				profile.isFan = b;
				profile.setupButtons();
				// Only enterprise profiles with a non-empty office telephone get it shown after
				// the localized label.
				st = (String) profile.profileValues.get("role");
				if ((st != null) && st.equals("enterprise")) {
					st = (String) profile.profileValues.get("officeTel");
					if ((st != null) && !st.equals("")) {
						profile.enterpriseTelephone.setText(profile
								.getResources().getString(
										R.string.office_telephone)
								+ st);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while filling the widgets publishes the same code as a bad response,
			// which shows the server error toast.
			this.publishProgress(new Integer[] { VtcProfile.albumRequestCode });
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Both codes mean the server response could not be used; other values are ignored.
		if ((values[0] == VtcProfile.albumRequestCode)
				|| (values[0] == VtcProfile.cameraRequestCode)) {
			VtcProfile.showToast(profile,
					profile
							.getString(R.string.server_return_error));
			hasError = true;
		}
	}

	/**
	 * Returns null on every path; problems are signalled only through publishProgress.
	 */
	private String loadProfile() {
		try {
			String url = "";
			url = profile.userInfoUrl + profile.userId;
			String tmp = "doInbackground1: URL: " + url;
			HttpGet req = new HttpGet(url);
			HttpResponse resp = AuthHttpClient.getInstance().execute(req);
			// A non-200 status drains the body and publishes cameraRequestCode before returning.
			if (resp.getStatusLine().getStatusCode() != 200) {
				resp.getEntity().consumeContent();
				publishProgress(new Integer[] { VtcProfile.cameraRequestCode });
				return null;
			}
			String responseContent = EntityUtils.toString(resp.getEntity(),
					"UTF-8").trim();
			tmp = "responseContent: " + responseContent;
			// Every field is read before anything is stored, so a missing key or a wrong type
			// throws before profileValues or displayName change and is reported with
			// albumRequestCode.
			JSONObject userInfo = new JSONObject(responseContent);
			String nickname = userInfo.getString("nickname");
			String gender = String.valueOf(userInfo.getInt("gender"));
			String strfocused = String.valueOf(userInfo
					.getBoolean("focused"));
			String strfansed = String.valueOf(userInfo.getBoolean("fansed"));
			String strfirstLocation = userInfo.getString("firstLocation");
			String strSecondLocation = userInfo.getString("secondLocation");
			String strSignture = userInfo.getString("mysign");
			String strBirthDay = userInfo.getString("birthday_day");
			String strBirthMonth = userInfo.getString("birthday_month");
			String strBirthYear = userInfo.getString("birthday_year");
			String strcontactEmail = userInfo.getString("contactEmail");
			String strqq = userInfo.getString("QQ");
			String strage = userInfo.getString("age");
			// A negative age is stored as "0", so "-2" becomes "0"; a non-numeric age throws
			// NumberFormatException and goes to the same error path.
			String ageLimit = strage;
			if (Integer.valueOf(ageLimit) < 0) {
				ageLimit = "0";
			}
			String strfollowCnt = userInfo.getString("focus");
			String strfansCnt = userInfo.getString("fans");
			String strbiFansCnt = userInfo.getString("biFans");
			String strvideoCnt = userInfo.getString("videoCnt");
			String strRole = userInfo.getString("role");
			String strOfficeTel = userInfo.getString("officeTel");

			profile.displayName = userInfo.getString("image");
			profile.profileValues.put("nickname", nickname);
			profile.profileValues.put("user_gender", gender);
			profile.profileValues.put("user_focused", strfocused);
			profile.profileValues.put("firstLocation", strfirstLocation);
			profile.profileValues.put("secondLocation", strSecondLocation);
			profile.profileValues.put("mysign", strSignture);
			profile.profileValues.put("birthday_day", strBirthDay);
			profile.profileValues.put("birthday_month", strBirthMonth);
			profile.profileValues.put("birthday_year", strBirthYear);
			profile.profileValues.put("contactEmail", strcontactEmail);
			profile.profileValues.put("qq", strqq);
			profile.profileValues.put("age", ageLimit);
			profile.profileValues.put("followCnt", VtcProfile
					.formatCount(strfollowCnt));
			profile.profileValues.put("fansCnt", VtcProfile
					.formatCount(strfansCnt));
			profile.profileValues.put("biFansCnt", VtcProfile
					.formatCount(strbiFansCnt));
			profile.profileValues.put("videoCnt", VtcProfile
					.formatCount(strvideoCnt));
			profile.profileValues.put("role", strRole);
			profile.profileValues.put("officeTel", strOfficeTel);
			profile.profileValues.put("user_fansed", strfansed);
			// Creates coverPath as a directory when it is absent, then caches the raw JSON
			// response in infoFilePath.
			File file = new File(profile.coverPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileUtils.writeFile(new File(profile.infoFilePath), userInfo
					.toString());
			tmp = "" + profile.displayName;
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress(new Integer[] { VtcProfile.albumRequestCode });
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		profile.showProgressDialog();
		hasError = false;
	}
}

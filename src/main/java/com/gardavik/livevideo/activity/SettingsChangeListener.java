/*
 * Reacts to changes on the settings screen by preference key; the return value tells the
 * preference framework whether to store the new value. Share modes "1" and "2" are written
 * straight into a named preferences file. "3" downloads the user's circles and opens a
 * multi-choice dialog, and any other share value opens a password dialog; these two paths return
 * false, so the framework does not store the value. The circle data is kept in fields of this
 * listener, and the dialog listeners built here receive this object.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsChangeListener implements
		Preference.OnPreferenceChangeListener {
	/**
	 * Reset at the start of every call and returned at the end; true lets the framework persist
	 * the value.
	 */
	boolean changed;
	List circles;
	/**
	 * circleNames, circleIds and checked are parallel arrays indexed by dialog row, rebuilt on
	 * each successful circle load.
	 */
	String[] circleNames;
	String[] circleIds;
	boolean[] checked;
    final Settings settings;

    SettingsChangeListener(Settings paramSettings) {
        this.settings = paramSettings;
	}

    public final boolean onPreferenceChange(Preference paramPreference,
                                            Object paramObject) {
		// Keys not handled below, and share values other than 1 and 2, leave this false.
		this.changed = false;
		String key = paramPreference.getKey();
		if (key.equals("ShareModel")) { //分享模式
			if (paramObject.equals("1")) {
                // The preferences handle is reopened by file name in private mode before each
                // write and stored back on Settings.
                this.settings.preferences = this.settings.getSharedPreferences("com.gardavik.livevideo_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor localEditor3 = this.settings.preferences
						.edit();
				localEditor3.putString("ShareModel", "1");
				// commit writes synchronously, before the success toast is shown.
				localEditor3.commit();
				this.changed = true;
                Settings.showToast(this.settings,this.settings.getString(R.string.setting_success));
			} else if (paramObject.equals("2")) {
                this.settings.preferences = this.settings.getSharedPreferences("com.gardavik.livevideo_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor localEditor2 = this.settings.preferences
						.edit();
				localEditor2.putString("ShareModel", "2");
				localEditor2.commit();
				this.changed = true;
                Settings.showToast(this.settings,this.settings.getString(R.string.setting_success));
			} else {
				if (paramObject.equals("3")) { // 分享到圈子
                    final ProgressDialog localProgressDialog = new ProgressDialog(this.settings);
					localProgressDialog
                            .setMessage(this.settings.getString(R.string.loading_circles));
					localProgressDialog.setCancelable(false);
					localProgressDialog.show();
					try {
						// A fresh list on each change, so circles from an earlier attempt never
						// mix in.
						this.circles = new ArrayList();
						GlobalConfig localAppConfig3 = this.settings.appConfig;
						// The circle list comes from a fixed path on port 8080 of the configured
						// server address and is fetched inside this callback while the
						// non-cancelable dialog is up.
						String url = "http://" + GlobalConfig.getServerIp()
								+ ":8080/LiveVideoServer/"
								+ "ajx/getmycirclelist.do";
						HttpGet localHttpGet = new HttpGet(url);
						HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(
								localHttpGet);
						if (localHttpResponse != null) {
                            localHttpResponse.getStatusLine()
									.getStatusCode();
						}

                        // A reply without a circles array, or an entry missing circleId or
                        // circleName, throws into the catch, which shows get_circle_failed and
                        // returns false.
                        String response = EntityUtils.toString(localHttpResponse
								.getEntity(), "UTF-8").trim();
						JSONObject localJSONObject = new JSONObject(response);
                        JSONArray localJSONArray = localJSONObject.getJSONArray("circles");
                        // 读取圈子id与圈子名称
                        for (int j = 0; j < localJSONArray.length(); j++) {
                            JSONObject localJSONObject1 = (JSONObject) localJSONArray.opt(j);
                            String circleId = localJSONObject1.getString("circleId");
                            String circleName = localJSONObject1.getString("circleName");
                            // Read back below: getKey fills circleIds and getValue fills
                            // circleNames.
                            SettingItem localItem = new SettingItem(this.settings, circleId, circleName);
                            this.circles.add(localItem);
                        }
					} catch (Exception ex) {
						ex.printStackTrace();
                        Settings.showToast(this.settings,this.settings
                                        .getString(R.string.get_circle_failed));
						localProgressDialog.dismiss();
						return false;
					}
					localProgressDialog.dismiss();
					// An empty circles array is treated like a failed load.
					if (this.circles.size() == 0) {
                        Settings.showToast(this.settings, this.settings
                                .getString(R.string.get_circle_failed));
                        return false;
					}

	                this.circleNames = new String[this.circles.size()];
					this.circleIds = new String[this.circles.size()];
					this.checked = new boolean[this.circles.size()];
					for (int j = 0; j < circleNames.length; j++) {
                        this.circleNames[j] = ((SettingItem) this.circles
								.get(j)).getValue();
                        this.circleIds[j] = ((SettingItem) this.circles.get(j))
								.getKey();
						// Every row starts unchecked, so the dialog opens with nothing selected.
						this.checked[j] = false;

					}
	                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.settings);
					localBuilder.setTitle(R.string.share_to_circle_title);
					// The same checked array is passed to the dialog and updated by
					// ShareCircleChoiceListener, so it follows the user's picks.
					localBuilder.setMultiChoiceItems(this.circleNames, checked,
	                        new ShareCircleChoiceListener(this));
	                localBuilder.setPositiveButton(R.string.confirm,
	                        new CircleSelectListener(this));
					localBuilder.create().show();
				} else {
                    // Any share value other than 1, 2 or 3 lands here and asks for a watch
                    // password through the inflated dialog layout.
                    View localView = LayoutInflater.from(this.settings)
                            .inflate(R.layout.dialog, null);
					new AlertDialog.Builder(this.settings)
                            .setTitle(
                                    this.settings
                                            .getString(R.string.set_watch_password))
							.setView(localView)
							.setPositiveButton(R.string.setTitle_OK,
                                    new PasswordSetListener(this, localView))
							.setNegativeButton(R.string.setTitle_Cancel, null)
							.create().show();
				}
			}
		} else if (key.equals("direct_broadcast")) { // 是否直接观看自己直播视频
			// The user-id preference can be edited only while direct broadcast is on.
			if (((Boolean) paramObject).booleanValue()) {
                this.settings.directBroadcastUserIdPref.setEnabled(true);
            } else {
                this.settings.directBroadcastUserIdPref.setEnabled(false);
            }
			this.changed = true;
		} else if (key.equals("direct_broadcast_userid")) { //指定观看视频用户ID
            // The summary echoes the new user id, and returning true stores it.
            this.settings.directBroadcastUserIdPref.setSummary(paramObject.toString());
			this.changed = true;
		} else if (key.equals("xmpp_notice")) { //XMPP通知
			// Only switching notices off shows a toast; both directions are accepted.
			if (!((Boolean) paramObject).booleanValue())
                Settings.showToast(this.settings,this.settings.getResources().getString(
						R.string.close_xmpp_notice));
			this.changed = true;
		} else if (key.equals("server_copy")) { //服务器备份
			// Turning backup off opens a confirmation dialog, but the method returns true at once,
			// so the off value is stored before the user answers.
			if (!((Boolean) paramObject).booleanValue()) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.settings);
				localBuilder.setTitle(this.settings.getResources().getString(
						R.string.notice_title));
				localBuilder.setMessage(this.settings.getResources().getString(
						R.string.server_copy_notice));
				localBuilder
						.setOnCancelListener(new CheckBoxRestoreCancelListener(
								this));
				localBuilder.setPositiveButton(R.string.confirm,
						new SettingsEmptyClickListener(this));
				localBuilder.setNegativeButton(R.string.cancel,
						new CheckBoxRestoreClickListener(this));
				localBuilder.show();
			}
			this.changed = true;
		}
		return this.changed;
	}
}

/*
 * Preference screen loaded from an XML resource. Changes to the share model, notice, server copy,
 * direct broadcast and direct broadcast user id preferences all go to one SettingsChangeListener
 * built with this activity. On creation it shows the stored server IP and nickname as summaries
 * and fills the local video quality labels from the "resolutions" extra. It enables the direct
 * broadcast user id field only when the direct broadcast checkbox is checked. Back returns
 * RESULT_OK to the caller. Static getters turn the hardware decode and encode preferences into 1/0
 * flags.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

public class Settings extends PreferenceActivity {
	GlobalConfig appConfig;
	private String nickname = null;
	private String serverIp = null;
	SharedPreferences preferences;

	CheckBoxPreference serverCopyPref;
	CheckBoxPreference directBroadcastPref;
	EditTextPreference directBroadcastUserIdPref;
	/**
	 * One listener is shared by all five preferences listed above.
	 */
	private Preference.OnPreferenceChangeListener preferenceChangeListener= new SettingsChangeListener(this);

	static void showToast(Settings settings, String text) {
		Toast.makeText(settings, text, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance();
		GlobalConfig.pushActivity(this);
		addPreferencesFromResource(R.layout.settings);
		appConfig = (GlobalConfig) getApplicationContext();
		Preference sharePreference = findPreference("ShareModel");
		sharePreference.setOnPreferenceChangeListener(preferenceChangeListener);
		
		Preference notice= findPreference("xmpp_notice");
		notice.setOnPreferenceChangeListener(preferenceChangeListener);
		
		// The file name is the package name plus "_preferences", the default store that
		// PreferenceActivity writes to, so these reads see the values edited on this screen.
		preferences = getSharedPreferences("com.gardavik.livevideo_preferences",Context.MODE_PRIVATE);
		nickname = preferences.getString("username_nickname",
				null);
		serverIp = preferences.getString("serverIP_title",
				"");
		// serverIp falls back to "", and a missing nickname (null) leaves that summary empty.
		findPreference("serverIP_title").setSummary(serverIp);
		findPreference("username_nickname").setSummary(nickname);

		// The "resolutions" extra is required. setEntries changes only the displayed labels, while
		// the stored values come from the XML.
		String[] resolutions1 = getIntent().getExtras().getStringArray(
				"resolutions");

		ListPreference localVideoQualityPref = (ListPreference) findPreference("local_video_quality");
		localVideoQualityPref.setEntries(resolutions1);
		
		serverCopyPref = (CheckBoxPreference)findPreference("server_copy");
		serverCopyPref.setOnPreferenceChangeListener(preferenceChangeListener);
		
		directBroadcastPref = (CheckBoxPreference)findPreference("direct_broadcast");
		directBroadcastPref.setOnPreferenceChangeListener(preferenceChangeListener);
		directBroadcastUserIdPref = (EditTextPreference)findPreference("direct_broadcast_userid");
		directBroadcastUserIdPref.setOnPreferenceChangeListener(preferenceChangeListener);
		String directDirectUserIdText = directBroadcastUserIdPref.getText();
		// A blank or missing user id leaves the summary defined in the XML.
		if(directDirectUserIdText!=null&& !directDirectUserIdText.trim().equals("")){
			directBroadcastUserIdPref.setSummary(directBroadcastUserIdPref.getText());
		}
		// The user id field is disabled only when the checkbox exists and is unchecked, and
		// enabled in every other case.
		if(directBroadcastPref!=null && !directBroadcastPref.isChecked()){
			directBroadcastUserIdPref.setEnabled(false);
		}else{
			directBroadcastUserIdPref.setEnabled(true);
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance();
		GlobalConfig.popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with RESULT_OK and consumes the key, and every other key falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Settings.this.setResult(RESULT_OK, new Intent(this,
					MainActivity.class));
			this.finish();
			return true;
		}
		 
		return super.onKeyDown(keyCode, event);
	}

	// Restart the current activity
	public final void restartActivity() {
		// Reuses the launching intent and suppresses the transition on both the finish and the
		// start, so the screen appears to reload in place.
		Intent mIntent = this.getIntent();
		overridePendingTransition(0, 0);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.finish();
		overridePendingTransition(0, 0);
		startActivity(mIntent);
	}

	public static int getHardDecode(){
		// Defaults to true, so this returns 1 unless the user has turned hardware decoding off;
		// getHardCode defaults to false and so returns 0.
		boolean hardDecode = ((SharedPreferences) AppConfig
				.getSharedValue(6)).getBoolean(
				"hard_decode", true);
		return hardDecode?1:0;
	}
	
	public static int getHardCode(){
		boolean hardCode = ((SharedPreferences) AppConfig
				.getSharedValue(6)).getBoolean(
				"hard_code", false);
		return hardCode?1:0;
	}
}

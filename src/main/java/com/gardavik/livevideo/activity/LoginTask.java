/*
 * Runs the login request off the UI thread and reacts to its integer result on the UI thread. It
 * registers itself as the AuthHttpClient listener so the client can call onResponse with the
 * server's reply, which is saved to the activity's preferences. Result 0 shows a no-network dialog
 * and 2 a bad-credentials dialog. Result 1 opens the next screen, starts XmppService and closes
 * the login activity; other values only dismiss the spinner.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.http.LoginCallback;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.RankedItem;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.utils.CallSession;
import com.gardavik.model.ChannelInfo;

final class LoginTask extends AsyncTask implements LoginCallback {

	final LoginClickListener loginClickListener;
	
	LoginTask(LoginClickListener loginClickListener) {
		this.loginClickListener = loginClickListener;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The listener is set before login is called so that a reply arriving during the call
		// reaches onResponse.
		AuthHttpClient.getInstance().setListener(this);
        return AuthHttpClient.getInstance().login(loginClickListener.activity.username, loginClickListener.activity.password);
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer resultInt = (Integer) result;
		// Only a success result keeps the listener registered; onResponse clears it itself.
		if(1 != resultInt) AuthHttpClient.getInstance().setListener(null);
		// If the login screen has closed in the meantime, nothing further happens and the progress
		// dialog is left alone.
		if(loginClickListener.activity == null || loginClickListener.activity.isFinishing()) {
			Log.e("LoginActivity", "activity is null or is finished,return");
			return;
		}
		loginClickListener.activity.progressDialog.dismiss();
		if(0 == resultInt) {
			CommonDialogActivity.showDialog(loginClickListener.activity, "login_failed", 
					loginClickListener.activity.getString(R.string.login_fail_for_no_network), 
					1, null); 
		} else if(2 == resultInt) {
			CommonDialogActivity.showDialog(loginClickListener.activity, "login_failed", 
					loginClickListener.activity.getString(R.string.username_pwd_error), 
					1, null); 
		} else if(1 == resultInt) {
			Intent intent = new Intent();
			// A login started from a picture share forwards the original extras to
			// SharePictureActivity as an ACTION_SEND intent; any other source opens
			// MainFragmentActivity.
			if (loginClickListener.activity.fromSource != null 
					&& loginClickListener.activity.fromSource.equals("sharePicture")) {
				intent.setClass(loginClickListener.activity, SharePictureActivity.class);
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtras(loginClickListener.activity.extras);
			} else {
				intent.setClass(loginClickListener.activity, MainFragmentActivity.class);
			}
			// Both global flags are reset for the new session before the next screen starts.
			GlobalConfig.getInstance().debugEnabled = false;
			GlobalConfig.getInstance().inCall = false;
			loginClickListener.activity.startActivity(intent);
			// 登陆成功，启动后台Service服务
			Intent intentService = new Intent(loginClickListener.activity, XmppService.class);
			loginClickListener.activity.startService(intentService);
			loginClickListener.activity.finish();
		}
	}

	@Override
	public void onResponse(String response) {
		// A null parse result means the reply could not be read, so nothing is saved and the
		// listener is cleared.
		ChannelInfo user = LoginActivity.parseUserInfo(response);
		if(user == null) {
    		Log.e("LoginActivity", "get user info failed");
    		AuthHttpClient.getInstance().setListener(null);
    		return;
    	}
		// Stores the user's fields under fixed keys, including the entered password and the
		// current STUN and TURN addresses. The rank comes from casting the ChannelInfo to
		// RankedItem, and commit writes synchronously.
		SharedPreferences.Editor editor = loginClickListener.activity.preferences.edit();
        editor.putString("username_title", user.getTitle());
        editor.putString("username_nickname", user.getUrl());
        editor.putString("password_title", loginClickListener.activity.password);
        editor.putString("uoid", user.getLabel());
        editor.putString("portrait", user.getPath());
        editor.putInt("vendor", ((RankedItem)user). getRank());
        editor.putString("stun_server_addr", CallSession.stunServer);
        editor.putString("turn_server_addr", CallSession.turnServer);
        editor.commit();
		AuthHttpClient.getInstance().setListener(null);
	}
	
}

/*
 * Opens the forgotten-password or registration screen from links on the login screen. Only the
 * registration link finishes the login activity, so back from the password screen returns to
 * login, while back from registration does not.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;

final class LoginLinkClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginLinkClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.forget_password_text:
			intent.setClass(activity, FindPwdActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.register_text:
			intent.setClass(activity, RegisterActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Validates the trimmed username and password from the login screen and shows an error dialog,
 * stopping, on empty input or input containing a space. Otherwise it shows a non-cancelable
 * spinner and starts LoginTask, which reads the credentials from the activity fields set here.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.gardavik.livevideo.R;

final class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Stored on the activity because LoginTask reads them from there, not from the edit boxes.
		activity.username = activity.usernameEdit.getText().toString().trim();
		activity.password = activity.passwordEdit.getText().toString().trim();
		if(activity.username == null || activity.password == null || "".equals(activity.username) || "".equals(activity.password)) {
			CommonDialogActivity.showDialog(activity, "login_failed", activity.getString(R.string.no_username_password), 
					1, null);
			return;
		}
		if(RegisterActivity.containsSpace(activity.username) || RegisterActivity.containsSpace(activity.password)) {
			CommonDialogActivity.showDialog(activity, "login_failed", activity.getString(R.string.username_pwd_error), 
					1, null);
			return;
		}
		
		// Kept on the activity so LoginTask can dismiss it when the request finishes; because it
		// cannot be cancelled, the user waits for the result.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setTitle(activity.getString(R.string.login_to_server));
		activity.progressDialog.setIcon(null);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		new LoginTask(this).execute(new String[0]);
	}
	
	
}

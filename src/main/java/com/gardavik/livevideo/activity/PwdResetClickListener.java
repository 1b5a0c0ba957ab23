/*
 * Handles clicks on the password reset screen. The back bar finishes the activity. The confirm
 * button validates the new password and shows an error dialog if validatePassword returns a
 * message; otherwise it starts a ResetPasswordTask.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class PwdResetClickListener implements View.OnClickListener {
	
	final PwdResetActivity activity;
	
	PwdResetClickListener(PwdResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.title_bar_navigation_layout:
				
				activity.finish();
				
				break;
				
			case R.id.reset_pwd_confirm:		
				String newPassword = activity.newPasswordInput.getText().toString();
				
				String errorMessageString = PwdResetActivity.validatePassword(activity, newPassword);
				if (errorMessageString != null) {
					CommonDialogActivity.showDialog(activity, "find_pwd_failed_by_email", errorMessageString, 1, null);
					return;
				}
				
				// Arguments are passed as {telephone, new password}, together with the byte 0.
				new ResetPasswordTask(activity, (byte) 0).execute(new String[] { activity.telephone, newPassword });
				
				break;

				
			default:
				break;
		}

	}

}

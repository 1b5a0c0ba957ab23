/*
 * Handles clicks on the find-password screen by view id. Mode 0 recovers by phone with an SMS code
 * and mode 1 by email, and the two radio layouts switch mode, restyle both buttons and update the
 * account hint. The get-code button validates the phone, then starts SendSmsTask and the
 * countdown. Confirm either checks the code with CaptchaVerifyTask or sends a reset email with
 * SendResetEmailTask.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;

final class FindPwdClickListener implements View.OnClickListener {
	final FindPwdActivity activity;

	FindPwdClickListener(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_pwd_radio0_layout:
			// Acting only on a real change avoids restyling and a hint update when the selected
			// option is tapped again.
			if (activity.mode != 0) {
				activity.mode = 0;
				activity.radio0Button
						.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.findpwd_radiobtn_selected));
				activity.radio0Button.setTextColor(activity.getResources()
						.getColor(R.color.white));
				activity.radio1Button.setBackgroundDrawable(null);
				activity.radio1Button.setTextColor(activity.getResources()
						.getColor(R.color.text_zangqing));
				activity.updateAccountHint();
			}
			break;
		case R.id.find_pwd_radio1_layout:
			if (activity.mode != 1) {
				activity.mode = 1;
				activity.radio0Button.setBackgroundDrawable(null);
				activity.radio0Button.setTextColor(activity.getResources()
						.getColor(R.color.text_zangqing));
				activity.radio1Button
						.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.findpwd_radiobtn_selected));
				activity.radio1Button.setTextColor(activity.getResources()
						.getColor(R.color.white));
				activity.updateAccountHint();
			}
			break;
		case R.id.title_bar_navigation_layout:
			activity.finish();
			break;
		case R.id.get_verify_code:
			String accountStr = activity.accountEdit.getText().toString();

			// validate phone
			String error = RegisterActivity.validatePhone(accountStr,
					activity);
			// A non-null string from the validator is the message to show, and no SMS is
			// requested.
			if (error != null) {
				CommonDialogActivity.showDialog(activity,
						"find_pwd_failed_by_email", error, 1, null);
				return;
			}

			// send the verify code by SMS and start the countdown
			new SendSmsTask(activity, (byte) 0).execute(new String[] { accountStr });
			// Setting 100 and then posting the countdown runnable without delay starts the button
			// countdown at once, alongside the SMS request.
			activity.countdown = 100;
			activity.handler.post(activity.countdownRunnable);
			break;
		case R.id.find_pwd_confirm:
			if (activity.mode == 0) {
				String captchaStr = activity.verifyCodeEdit.getText()
						.toString();
				// Only a code of exactly six characters is sent for verification; anything else
				// shows the verify-code error.
				if ((captchaStr == null)
						|| (captchaStr.length() != 6)) {
					CommonDialogActivity.showDialog(
							activity,
							"find_pwd_failed_by_email",
							activity.getString(R.string.verify_code_error), 1,
							null);
					return;
				}
				// verify the captcha
				new CaptchaVerifyTask(activity, (byte) 0).execute(new String[] { captchaStr });
			} else if (activity.mode == 1) {
				String email = activity.accountEdit.getText().toString();
				error = RegisterActivity.validateEmail(email, activity);
				if (error != null) {
					CommonDialogActivity.showDialog(activity,
							"find_pwd_failed_by_email", error, 1, null);
					return;
				}
				// The address sent is the account field's text, the same text just validated as
				// email.
				new SendResetEmailTask(activity, (byte) 0).execute(new String[] { activity.accountEdit.getText()
						.toString() });
			}
			break;
		}
	}
}

/*
 * Lets a user recover a password through a bound phone number with a verify code, or through a
 * bound email. Two clickable rows act as radio buttons: each swaps the compound drawables, sets
 * mode and calls updateAccountHint, which shows the verify-code row only for phone. A one-second
 * countdown posted on handler disables the get-code button while it runs. onCreate replaces
 * clickListener and countdownRunnable with FindPwdClickListener and VerifyCodeCountdown before any
 * view is wired, so the views and handler use those objects.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.listener.FocusHintListener;

public class FindPwdActivity extends Activity {
	LinearLayout radio0Layout;
	Button radio0Button;
	LinearLayout radio1Layout;
	Button radio1Button;
	RelativeLayout navigationLayout;
	ImageView navigationButton;
	RelativeLayout searchLayout;
	TextView titleView;
	EditText accountEdit;
	LinearLayout verifyCodeLayout;
	EditText verifyCodeEdit;
	Button getVerifyCodeButton;

	// 0: find by phone number, 1: find by email
	int mode = 0;

	/**
	 * Seconds left on the get-code button; 100 means idle. Each tick decrements before displaying,
	 * so the first label shown is 99 s.
	 */
	int countdown = 100;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_bar_navigation_layout: {
				finish();
				break;
			}
			// Choosing phone cancels any pending tick and resets the counter and label, so the
			// get-code button can be used at once.
			case R.id.find_pwd_radio0_layout: {
				Drawable checkedDraw = getResources().getDrawable(
						R.drawable.registered_radio_on);
				Drawable unCheckedDraw = getResources().getDrawable(
						R.drawable.registered_radio_off);
				// setCompoundDrawables draws nothing without bounds, so each drawable first gets
				// its minimum width and height.
				checkedDraw.setBounds(0, 0, checkedDraw.getMinimumWidth(),
						checkedDraw.getMinimumHeight());
				unCheckedDraw.setBounds(0, 0, unCheckedDraw.getMinimumWidth(),
						unCheckedDraw.getMinimumHeight());
				radio0Button.setCompoundDrawables(checkedDraw, null, null,
						null);
				radio1Button.setCompoundDrawables(unCheckedDraw, null, null,
						null);
				getVerifyCodeButton.setTextColor(getResources().getColor(
						R.color.orange_custom));
				mode = 0;
				handler.removeCallbacks(countdownRunnable);
				countdown = 100;
				getVerifyCodeButton.setText(getString(R.string.get_verify_code));
				getVerifyCodeButton.setEnabled(true);
				updateAccountHint();
				break;
			}
			case R.id.find_pwd_radio1_layout: {
				Drawable checkedDraw = getResources().getDrawable(
						R.drawable.registered_radio_on);
				Drawable unCheckedDraw = getResources().getDrawable(
						R.drawable.registered_radio_off);
				checkedDraw.setBounds(0, 0, checkedDraw.getMinimumWidth(),
						checkedDraw.getMinimumHeight());
				unCheckedDraw.setBounds(0, 0, unCheckedDraw.getMinimumWidth(),
						unCheckedDraw.getMinimumHeight());
				radio1Button.setCompoundDrawables(checkedDraw, null, null,
						null);
				radio0Button.setCompoundDrawables(unCheckedDraw, null, null,
						null);
				mode = 1;
				updateAccountHint();
				break;
			}
			// The countdown starts only once an account is entered; post runs the first tick right
			// away.
			case R.id.get_verify_code: {
				if (accountEdit.getText().length() <= 0) {
					CommonDialogActivity.showDialog(FindPwdActivity.this,
							"common_dialog", getString(R.string.input_account),
							1, "");
				} else {
					handler.post(countdownRunnable);
				}
				break;
			}
			// Only validates: an account is always required, and a verify code only in phone mode;
			// nothing is sent here.
			case R.id.find_pwd_confirm: {
				if (accountEdit.getText().length() <= 0) {
					CommonDialogActivity.showDialog(FindPwdActivity.this,
							"common_dialog", getString(R.string.input_account),
							1, "");
				} else if (mode == 0 && verifyCodeEdit.getText().length() <= 0) {
					CommonDialogActivity.showDialog(FindPwdActivity.this,
							"common_dialog", getString(R.string.input_verify_code),
							1, "");
				}
				break;
			}
			}
		}
	};

	/**
	 * Created on the main thread along with the activity, so every tick runs on the UI thread and
	 * may update the button.
	 */
	Handler handler = new Handler();
	Runnable countdownRunnable = new Runnable() {

		public void run() {
			countdown--;
			// Trace: starting from 100, the first run shows 99 s and each later run one less, a
			// second apart. The run that reaches 0 re-enables the button and restores 100 and its
			// label.
			if (countdown > 0) {
				getVerifyCodeButton.setText(countdown + " s");
				getVerifyCodeButton.setEnabled(false);
				handler.postDelayed(this, 1000);
			} else {
				getVerifyCodeButton.setTextColor(getResources().getColor(
						R.color.orange_custom));
				getVerifyCodeButton.setEnabled(true);
				countdown = 100;
				getVerifyCodeButton.setText(getString(R.string.get_verify_code));
			}
		}
	};

	// Shows the account hint and verify code row for the current mode
	void updateAccountHint() {
		switch (mode) {
		case 0:
			accountEdit.setHint(getString(R.string.bound_phone_number));
			verifyCodeLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			accountEdit.setHint(getString(R.string.bound_email));
			verifyCodeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The named listener and countdown are the ones that send the recovery requests.
		clickListener = new FindPwdClickListener(this);
		countdownRunnable = new VerifyCodeCountdown(this);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_pwd_layout);

		navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_layout);
		navigationButton = (ImageView) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_btn);
		navigationButton.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_back));
		navigationLayout.setOnClickListener(clickListener);

		searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_search_layout);
		// This screen has no title-bar action, so the right-hand slot is hidden.
		searchLayout.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.main_title_bar).findViewById(
				R.id.title);
		titleView.setText(getResources().getString(R.string.forget_password));

		radio0Layout = (LinearLayout) findViewById(R.id.find_pwd_radio0_layout);
		radio0Layout.setOnClickListener(clickListener);
		radio0Button = (Button) findViewById(R.id.find_pwd_radio0);

		radio1Layout = (LinearLayout) findViewById(R.id.find_pwd_radio1_layout);
		radio1Layout.setOnClickListener(clickListener);
		radio1Button = (Button) findViewById(R.id.find_pwd_radio1);

		accountEdit = (EditText) findViewById(R.id.bound_account);
		accountEdit.setOnFocusChangeListener(new FocusHintListener());
		verifyCodeLayout = (LinearLayout) findViewById(R.id.verify_code_layout);
		verifyCodeEdit = (EditText) findViewById(R.id.input_verify_code);
		verifyCodeEdit.setOnFocusChangeListener(new FocusHintListener());
		getVerifyCodeButton = (Button) findViewById(R.id.get_verify_code);
		getVerifyCodeButton.setOnClickListener(clickListener);
		Button confirmButton = (Button) findViewById(R.id.find_pwd_confirm);
		confirmButton.setOnClickListener(clickListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}

}

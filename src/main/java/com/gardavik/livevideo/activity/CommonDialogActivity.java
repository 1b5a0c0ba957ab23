/*
 * Shows a message activity whose title, layout and buttons are chosen from intent extras written
 * by showDialog. Callers pass a type string, message text, button count and extra info to
 * showDialog, and onCreate reads the same keys back. It picks the common_dialog1 layout for
 * media_description and common_dialog for every other type, then styles the buttons for that type.
 * The activity registers itself with GlobalConfig in onCreate and unregisters in onDestroy, so the
 * two calls stay paired.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

/**
 * Generic one- or two-button message dialog. The dialogType extra picks the title and the layout.
 * Both buttons close it; confirm acts first as CommonDialogClickListener says.
 */
public class CommonDialogActivity extends Activity {
	/**
	 * Set from the dialogType extra; stays null when the bundle or the extra is missing.
	 */
	String dialogType = null;
	String extraInfo = null;

	/**
	 * Closes on either button id, but onCreate replaces this field with a
	 * CommonDialogClickListener before any button is wired, so the buttons get that listener
	 * instead.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.dialog_cancel:
			case R.id.dialog_confirm: {
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The named listener is the one that acts on confirm before closing.
		clickListener = new CommonDialogClickListener(this);
		// Pushed before the early returns below, so even a dialog missing its extras is still
		// popped in onDestroy.
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = getIntent().getExtras();
		// Without extras or a type, onCreate returns before setContentView, so no layout is shown.
		if (bundle == null) {
			Log.e("CommonDialogActivity", "bundle is null");
			return;
		}
		dialogType = bundle.getString("dialogType");
		if (dialogType == null) {
			Log.e("CommonDialogActivity", "dialogType is null");
			return;
		}

		String messageBody = bundle.getString("messageBody");
		extraInfo = bundle.getString("extraInfo");

		// Defaults to 2 when the caller gives no count; only the value 1 changes the buttons
		// below, and any other number leaves both shown.
		int buttonNum = bundle.getInt("buttonNum", 2);
		TextView titleTV = null;
		TextView messageTV = null;
		Button cancelBtn = null;
		Button confirmBtn = null;

		// Only media_description uses the alternate layout; both layouts must define the same view
		// ids, because the lookups and calls below assume every view exists.
		if(dialogType.equals("media_description")){
			setContentView(R.layout.common_dialog1);
		}else{
			setContentView(R.layout.common_dialog);
		}
		titleTV = (TextView) findViewById(R.id.dialog_title);
		messageTV = (TextView) findViewById(R.id.message_body);
		messageTV.setText(messageBody);
		cancelBtn = (Button) findViewById(R.id.dialog_cancel);
		cancelBtn.setOnClickListener(clickListener);

		confirmBtn = (Button) findViewById(R.id.dialog_confirm);
		// Confirm is labelled login_ok by default; only the email-success case relabels it.
		confirmBtn.setText(getString(R.string.login_ok));
		confirmBtn.setOnClickListener(clickListener);

		// Each branch sets its own title; common_dialog keeps the layout's title, and a type
		// matching no branch keeps that title and both buttons. With buttonNum 1, most types hide
		// the confirm row and restyle cancel as an orange button with white confirm text.
		if (dialogType.equals("register_faield")) {
			titleTV.setText(getString(R.string.register_failed));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		} else if (dialogType.equals("find_pwd_failed_by_email")) {
			titleTV.setText(getString(R.string.find_password));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		} else if (dialogType.equals("find_pwd_success_by_email")) {
			titleTV.setText(getString(R.string.find_password));
			// The email-success case is the exception: with one button it hides the cancel row
			// instead and keeps confirm, labelled go_to_email.
			if (buttonNum == 1) {
				findViewById(R.id.dialog_cancel_layout).setVisibility(
						View.GONE);
				confirmBtn.setText(getString(R.string.go_to_email));
			}
		}else if (dialogType.equals("login_failed")) {
			titleTV.setText(getString(R.string.login_failed));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		} else if(dialogType.equals("common_dialog")) {
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		}else if(dialogType.equals("media_description")){
			titleTV.setText(getString(R.string.media_description));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
			
		}else if(dialogType.equals("invalid_birthday")) {
			titleTV.setText(getString(R.string.birth_fail));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		}else if(dialogType.equals("invalid_QQ")) {
			titleTV.setText(getString(R.string.QQ_fail));
			if (buttonNum == 1) {
				findViewById(R.id.dialog_confirm_layout)
						.setVisibility(View.GONE);
				cancelBtn.setText(getString(R.string.confirm));
				cancelBtn.setTextColor(Color.WHITE);
				cancelBtn.setBackgroundColor(getResources().getColor(
						R.color.orange_custom));
			}
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param activity
	 * @param dialogType
	 *            对话框类型
	 * @param messageBody
	 *            显示的消息
	 * @param buttonNum
	 *            按钮的个数
	 * @param extraInfo
	 *            要传递的其他信息
	 */
	public static void showDialog(Context activity, String dialogType,
			String messageBody, int buttonNum, String extraInfo) {
		// The extra keys must match the ones onCreate reads; renaming a key on one side only makes
		// onCreate see null or the default.
		Intent intent = new Intent();
		intent.setClass(activity, CommonDialogActivity.class);
		intent.putExtra("dialogType", dialogType);
		intent.putExtra("messageBody", messageBody);
		intent.putExtra("buttonNum", buttonNum);
		intent.putExtra("extraInfo", extraInfo);

		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the push done in onCreate.
		GlobalConfig.getInstance().popActivity(this);
	}
}

/*
 * Acts as the click handler for the profile edit screen, where each field button opens its own
 * dialog. The dialog listeners keep a reference back to this object to reach the activity and the
 * shared selectedIndex. The back bar returns RESULT_OK and finishes. VTC1, VTC6, VTC7 and VTC8
 * open a text dialog confirmed by FieldConfirmListener, and VTC2 opens a two-item gender choice.
 * VTC3 resets the location flags and opens the location dialog, and VTC5 opens a date picker
 * seeded from the button's yyyyMMdd text.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardavik.livevideo.R;

import java.util.Calendar;

final class ProfileFieldClickListener implements View.OnClickListener {
	
	final ProfileEdit activity;
	
	/**
	 * Written by GenderChoiceListener and read by GenderConfirmListener; it starts at -1, meaning
	 * no item tapped.
	 */
	int selectedIndex;
	
	ProfileFieldClickListener(ProfileEdit activity) {
		this.activity = activity;
		selectedIndex = -1;
	}

	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		
		AlertDialog dialog;
		Calendar calendar;
		
		switch (id) {
			case R.id.title_bar_navigation_layout:
				Intent intent = new Intent(activity, VtcProfile.class);
				activity.setResult(Activity.RESULT_OK, intent);
				
				activity.finish();
				break;
				
			case R.id.VTC1: //name
			case R.id.VTC6: //email
			case R.id.VTC7: //QQ
			case R.id.VTC8: //signature
				
				// A new EditText is made for each dialog and stored on the activity, because
				// FieldConfirmListener and SignatureTextWatcher read it through
				// activity.inputText.
				activity.inputText = new EditText(activity);
				activity.inputText.setBackgroundResource(R.drawable.edit_text_bg);
				
				Button button = (Button)activity.findViewById(id);
				activity.inputText.setText(button.getText());
				activity.inputText.setTextColor(activity.getResources().getColor(R.color.black));
				// Puts the cursor at the end of the pre-filled text.
				activity.inputText.setSelection(activity.inputText.length());
				
				dialog = new AlertDialog.Builder(activity).setPositiveButton(activity.getString(R.string.confirm),
						new FieldConfirmListener(this, id)).setNegativeButton(activity.getString(R.string.cancel),null).create();

				switch (v.getId()) {
					case R.id.VTC1:
						dialog.setTitle(activity.getString(R.string.profile_name));
						break;
						
					case R.id.VTC6:
						dialog.setTitle(activity.getString(R.string.profile_email));
						break;
						
					case R.id.VTC7:
						dialog.setTitle(activity.getString(R.string.profile_qq));
						break;						
						
					case R.id.VTC8:							
						// Only the signature field gets the watcher that limits length.
						activity.inputText.addTextChangedListener(activity.inputWatcher);
						dialog.setTitle(activity.getString(R.string.profile_mysign) + "(" + activity.getString(R.string.sign_limited) + ")");
						break;
						
				}
				
				dialog.setView(activity.inputText);				
				dialog.show();
				
				break;
			case R.id.VTC2:
				final String[] items = {activity.getString(R.string.man),activity.getString(R.string.woman)}; 
				
				// Empty text or the woman label preselects item 1, and anything else preselects
				// item 0. Empty text also sets pendingFlag, so GenderConfirmListener fills in item
				// 1 even if confirm is pressed without a tap.
				String tempText = (String)activity.genderButton.getText();
				int defaultIndex = 0;
				activity.pendingFlag = false;
				if (tempText == null || tempText.length() == 0 || tempText.equals(activity.getString(R.string.woman))) {
					defaultIndex = 1;
					if (tempText == null || tempText.length() == 0) {
						activity.pendingFlag = true;
					}
				} else {
					defaultIndex = 0;
				}
				
				dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, defaultIndex, new GenderChoiceListener(this))
				.setPositiveButton(activity.getString(R.string.confirm), new GenderConfirmListener(this, id, items))
				.setNegativeButton(activity.getString(R.string.cancel), null).create();
				
				dialog.setTitle(activity.getString(R.string.profile_gender));
				dialog.show();
				
				break;
			case R.id.VTC3:
				activity.genderEdited = false;
				activity.photoEdited = false;
				// Seeds the static province index with 3, the same default LocationConfirmListener
				// falls back to. Clearing both flags lets that listener tell whether a province or
				// city was selected after this point.
				ProfileEdit.counter = 3;	//Default province
				ProfileEdit.showLocationDialog(activity,activity);
				break;
				
			case R.id.VTC5:
				Button birthdayButton = (Button)activity.findViewById(id);
				String birthday = birthdayButton.getText().toString();
				calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Only an eight-character yyyyMMdd text is parsed; any other length keeps today's
				// date. Months are 1-based in the text but 0-based in DatePickerDialog, so "05"
				// becomes 4.
				if (birthday != null && birthday.length() == 8) {
					year = Integer.parseInt(birthday.substring(0, 4));
					month = Integer.parseInt(birthday.substring(4, 6));
					month--;
					day = Integer.parseInt(birthday.substring(6));
				}
				
				dialog = new DatePickerDialog(activity,new BirthdayDateSetListener(this, id),year,month,day);
				dialog.show();
				break;
				
			default:
				break;
		}
	}
}

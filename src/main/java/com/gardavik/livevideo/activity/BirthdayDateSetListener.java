/*
 * Handles a date chosen in the birthday picker that ProfileFieldClickListener opens. A date later
 * than today is rejected with a dialog. Otherwise the age in whole years is computed into the
 * activity's ageValue and the pending flag is set. The date is then written to the button as an
 * eight-digit yyyyMMdd string. saveProfile runs only when that string differs from the button's
 * current text, so picking the same date again saves nothing.
 */
package com.gardavik.livevideo.activity;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.gardavik.livevideo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final ProfileFieldClickListener clickListener;
	
	final int viewId;

	BirthdayDateSetListener(ProfileFieldClickListener clickListener, int viewId) {
		this.clickListener = clickListener;
		this.viewId = viewId;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Today is rebuilt from year, month and day alone, so the comparison ignores the time of
		// day and a birthday of today is accepted.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		Date currentDate = new Date(currentYear - 1900,currentMonth,currentDay);
		Date selectedDate = new Date(year - 1900,monthOfYear,dayOfMonth);
		
		if (currentDate.before(selectedDate)) {
			CommonDialogActivity.showDialog(clickListener.activity, "invalid_birthday", 
					clickListener.activity.getString(R.string.invalid_birthday), 1, null);
			return;
		}
		// Age starts as the year difference and drops by one if this year's birthday is still
		// ahead. For example, a year difference of 24 with the same month and a picked day of 15
		// against today's 10 gives 24, then 23.
		clickListener.activity.ageValue = currentYear - year;
		if (monthOfYear > currentMonth) {
			clickListener.activity.ageValue--;
		}
		if (monthOfYear == currentMonth && dayOfMonth > currentDay) {
			clickListener.activity.ageValue--;
		}

		// Keeps the stored age at zero or more.
		if (clickListener.activity.ageValue < 0) {
			clickListener.activity.ageValue = 0;
		}
		ProfileEdit.setPendingFlag(clickListener.activity);
		// This eight-character form is what ProfileFieldClickListener parses back to seed the
		// picker the next time it opens.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String result = format.format(selectedDate);
		Button birthdayButton = (Button)clickListener.activity.findViewById(viewId);
		if (!birthdayButton.getText().toString().equals(result)) {
			birthdayButton.setText(result);
			ProfileEdit.saveProfile(clickListener.activity);
		}
	}

}

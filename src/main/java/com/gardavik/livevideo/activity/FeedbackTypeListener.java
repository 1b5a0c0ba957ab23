/*
 * Records the label text of the checked radio button as the activity's feedback classification
 * whenever the selection changes.
 */
package com.gardavik.livevideo.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class FeedbackTypeListener implements RadioGroup.OnCheckedChangeListener {
	final FeedbackActivity activity;

	FeedbackTypeListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is re-read from the group, replacing the passed value.
		checkedId = group.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) activity
				.findViewById(checkedId);
		activity.classification = radioButton.getText().toString();
	}
}

/*
 * Runs when the confirm button of a text-field dialog is pressed. It reads the shared inputText
 * and validates it according to which button opened the dialog. On an error it shows a short toast
 * and stops; otherwise it copies the text onto that button and saves the profile.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Toast;

import com.gardavik.livevideo.R;

final class FieldConfirmListener implements DialogInterface.OnClickListener {
	
	final ProfileFieldClickListener parent;
	
	final int viewId;

	FieldConfirmListener(ProfileFieldClickListener parent, int viewId) {
		this.parent = parent;
		this.viewId = viewId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String valueString = parent.activity.inputText.getText().toString();
		
		// VTC7 must pass isQQNumber, and VTC6 and VTC1 must get a null error message back from the
		// RegisterActivity validators. Any other id, such as VTC8, is taken exactly as typed.
		if (viewId == R.id.VTC7) {
			//QQ check
			if (!ProfileEdit.isQQNumber(valueString)) {
				Toast.makeText(parent.activity, parent.activity.getString(R.string.QQ_error), Toast.LENGTH_SHORT).show();
				// Returning here leaves the button text and the profile unchanged.
				return;
			}
		} else if (viewId == R.id.VTC6) {
			//Email check
			String validString = RegisterActivity.validateEmail(valueString,parent.activity);
			if (validString != null) {
				Toast.makeText(parent.activity, validString, Toast.LENGTH_SHORT).show();
				return;
			}
			
		} else if (viewId == R.id.VTC1) {
			//Nickname check
			String validString = RegisterActivity.validateNickname(valueString,parent.activity);
			if (validString != null) {
				Toast.makeText(parent.activity, validString, Toast.LENGTH_SHORT).show();
				return;
			}				
			
		}
		
		// The button with the same id that opened the dialog receives the accepted text.
		Button button = (Button)parent.activity.findViewById(viewId);
		button.setText(valueString);
		ProfileEdit.saveProfile(parent.activity);							
	}

}

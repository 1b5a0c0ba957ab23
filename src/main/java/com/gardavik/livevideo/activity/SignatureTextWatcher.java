/*
 * Caps the signature text at 70 as measured by ProfileEdit.getTextLength. After each edit it shows
 * a toast once if the text is over the limit. It then deletes characters just before the cursor
 * until the text fits, and puts the cursor where the deletion ended.
 */
package com.gardavik.livevideo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.gardavik.livevideo.R;

final class SignatureTextWatcher implements TextWatcher {

	final ProfileEdit activity;
	
	private int editStart;
	private int editEnd;
	
	SignatureTextWatcher(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
        /* Get cursor position */
        editStart = activity.inputText.getSelectionStart();
        editEnd = activity.inputText.getSelectionEnd();
        
        /* Remove listener */
        activity.inputText.removeTextChangedListener(activity.inputWatcher);
        
        if (ProfileEdit.getTextLength(s.toString()) > 70) {
        	 /*Show length limited warning */
			ProfileEdit.showToast(activity,activity.getString(R.string.sign_limited));
        }
        
		while (ProfileEdit.getTextLength(s.toString()) > 70) {				
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		
		activity.inputText.setText(s);
		activity.inputText.setSelection(editStart);
		
		activity.inputText.addTextChangedListener(activity.inputWatcher);
	}

}

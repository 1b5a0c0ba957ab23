/*
 * Keeps the signature text in profile.editText within 70 units as measured by
 * VtcProfile.calculateLength. Over that limit it shows a toast and deletes characters before the
 * cursor until the text fits.
 */
package com.gardavik.livevideo.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.gardavik.livevideo.R;

final class SignatureLengthWatcher implements TextWatcher {
	private int selectionStart;
	private int selectionEnd;
	final VtcProfile profile;

	SignatureLengthWatcher(VtcProfile activity) {
		profile = activity;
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
		selectionStart = profile.editText.getSelectionStart();
		selectionEnd = profile.editText.getSelectionEnd();
		// The watcher is detached while the text is rewritten so setText does not trigger it
		// again, and it is reattached at the end.
		profile.editText.removeTextChangedListener(profile.textWatcher);
		if (VtcProfile.calculateLength(s.toString()) > 70) {
			VtcProfile
					.showToast(profile, profile.getString(R.string.sign_limited));
		}
		// Each pass deletes the character just before the cursor and moves the cursor back one, so
		// the most recently typed text is trimmed first.
		while (VtcProfile.calculateLength(s.toString()) > 70) {
			s.delete(selectionStart - 1, selectionEnd);// 删除当前输入的字符
			selectionStart--;
			selectionEnd--;
		}
		profile.editText.setText(s);
		profile.editText.setSelection(selectionStart);
		profile.editText.addTextChangedListener(profile.textWatcher);
	}
}

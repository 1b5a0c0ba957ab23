/*
 * Hides an EditText's hint while it has focus and restores it when focus leaves, keeping the hint
 * text in the view's tag in between.
 */
package com.gardavik.livevideo.listener;

import android.view.View;
import android.widget.EditText;

public final class FocusHintListener implements View.OnFocusChangeListener {
	@Override
	public final void onFocusChange(View view, boolean focused) {
		EditText focusEditText = (EditText)view;
		if (focused) {
			focusEditText.setTag(focusEditText.getHint().toString());
			focusEditText.setHint("");
		} else {
			// Relies on the tag saved at the last focus gain, which replaces any other tag on the
			// view.
			focusEditText.setHint(focusEditText.getTag().toString());
		}
		
	}
}

/*
 * Focus listener for the login screen whose callback does nothing, so focus changes trigger no
 * action here.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

final class LoginFocusListener implements View.OnFocusChangeListener{
	
	final LoginActivity activity;
	
	LoginFocusListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
	}
}

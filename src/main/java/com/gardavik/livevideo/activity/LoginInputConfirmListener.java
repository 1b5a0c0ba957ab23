/*
 * Positive-button handler for a server address dialog. It strips all whitespace from the typed
 * text, inner spaces included, and saves the result as the server IP in the activity's config. An
 * emptied field is saved as an empty string.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class LoginInputConfirmListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;
	final EditText inputText;
	
	LoginInputConfirmListener(LoginActivity activity, EditText inputText) {
		this.activity = activity;
		this.inputText = inputText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String ipAddr = inputText.getText().toString().trim();
		if(ipAddr != null) {
			ipAddr = ipAddr.replaceAll("\\s", "");
		}
		activity.config.setServerIp(ipAddr);
	}

}

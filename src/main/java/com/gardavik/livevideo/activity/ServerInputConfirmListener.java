/*
 * Positive-button handler of the server address dialog opened by ServerInputDialogClickListener.
 * It removes all whitespace from the typed text and stores the result as the server IP in that
 * listener's LoginActivity config, so an emptied field is saved as an empty string.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class ServerInputConfirmListener implements DialogInterface.OnClickListener {

	final ServerInputDialogClickListener serverInputDialog;
	final EditText inputText;
	
	ServerInputConfirmListener(ServerInputDialogClickListener serverIntputDialog, EditText inputText) {
		this.serverInputDialog = serverIntputDialog;
		this.inputText = inputText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String ipAddr = inputText.getText().toString().trim();
		if(ipAddr != null) {
			ipAddr = ipAddr.replaceAll("\\s", "");
		}
		serverInputDialog.activity.config.setServerIp(ipAddr);
	}

}

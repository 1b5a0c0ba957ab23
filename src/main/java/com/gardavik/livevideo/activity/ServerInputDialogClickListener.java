/*
 * Opens a dialog whose edit box is prefilled with the current server IP. Confirming passes the box
 * to ServerInputConfirmListener, which saves the edited value; cancel closes the dialog without
 * changes.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;

final class ServerInputDialogClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	ServerInputDialogClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// A new box is built on every click, so each dialog starts from the IP saved at that
		// moment.
		final EditText inputText = new EditText(activity);
		inputText.setBackgroundResource(R.drawable.edit_text_bg);
		inputText.setText(activity.config.getServerIp());
		inputText.setTextColor(activity.getResources().getColor(R.color.black));
		
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.inut_title))
			.setView(inputText)
			.setPositiveButton(activity.getString(R.string.confirm), new ServerInputConfirmListener(this, inputText))
			.setNegativeButton(activity.getString(R.string.cancel), null).show();
		
	}

}

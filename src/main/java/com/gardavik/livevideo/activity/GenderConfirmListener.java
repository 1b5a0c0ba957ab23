/*
 * Applies the gender choice when the dialog is confirmed, using the shared selectedIndex to pick a
 * label from items, then saves the profile.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.widget.Button;

final class GenderConfirmListener implements DialogInterface.OnClickListener {
	
	final ProfileFieldClickListener parent;
	
	final int viewId;
	
	final String[] items;

	GenderConfirmListener(ProfileFieldClickListener parent, int viewId, String[] items) {
		this.parent = parent;
		this.viewId = viewId;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// selectedIndex is -1 when no item has been tapped. In that case the button gets items[1]
		// only if it was empty when the dialog opened (pendingFlag); otherwise it keeps its text.
		// saveProfile runs in every case.
		if (parent.selectedIndex != -1) {
			Button button = (Button)parent.activity.findViewById(viewId);
			button.setText(items[parent.selectedIndex]);
		} else if (parent.activity.pendingFlag) {	//Set the default value
			Button button = (Button)parent.activity.findViewById(viewId);
			button.setText(items[1]);
		}
		ProfileEdit.saveProfile(parent.activity);	
	}
	
}

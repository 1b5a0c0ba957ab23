/*
 * Stores the index of the item tapped in the gender dialog into the parent's selectedIndex, which
 * GenderConfirmListener reads when confirm is pressed.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class GenderChoiceListener implements DialogInterface.OnClickListener {

	final ProfileFieldClickListener parent;
	
	GenderChoiceListener(ProfileFieldClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.selectedIndex = which;
	}
}

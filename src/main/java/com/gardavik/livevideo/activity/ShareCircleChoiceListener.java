/*
 * Multi-choice dialog listener that writes each circle row's checked state into the owning
 * SettingsChangeListener's checked array at that row's index.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

final class ShareCircleChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final SettingsChangeListener owner;

	ShareCircleChoiceListener(SettingsChangeListener paramSettings) {
        this.owner = paramSettings;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt, boolean paramBoolean) {
        this.owner.checked[paramInt] = paramBoolean;
	}
}

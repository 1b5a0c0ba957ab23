/*
 * Records each tick or untick in the circle multi-choice dialog into the checked array held by the
 * ShareClickListener two levels up.
 */
package com.gardavik.livevideo.fragment;

import android.content.DialogInterface;

final class CircleCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	/**
	 * parent:
	 * 		shareOptionsListener instance
	 */
	final ShareOptionsListener parent;
	CircleCheckListener(ShareOptionsListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		parent.parent.checked[which] =  isChecked;
	}
}

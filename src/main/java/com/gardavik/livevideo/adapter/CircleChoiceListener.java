/*
 * Mirrors each tick in the circle dialog into adapter.checkedFlags at the clicked row, so
 * ShareConfirmListener later reads the user's choices.
 */
package com.gardavik.livevideo.adapter;

import android.content.DialogInterface;

/**
 * 圈子选择
 */
final class CircleChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean currentCheckStatus)
	{
		task.adapter.checkedFlags[which] = currentCheckStatus;
	}

	CircleChoiceListener(LoadCirclesTask loadcirclestask)
	{
		task = loadcirclestask;
	}

	final LoadCirclesTask task;
}

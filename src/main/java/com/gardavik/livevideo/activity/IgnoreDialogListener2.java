/*
 * Click handler with an empty body, so any button or item chosen in its dialog changes no activity
 * state.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;

/**
 *  Ignore the selections
 *
 */
final class IgnoreDialogListener2 implements DialogInterface.OnClickListener {
	IgnoreDialogListener2(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// ignore the selections
	}
}

/*
 * Forwards every click on the view it is attached to into the activity's showOptions call,
 * whichever view was clicked.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

/**
 *  Shows the options on click
 */
final class ActionButtonListener implements View.OnClickListener {
	ActionButtonListener(MainActivity a) {
		super();
		activity = a;
	}

	final MainActivity activity;

	@Override
	public final void onClick(View v) {
		activity.showOptions();
	}
}

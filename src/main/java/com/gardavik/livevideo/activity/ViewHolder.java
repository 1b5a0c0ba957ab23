/*
 * Caches a recycled row's label TextView so OptionAdapter.getView can skip findViewById.
 */
package com.gardavik.livevideo.activity;

import android.widget.TextView;

/**
 * 
 * HOLD View, the text
 *
 */
final class ViewHolder {
	TextView label;
	
	ViewHolder(MainActivity a) {
		super();
		activity = a;
	}
	final MainActivity activity;
}

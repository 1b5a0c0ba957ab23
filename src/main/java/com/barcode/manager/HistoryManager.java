package com.barcode.manager;

import android.app.Activity;

/** The scanner keeps no history of its scans, so there is nothing to close. */
public final class HistoryManager {

	public HistoryManager(Activity activity) {
	}

	public void close() {
	}
}

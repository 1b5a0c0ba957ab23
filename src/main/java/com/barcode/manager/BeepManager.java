package com.barcode.manager;

import android.app.Activity;

/** The scanner plays no beep (a scan vibrates instead), so there is nothing to release. */
public final class BeepManager {

	public BeepManager(Activity activity) {
	}

	public void release() {
	}
}

/*
 * Binder that carries a reference to the TopFloatService it was created with.
 */
package com.gardavik.livevideo.service;

import android.os.Binder;

public final class FloatBinder extends Binder {

	final TopFloatService service;
	
	public FloatBinder(TopFloatService floatService) {
		service = floatService;
	}
}

/*
 * Binder that keeps a reference to the XmppService it was made for.
 */
package com.gardavik.livevideo.service;

import android.os.Binder;

public final class XmppBinder extends Binder {
	
	final XmppService service;
	
	public XmppBinder(XmppService service) {
		this.service = service;
	}

}

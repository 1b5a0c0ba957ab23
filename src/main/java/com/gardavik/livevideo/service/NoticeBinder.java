/*
 * Binder returned from onBind; it holds the service instance it was created for.
 */
package com.gardavik.livevideo.service;

import android.os.Binder;

public final class NoticeBinder extends Binder {
	final NoticeMessageService service;

	public NoticeBinder(NoticeMessageService service) {
		this.service = service;
	}
}

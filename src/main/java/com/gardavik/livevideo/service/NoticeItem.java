/*
 * One notice row, holding its type, count and body as set by the service's merge. Title, link and
 * extra start as null, and count starts at 0.
 */
package com.gardavik.livevideo.service;

public final class NoticeItem {
	public String body;
	public String extra;
	public String title;
	public int type = 0;
	public int count = 0;
	public String link;
	final NoticeMessageService service;

	public NoticeItem(NoticeMessageService context, int type, String body) {
		this.service = context;
		this.type = type;
		this.title = null;
		this.body = body;
		this.link = null;
		this.extra = null;
	}
}

/*
 * Holds one channel's title, storage path, URL and label, with an enabled flag and a tag that
 * callers change after construction.
 */
package com.gardavik.model;

/**
 * Channel info
 * 
 */
public class ChannelInfo {
	private int type;

	private String title;
	private String url;
	private boolean enabled;

	private String tag;

	private String label;
	private String path;

	/**
	 * Creates the channel disabled and with type 0; tag stays null until setTag is called.
	 */
	public ChannelInfo(String title, String path, String url, String label) {

		this.type = 0;
		this.title = title;
		this.url = url;
		this.label = label;
		this.path = path;
		this.enabled = false;
	}

	/**
	 * Takes the type and enabled state from the caller, but never assigns label, so getLabel
	 * returns null for channels built this way.
	 */
	public ChannelInfo(int type, String title, String path, String url,
			boolean enabled) {

		this.type = type;
		this.title = title;
		this.url = url;
		this.path = path;

		this.enabled = enabled;
	}

	public final String getTitle() {
		return title;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getUrl() {
		return url;
	}

	public final String getPath() {
		return path;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getLabel() {
		return label;
	}

}

/*
 * Keeps the ImageView of one indicator cell so GuideGridAdapter can reuse it through the view tag.
 */
package com.gardavik.livevideo.activity;

import android.widget.ImageView;

final class GuideGridHolder {
	GuideGridHolder(GuideGridAdapter guidegridadapter) {
		adapter = guidegridadapter;
		imageView = null;
	}

	final GuideGridAdapter adapter;
	ImageView imageView;
}

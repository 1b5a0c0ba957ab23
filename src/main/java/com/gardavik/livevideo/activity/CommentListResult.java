/*
 * Pairs the direction string that a comment load was started with and the comments it parsed; the
 * list is null after any failure or an empty page.
 */
package com.gardavik.livevideo.activity;

import java.util.ArrayList;

final class CommentListResult {
	final PictureDetailsActivity activity;
	private String direction = null;
	private ArrayList comments = null;

	public CommentListResult(PictureDetailsActivity prictureDetailsActivity,
			String text, ArrayList arraylist) {
		activity = prictureDetailsActivity;
		direction = text;
		comments = arraylist;
	}

	public final String getDirection() {
		return direction;
	}

	public final ArrayList getComments() {
		return comments;
	}
}

/*
 * Runs on the worker thread started by onCreateView. It fetches the categories from the network
 * and posts the result to uiHandler.
 */
package com.gardavik.livevideo.fragment;

final class CategoryLoadTask implements Runnable {

	final BlessCategoryFragment fragment;

	final String url;

	CategoryLoadTask(BlessCategoryFragment blessCategoryFragment, String s) {
		this.fragment = blessCategoryFragment;
		this.url = s;
	}

	@Override
	public final void run() {
		// loadCategories never returns null, so pageNumber needs no check.
		PageResult pageResult = BlessCategoryFragment.loadCategories(url, false);
		BlessCategoryFragment.uiHandler.obtainMessage(pageResult.pageNumber, new CategoryResultHolder(fragment, pageResult)).sendToTarget();
	}
}

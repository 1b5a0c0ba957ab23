/*
 * Pairs a fragment with its PageResult, so that one message to the static uiHandler carries both.
 */
package com.gardavik.livevideo.fragment;

final class CategoryResultHolder {
	final BlessCategoryFragment fragment;

	final PageResult result;

	CategoryResultHolder(BlessCategoryFragment blessCategoryFragment, PageResult pageResult) {
		this.fragment = blessCategoryFragment;
		this.result = pageResult;
	}
}

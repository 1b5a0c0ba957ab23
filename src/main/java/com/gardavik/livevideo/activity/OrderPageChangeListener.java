package com.gardavik.livevideo.activity;

/**
 * 换页
 */
final class OrderPageChangeListener implements android.support.v4.view.at {
	final OrderManagerActivity activity;

	OrderPageChangeListener(OrderManagerActivity paramOrderManagerActivity) {
		activity = paramOrderManagerActivity;
	}

	/**
	 * Tab state is refreshed before the page at the given position is shown.
	 */
	@Override
	public final void a(int position) {
		OrderManagerActivity.updateTabs(activity);
		OrderManagerActivity.showPage(activity, position);
	}
}

/*
 * Keeps OrderManagerActivity's tab bar in step with its ViewPager: each page selection calls
 * clearTabSelection and then selectTab for the new position, while the scroll callbacks do
 * nothing.
 */
package com.gardavik.livevideo.activity;

/**
 * 换页
 */
final class OrderPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final OrderManagerActivity activity;

	OrderPageChangeListener(OrderManagerActivity paramOrderManagerActivity) {
		activity = paramOrderManagerActivity;
	}

	@Override
	public final void onPageSelected(int position) {
		OrderManagerActivity.clearTabSelection(activity);
		OrderManagerActivity.selectTab(activity, position);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}

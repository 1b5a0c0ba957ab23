/*
 * Holds one loaded page. Orders is null when nothing was parsed, and status holds a loadOrders
 * code until OrderLoadTask replaces it with the direction tag.
 */
package com.gardavik.livevideo.fragment;

import java.util.ArrayList;

public final class OrderResult {
	public OrderResult(String status, ArrayList orders) {
		this.status = status;
		this.orders = orders;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final ArrayList getOrders() {
		return orders;
	}

	private String status = null;
	private ArrayList orders = null;
}

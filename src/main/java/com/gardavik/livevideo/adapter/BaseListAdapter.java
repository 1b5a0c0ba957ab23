package com.gardavik.livevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardavik.livevideo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters. It holds the raw item list and acts as an empty, zero-count adapter
 * until a subclass overrides the accessors.
 */
public class BaseListAdapter extends BaseAdapter {

	protected Context context = null;
	protected AbsListView listView;
	protected ArrayList items = new ArrayList();

	protected PullToRefreshView refreshView = null;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}
	
	/**
	 * A null or empty list is ignored without notifying. Otherwise items are appended, duplicates
	 * included.
	 */
	public final void addItems(List list) {
		if(list != null && list.size() > 0) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

}

package com.gardavik.livevideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardavik.livevideo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters. It holds the raw item list, which backs the count and the items;
 * subclasses supply getView.
 */
public class BaseListAdapter extends BaseAdapter {

	protected Context context = null;
	protected AbsListView listView;
	protected ArrayList items = new ArrayList();

	protected PullToRefreshView refreshView = null;
	protected LayoutInflater inflater;

	public BaseListAdapter() {
	}

	/** The adapter shows the caller's list itself, so later changes to it show after notifyDataSetChanged. */
	public BaseListAdapter(Context context, ArrayList list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list != null) {
			this.items = list;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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

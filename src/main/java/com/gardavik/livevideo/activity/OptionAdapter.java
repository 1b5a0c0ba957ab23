/*
 * List adapter over two fixed labels, the live broadcasting and local record strings, each shown
 * as a text row from gallery_item_layout. Rows are recycled through convertView, with a ViewHolder
 * kept in the tag so the label lookup happens once per row.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardavik.livevideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  Define the view should be displayed by each option
 *
 */
final class OptionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;

	private List items;

	public OptionAdapter(MainActivity a, Context c) {
		super();
		activity = a;
		items = new ArrayList();
		inflater = LayoutInflater.from(c);
		// Insertion order sets the positions: 0 is broadcasting, 1 is local record.
		items.add(activity.getResources().getString(R.string.onlive_broadcasting));
		items.add(activity.getResources().getString(R.string.local_record));
		context = c;
	}

	final MainActivity activity;

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated without attaching it to parent, since the list attaches returned
		// rows itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item_layout, parent,
					false);
			holder = new ViewHolder(activity);
			holder.label = (TextView) convertView.findViewById(R.id.gallery_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = (String) items.get(position);
		holder.label.setText(item);
		return convertView;
	}
}

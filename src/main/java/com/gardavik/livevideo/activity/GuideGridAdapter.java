/*
 * Draws a row of page-indicator images for the welcome screen. setCount fixes how many cells
 * exist, and setSelected picks the one that gets the selected drawable while all others get the
 * unselected one. Cells are ImageViews reused through a GuideGridHolder kept in the view tag.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardavik.livevideo.R;

public final class GuideGridAdapter extends BaseAdapter {
	public GuideGridAdapter(WelcomeActivity activity, Context context) {
		super();
		this.activity = activity;
		mContext = context;
	}

	final WelcomeActivity activity;
	private Context mContext;
	private int selected = 0;
	private int count;

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideGridHolder holder = null;
		if (convertView == null) {
			ImageView imageView = new ImageView(mContext);
			convertView = imageView;
			holder = new GuideGridHolder(this);
			holder.imageView = imageView;
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, and the drawable is set again on every
			// bind, so a reused cell never keeps an old highlight.
			holder = (GuideGridHolder) convertView.getTag();
		}

		if (selected == position) {
			holder.imageView.setImageResource(R.drawable.guide_grid_select);
		} else {
			holder.imageView.setImageResource(R.drawable.guide_grid_unselected);
		}
		return convertView;
	}

	public void setSelected(int select) {
		selected = select;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

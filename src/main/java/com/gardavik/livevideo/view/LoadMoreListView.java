package com.gardavik.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/** A ListView with a "load more" footer that LoadMoreController shows, hides and fills. */
public class LoadMoreListView extends ListView {

	private TextView footerView;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		footerView.setText(R.string.load_more);
		footerView.setVisibility(View.GONE);
		addFooterView(footerView, null, false);
	}

	public void hideLoadMore() {
		footerView.setVisibility(View.GONE);
	}

	public void showLoadMore() {
		footerView.setText(R.string.load_more);
		footerView.setVisibility(View.VISIBLE);
	}

	/** Page 1 is the first load, later pages show the footer as loading. */
	public void fillLoadMore(int page) {
		if (page > 1) {
			footerView.setText(R.string.load_more_loading);
			footerView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Shows a round add button at the bottom left whose click toggles the expanded flag, and
 * setExpanded fans the item icons out on a quarter circle, from straight above the button to
 * straight right of it. addItems creates one hidden icon per item, and an item click closes the
 * menu before reporting the item's id to the listener, if one is set.
 */
package com.gardavik.livevideo.view.satellitemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round button that spreads its items in a quarter circle above and right of it. A click on the
 * button opens or closes the menu; a click on an item closes it and reports the item's id.
 */
public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private ImageView mainButton;
	private final List<ImageView> itemViews = new ArrayList<ImageView>();
	private SateliteClickedListener itemClickedListener;
	private boolean expanded;
	private int radius;

	public SatelliteMenu(Context context) {
		super(context);
		init(context);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The fan's radius is 100 dp in pixels, for example 200 px at density 2.
		radius = (int) (100 * context.getResources().getDisplayMetrics().density);
		mainButton = new ImageView(context);
		mainButton.setImageResource(android.R.drawable.ic_input_add);
		mainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.imgResourceId);
			view.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setExpanded(false);
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.id);
					}
				}
			});
			itemViews.add(view);
			// Inserting before the last child keeps the main button drawn above the items.
			addView(view, getChildCount() - 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		}
		// Reapplies the current state so the new items get their place and visibility, and the
		// earlier items are spread again for the new count.
		setExpanded(expanded);
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		itemClickedListener = listener;
	}

	private void setExpanded(boolean expand) {
		expanded = expand;
		int count = itemViews.size();
		for (int i = 0; i < count; i++) {
			ImageView view = itemViews.get(i);
			// Items are spaced evenly from 0 to 90 degrees, so with three items the middle one
			// sits at 45 degrees, about 71 dp right and 71 dp up. A lone item is placed at 45
			// degrees because count - 1 would be zero.
			double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
			view.setTranslationX((float) (radius * Math.sin(angle)));
			view.setTranslationY((float) (-radius * Math.cos(angle)));
			view.setVisibility(expand ? View.VISIBLE : View.GONE);
		}
	}
}

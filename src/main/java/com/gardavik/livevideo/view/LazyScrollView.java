/*
 * Reports where a scroll view's first child stands after the user lifts a finger: at the bottom,
 * at the top, or in between. getView must be called once the child is attached; it installs the
 * touch listener and a Handler that, 200 ms after each release, compares the scroll offset with
 * the child's measured height and calls the OnScrollListener.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// 手指抬起后延时检查滚动位置
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Action 1 is ACTION_UP; the 200 ms delay lets the scroll move on before the position is
		// read. Returning false leaves normal scrolling to ScrollView.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case 1:
				if ((LazyScrollView.this.view != null)
						&& (LazyScrollView.this.onScrollListener != null))
					LazyScrollView.this.handler.sendMessageDelayed(
							LazyScrollView.this.handler.obtainMessage(1), 200L);
			}
			return false;
		}
	};
	Handler handler;
	View view;

	private void init() {
		setOnTouchListener(this.onTouchListener);
		this.handler = new Handler() {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 1:
					// Bottom is tested first: a 2000 px child in an 800 px view counts as bottom
					// at scrollY 1200, since 2000 <= 1200 + 800. A child shorter than the view
					// also counts as bottom, even at scrollY 0.
					if (LazyScrollView.this.view.getMeasuredHeight() <= LazyScrollView.this
							.getScrollY() + LazyScrollView.this.getHeight()) {
						if (LazyScrollView.this.onScrollListener != null)
							LazyScrollView.this.onScrollListener.onBottom();
					} else if (LazyScrollView.this.getScrollY() == 0) {
						if (LazyScrollView.this.onScrollListener != null)
							LazyScrollView.this.onScrollListener.onTop();
					} else if (LazyScrollView.this.onScrollListener != null) {
						LazyScrollView.this.onScrollListener.onScroll();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	OnScrollListener onScrollListener;

	/**
	 * With no child nothing is installed, so no events are reported.
	 */
	public void getView() {
		this.view = getChildAt(0);
		if (this.view != null)
			init();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public static abstract interface OnScrollListener {
		public abstract void onBottom();

		public abstract void onScroll();

		public abstract void onTop();
	}
}

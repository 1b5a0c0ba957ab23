/*
 * Robolectric tests that drive PullToRefreshListView with real touch events and footer clicks, and
 * count the refresh and load-more callbacks. setUp gives the list both listeners and a two-item
 * adapter, then measures and lays it out so it has children to touch and click. The first test
 * checks that a short pull does nothing, a long pull refreshes once, and nothing repeats until
 * onRefreshComplete. The second test checks that the footer loads once per completion and goes
 * away with its listener.
 */
package com.gardavik.livevideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	/**
	 * Bumped by the listeners; JUnit makes a new instance for each test, so both counters start at
	 * zero.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			public void OnLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// Without a measure and layout the list has no child views, so the footer lookup and the
		// touches would find nothing.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Every event is a single pointer at x = 100 with meta state 0; only y varies between
		// calls.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pullingDownPastTheHeaderRefreshesOnce() {
		// The adapter comes back wrapped, which shows the list has added its own header or footer
		// views.
		assertTrue(list.getAdapter() instanceof HeaderViewListAdapter);
		touch(MotionEvent.ACTION_DOWN, 10);
		// A 30 px pull, from y 10 to 40, must spring back without a refresh.
		touch(MotionEvent.ACTION_MOVE, 40);
		touch(MotionEvent.ACTION_UP, 40);
		assertEquals("a short pull springs back", 0, refreshes);

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 150);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		assertEquals(1, refreshes);

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		assertEquals("no second refresh while one runs", 1, refreshes);
		// Only after completion does a new refresh go through; clickToRefresh then counts as the
		// second one.
		list.onRefreshComplete();
		list.clickToRefresh(false);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnceUntilComplete() {
		// The last laid-out child is taken to be the load-more footer.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);
		list.onLoadMoreComplete();
		footer.performClick();
		assertEquals(2, loads);

		list.onLoadMoreComplete();
		// With loading complete, clearing the listener must also remove the footer view.
		list.clrOnLoadMoreListener();
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(null, list.getOnLoadMoreListener());
	}
}

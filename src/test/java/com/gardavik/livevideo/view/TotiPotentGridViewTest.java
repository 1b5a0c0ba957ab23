/*
 * A Robolectric test of TotiPotentGridView paging, driven through its PullToRefreshView. A header
 * refresh calls onHeadRefresh and loads page 1. Each load-more asks for the next page. After a
 * page shorter than the first, load-more asks for nothing more. The main looper is paused, so each
 * page's result reaches callBackListData only when the test idles it.
 */
package com.gardavik.livevideo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** The pages go through LoadMoreController and PageLoadTask, as BlessFragment's grid uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TotiPotentGridViewTest {

	private final List<String> calls = new ArrayList<String>();

	@Test
	public void headerLoadsPageOneFooterTheNextUntilAShortPage() {
		// Runs the tasks' background work inline on the calling thread, so doInBackGround has
		// finished before the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TotiPotentGridView grid = new TotiPotentGridView(RuntimeEnvironment.getApplication());
		grid.setCommViewListener(new TotiPotentGridView.ICommViewListener() {
			public void onHeadRefresh() {
				calls.add("head");
			}

			public List doInBackGround(int page) {
				calls.add("page" + page);
				// Page 1 has six items; every later page has one, so page 2 is the short one.
				return page == 1 ? Arrays.asList(1, 2, 3, 4, 5, 6) : Arrays.asList(7);
			}

			public void callBackListData(List list) {
				calls.add("got" + list.size());
			}
		});
		PullToRefreshView pull = grid.getPullToRefreshView();
		pull.autoHeaderRefresh();
		// Runs the posted results, so each callBackListData lands before the next request.
		shadowOf(Looper.getMainLooper()).idle();
		pull.autoLoadMoreRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		pull.autoLoadMoreRefresh(); // page 2 was short: nothing more to load
		shadowOf(Looper.getMainLooper()).idle();
		// The third load-more adds no entry.
		assertEquals("[head, page1, got6, page2, got1]", calls.toString());
	}
}

/*
 * A Robolectric test that builds a SlidingMenu the way the app's drawer does and attaches it to a
 * live activity. It checks that the menu takes the activity's content view as its child and
 * inflates the menu layout. It then opens the menu with toggle and closes it with showContent.
 * Neither slide finishes unless settle steps the scroll animation by hand. The closed listener
 * must fire exactly once, on the close.
 */
package com.gardavik.livevideo.view.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.gardavik.livevideo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingMenuTest {

	/**
	 * Incremented by the OnClosedListener.
	 */
	private int closed;

	/** The slide runs from draw passes, which the test machine has none of: step it as they would. */
	private static void settle(SlidingMenu menu) {
		// 100 steps of 20 ms give two seconds of simulated time; each step moves the looper clock
		// forward before calling computeScroll, so the scroller sees time pass.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			menu.computeScroll();
		}
	}

	@Test
	public void opensOverTheContentAndCloses() {
		// setup() takes the activity through create, start and resume, so it has a window to
		// attach to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setContentView(content);

		// as view/DrawerView builds it
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35F);
		menu.attachToActivity(activity, 1);
		menu.setMenu(R.layout.left_slide_bar);
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				closed++;
			}
		});
		// Identity check: the content view itself has been moved under the menu.
		assertTrue(content.getParent() == menu);
		assertNotNull(menu.findViewById(R.id.user_name));
		assertFalse(menu.isMenuShowing());

		menu.toggle();
		settle(menu);
		assertTrue(menu.isMenuShowing());

		menu.showContent();
		settle(menu);
		assertFalse(menu.isMenuShowing());
		// Opening must not have fired the listener; only the close counts.
		assertEquals(1, closed);
	}
}

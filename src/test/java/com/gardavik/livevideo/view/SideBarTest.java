/*
 * A Robolectric test for SideBar. It checks that a touch's y position picks one of 27 equal rows,
 * that a letter is reported only when the row changes, and that the letter shows in the given
 * TextView while the finger is down. On release the TextView must become INVISIBLE.
 */
package com.gardavik.livevideo.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

	@Test
	public void reportsEachTouchedLetterOnceAndShowsItWhileTouched() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		final List<String> letters = new ArrayList<String>();
		bar.setTextView(dialog);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 270 px tall divided by 27 rows gives 10 px per row.
		bar.layout(0, 0, 30, 270); // 27 rows of 10 px: A..Z, #

		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// y = 8 is still in row 0, so A must not be reported a second time.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 8, 0));
		// y = 25 falls in row 2, which is C; row 1 (B) is skipped and never reported.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 25, 0));
		assertEquals("C", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// y = 265 is in row 26, the last row, which is #.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 265, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 265, 0));

		assertEquals("[A, C, #]", letters.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}

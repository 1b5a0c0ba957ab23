package com.gardavik.livevideo.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Bars 216 px wide; the 8 px half thumbs leave 200 px for the values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RangeSeekBarTest {

	private static void drag(View bar, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void thumbsReportTheRangeAndLeftNeverPassesRight() {
		RangeSeekBar<Integer> bar = new RangeSeekBar<Integer>(0, 100, RuntimeEnvironment.getApplication());
		final List<String> reports = new ArrayList<String>();
		bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> b, Integer min, Integer max) {
				reports.add(min + "-" + max);
			}
		});
		bar.layout(0, 0, 216, 32);
		drag(bar, 8, 58);   // left thumb to a quarter
		drag(bar, 208, 108); // right thumb to half
		drag(bar, 58, 200);  // left thumb stops at the right one
		assertEquals("[25-100, 25-50, 50-50]", reports.toString());
	}

	@Test
	public void cutBarReportsWhileDraggingAndMovesProgressBetweenThumbs() {
		Mp4CutSeekbar bar = new Mp4CutSeekbar(0, 60, RuntimeEnvironment.getApplication());
		final List<String> reports = new ArrayList<String>();
		bar.setNotifyWhileDragging(true);
		bar.setOnRangeSeekBarChangeListener(new Mp4CutSeekbar.OnRangeSeekBarChangeListener() {
			public void onRangeSeekBarValuesChanged(Mp4CutSeekbar b, Object min, Object max) {
				reports.add(min + "-" + max);
			}

			public void onRangeSeekBarProgressChanged(Mp4CutSeekbar b, Object value) {
				reports.add("p" + value);
			}
		});
		bar.layout(0, 0, 216, 32);
		drag(bar, 8, 58);    // left thumb to 15 s: once while dragging, once on release
		drag(bar, 158, 180); // away from the thumbs: the progress mark, kept inside the range
		assertEquals("[15-60, 15-60, p45, p52, p52]", reports.toString());
		assertEquals(58f, bar.getLeftNormalizedCoord(), 0.01f);
		assertEquals(208f, bar.getRightNormalizedCoord(), 0.01f);
	}
}

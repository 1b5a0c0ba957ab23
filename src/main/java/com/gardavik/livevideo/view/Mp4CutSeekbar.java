package com.gardavik.livevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

/**
 * The video cut bar: a RangeSeekBar of whole seconds with a progress mark between the thumbs.
 * Touching the bar away from the thumbs moves the mark and reports the progress value; the thumbs
 * report the range as RangeSeekBar does. The thumbs' x positions serve to place an overlay.
 */
public class Mp4CutSeekbar extends RangeSeekBar<Integer> {

	public interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(Mp4CutSeekbar bar, Object minValue, Object maxValue);

		void onRangeSeekBarProgressChanged(Mp4CutSeekbar bar, Object value);
	}

	private double normalizedProgress = 0d;
	private OnRangeSeekBarChangeListener listener;

	public Mp4CutSeekbar(int absoluteMinValue, int absoluteMaxValue, Context context) {
		super(absoluteMinValue, absoluteMaxValue, context);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** x of the left thumb, in pixels from the bar's left edge. */
	public float getLeftNormalizedCoord() {
		return normalizedToScreen(normalizedMinValue);
	}

	/** x of the right thumb, in pixels from the bar's left edge. */
	public float getRightNormalizedCoord() {
		return normalizedToScreen(normalizedMaxValue);
	}

	@Override
	protected void notifyValues() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	@Override
	protected int evalPressedThumb(float x) {
		int thumb = super.evalPressedThumb(x);
		return thumb == NONE ? PROGRESS_MARK : thumb;
	}

	@Override
	protected void trackTouchEvent(MotionEvent event) {
		if (pressedThumb == PROGRESS_MARK) {
			normalizedProgress = Math.max(normalizedMinValue, Math.min(normalizedMaxValue, screenToNormalized(event.getX())));
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarProgressChanged(this, normalizedToValue(normalizedProgress));
			}
			return;
		}
		super.trackTouchEvent(event);
		normalizedProgress = Math.max(normalizedMinValue, Math.min(normalizedMaxValue, normalizedProgress));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pressedThumb == PROGRESS_MARK && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			trackTouchEvent(event);
			pressedThumb = NONE;
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = normalizedToScreen(normalizedProgress);
		paint.setColor(Color.RED);
		canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
	}
}

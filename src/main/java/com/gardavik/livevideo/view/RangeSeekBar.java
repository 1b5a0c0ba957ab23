/*
 * Keeps the selection as two fractions in 0..1 and converts them to screen x or to a value of T
 * only when drawing or reporting. On a touch down evalPressedThumb picks a thumb, trackTouchEvent
 * moves it on each move and on release, and onDraw paints the track, the selected span and both
 * thumbs from the fractions. Subclasses get the protected state and hooks; with pressedThumb set
 * to PROGRESS_MARK this class's trackTouchEvent moves neither thumb.
 */
package com.gardavik.livevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bar with two thumbs picking a range between an absolute minimum and maximum. Dragging a thumb
 * reports the selected values on release (and while dragging after setNotifyWhileDragging(true));
 * the left thumb never passes the right one.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	static final int NONE = 0;
	static final int MIN = 1;
	static final int MAX = 2;
	/** Taken by Mp4CutSeekbar's progress mark, which reports no range. */
	static final int PROGRESS_MARK = 3;

	protected final T absoluteMinValue;
	protected final T absoluteMaxValue;
	/**
	 * The bounds as doubles, so the linear mapping in normalizedToValue works for any Number type.
	 */
	private final double absoluteMin;
	private final double absoluteMax;
	protected double normalizedMinValue = 0d;
	protected double normalizedMaxValue = 1d;
	protected final float thumbHalfWidth;
	private final float thumbHalfHeight;
	protected int pressedThumb = NONE;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		// Thumbs are 16 by 32 dp, e.g. 32 by 64 px at density 2; the track is inset by the
		// half-width at both ends, so a thumb at 0 or 1 stays inside the view.
		thumbHalfWidth = 8 * density;
		thumbHalfHeight = 16 * density;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	/** Tells the listeners the selected values. */
	protected void notifyValues() {
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the bar asks for 200 px; otherwise it takes the full offered
		// width.
		int width = 200;
		if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// One thumb tall, capped by the offered height under EXACTLY or AT_MOST.
		int height = (int) (thumbHalfHeight * 2);
		if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down away from both thumbs goes to ImageView and leaves pressedThumb NONE, so
			// later moves and the release are ignored.
			pressedThumb = evalPressedThumb(event.getX());
			if (pressedThumb == NONE) {
				return super.onTouchEvent(event);
			}
			setPressed(true);
			trackTouchEvent(event);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away while a thumb is held.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != NONE) {
				trackTouchEvent(event);
				// Dragging the progress mark reports nothing while it moves.
				if (notifyWhileDragging && pressedThumb != PROGRESS_MARK) {
					notifyValues();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedThumb != NONE) {
				// The release position is applied before pressedThumb is cleared, so the final
				// spot counts and both thumbs then draw unpressed.
				trackTouchEvent(event);
				setPressed(false);
				pressedThumb = NONE;
				invalidate();
				notifyValues();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the drag without applying or reporting the last position.
			setPressed(false);
			pressedThumb = NONE;
			invalidate();
			break;
		}
		return true;
	}

	protected void trackTouchEvent(MotionEvent event) {
		double value = screenToNormalized(event.getX());
		if (pressedThumb == MIN) {
			// The min thumb is clamped to [0, max] and the max thumb to [min, 1], so the thumbs
			// can meet but never cross.
			normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue));
		} else if (pressedThumb == MAX) {
			normalizedMaxValue = Math.max(normalizedMinValue, Math.min(1d, value));
		}
		invalidate();
	}

	/** The thumb under x, the nearer one when both are, or NONE. */
	protected int evalPressedThumb(float x) {
		// Each thumb's touch zone reaches twice its half-width from its center, wider than the
		// drawn thumb.
		boolean minPressed = Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbHalfWidth * 2;
		boolean maxPressed = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbHalfWidth * 2;
		if (minPressed && maxPressed) {
			// When both thumbs are in reach, e.g. both at the right end, a touch in the right half
			// takes MIN and one in the left half takes MAX, so the pair can always be pulled
			// apart.
			return x / getWidth() > 0.5f ? MIN : MAX;
		}
		return minPressed ? MIN : maxPressed ? MAX : NONE;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		// A gray track 4 px tall between the two end positions of the thumb centers.
		canvas.drawRect(thumbHalfWidth, centerY - 2, getWidth() - thumbHalfWidth, centerY + 2, paint);
		float left = normalizedToScreen(normalizedMinValue);
		float right = normalizedToScreen(normalizedMaxValue);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawRect(left, centerY - 2, right, centerY + 2, paint);
		drawThumb(canvas, left, pressedThumb == MIN);
		drawThumb(canvas, right, pressedThumb == MAX);
	}

	private void drawThumb(Canvas canvas, float x, boolean pressed) {
		paint.setColor(pressed ? Color.rgb(51, 181, 229) : Color.WHITE);
		canvas.drawRect(x - thumbHalfWidth, 0, x + thumbHalfWidth, getHeight(), paint);
	}

	@SuppressWarnings("unchecked")
	protected T normalizedToValue(double normalized) {
		// Linear map: with bounds 10 and 20, a fraction of 0.25 gives 12.5, which an Integer T
		// rounds to 13.
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		} else if (absoluteMinValue instanceof Short) {
			return (T) Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			return (T) Byte.valueOf((byte) Math.round(v));
		}
		// Any other Number type, Double included, gets the unrounded double.
		return (T) Double.valueOf(v);
	}

	protected float normalizedToScreen(double normalized) {
		// 0 maps to thumbHalfWidth and 1 to width minus thumbHalfWidth; e.g. width 232 with
		// half-width 16 puts 0.5 at 16 + 0.5 * 200 = 116.
		return (float) (thumbHalfWidth + normalized * (getWidth() - 2 * thumbHalfWidth));
	}

	protected double screenToNormalized(float screenCoord) {
		int width = getWidth();
		// Before layout, or when the view is no wider than one thumb, the divisor would be zero or
		// negative, so 0 is returned.
		if (width <= 2 * thumbHalfWidth) {
			return 0d;
		}
		double result = (screenCoord - thumbHalfWidth) / (width - 2 * thumbHalfWidth);
		// Touches past either end of the track clamp to 0 or 1.
		return Math.min(1d, Math.max(0d, result));
	}
}

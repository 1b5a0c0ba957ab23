/*
 * Tells a tap on the floating button from a drag. A move that arrives more than 100 ms after the
 * press starts a drag, later moves reposition the window through the service, and a release
 * without a drag opens the button group with a 200 ms scale-in from its top-left corner.
 */
package com.gardavik.livevideo.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class FloatTouchListener implements View.OnTouchListener {
	
	final TopFloatService service;
	
	FloatTouchListener(TopFloatService service) {
		this.service = service;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Raw screen coordinates are stored on the service for every event before the switch, so
		// they already hold this event's position when updateViewPosition is called.
		service.rawX = paramMotionEvent.getRawX();
		service.rawY = paramMotionEvent.getRawY();
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			service.isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (service.isDragging)
				service.updateViewPosition();
			else if ((paramMotionEvent.getEventTime() - paramMotionEvent
					.getDownTime()) > 100L && !service.isDragging) {
				// The touch offset inside the view is kept for the drag, and offsetY adds half the
				// floatView height. For a 60 px view touched at y 10, offsetY becomes 40.
				service.offsetX = paramMotionEvent.getX();
				service.offsetY = (paramMotionEvent.getY() + service.floatView
						.getHeight() / 2);
				service.isDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!service.isDragging) {
				service.mainButton.setVisibility(View.GONE);
				View localView = service.buttonGroup;
				AnimationSet localAnimationSet = new AnimationSet(true);
				localAnimationSet.addAnimation(new ScaleAnimation(0.1F, 1.0F,
						0.1F, 1.0F, 1, 0.0F, 1, 0.0F));
				localAnimationSet.setDuration(200L);
				localView.startAnimation(localAnimationSet);
				service.buttonGroup.setVisibility(View.VISIBLE);
			}
			break;
		}
		return true;
	}
}

/*
 * ViewPager whose swiping setEnable can switch off; while it is off, touches are neither handled
 * nor intercepted. While it is on, horizontal moves within OFF_SET pixels of the touch-down point
 * stay with the child view, and larger moves go to the pager.
 */
package com.dalrovan.cocoam_v1;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
* Custom View Pager
*/
public class CustomViewPager extends ViewPager {

	private static final int OFF_SET = 10;
	private float preX;
	private Boolean isSwipe = true;

	public CustomViewPager(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		try {
			// Exceptions thrown by the ViewPager are swallowed and the touch is reported as
			// unhandled.
			return (isSwipe) ? super.onTouchEvent(ev) : false;
		} catch (Exception e) {
		}

		return false;
	}

	// Intercepts only when the horizontal movement leaves the OFF_SET range around the touch-down point
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if(isSwipe){
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					preX = ev.getX();
					return super.onInterceptTouchEvent(ev);
				case MotionEvent.ACTION_MOVE:
					float x = ev.getX();
					// With preX 100, any x with 90 < x <= 110 stays with the child; x = 111 or x =
					// 90 is handed to the pager.
					if(x-OFF_SET <= preX && preX < x+OFF_SET){
						break;
					}
					return super.onInterceptTouchEvent(ev);
			}
		}
		// Also reached for up, cancel and in-range moves, and whenever swiping is off.
		return false;
	}

	public void setEnable(Boolean isSwipe) {
		this.isSwipe = isSwipe;
	}

}

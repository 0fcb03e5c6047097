/*
 * ViewPager whose paging can be switched off through setEnable, and which leaves small horizontal
 * moves to its child views.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private float preX;
    private Boolean isSwipe = true;
    private static final int OFF_SET = 10;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	try{
	        // With swiping off, or if the super call throws, the event is reported as unhandled.
	        if(isSwipe)
	            return super.onTouchEvent(event);
    	}catch(Exception e){
    		
    	}
    	
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction()&MotionEvent.ACTION_MASK;
        boolean bIntercept = false;
        
        if(isSwipe){
        	
	        switch (action) {
		        case MotionEvent.ACTION_MOVE:
		            float curX = event.getX();
		            // A move within 10 px of the touch-down x is left to the children. For
		            // example, with preX 100, curX 105 keeps it with the children, while curX 115
		            // lets ViewPager decide. Actions other than down and move return false.
		            if(curX - OFF_SET <= preX && preX < curX + OFF_SET){
		                bIntercept = false;
		            }
		            else{
		                bIntercept = super.onInterceptTouchEvent(event);
		            }
		            break;
		
		        case MotionEvent.ACTION_DOWN:
		            preX = event.getX();
		            bIntercept = super.onInterceptTouchEvent(event);
		            break;
	        }
		}// End First if
        return bIntercept;
    }
    
    public void setEnable(Boolean isSwipe){
        this.isSwipe = isSwipe;
    }
}

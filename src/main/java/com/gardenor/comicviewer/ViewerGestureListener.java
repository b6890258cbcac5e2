/*
 * Maps gestures on the comic viewer to actions: a fast horizontal fling turns the page, a scroll
 * pans a scrollable image while auto-play is off, and a confirmed single tap shows or hides the
 * header. Flings and scrolls that pan cancel pending auto-play message 0; every handler returns
 * true, so each event is consumed.
 */
package com.gardenor.comicviewer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class ViewerGestureListener  extends GestureDetector.SimpleOnGestureListener
{
	final CWComicViewer viewer;	
	
	// constructor
	ViewerGestureListener(CWComicViewer comicViewer)
	{
		viewer = comicViewer;
	}
	
	//// overriding method of class android.view.GestureDetector.SimpleOnGestureListener ////
	
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) 
	{
		// velocityX is in pixels per second and is negative for a leftward fling, so below -700
		// goes to the next page and above +700 to the previous one.
		if (velocityX < -700.0f)
		{
			viewer.autoPlayHandler.removeMessages(0);
			// A travel of 5 px or less still cancels auto-play but keeps the page, as with
			// velocity -900 and 3 px moved.
			if (Math.abs(event1.getX() - event2.getX()) > 5.0f)
			{
				viewer.showNextPage();
			}
		} 
		else if (velocityX > 700.0f)
		{
			viewer.autoPlayHandler.removeMessages(0);
			if (Math.abs(event1.getX() - event2.getX()) > 5.0f)
			{
				viewer.showPreviousPage();
			}
		}
		
		return  true;
	}
	
	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	{
	    int rotation;
	    int fitMode;

	    if (viewer.isPlaying() != true)
	    {
	    	if (viewer.imageView.isScrollable() == true)
			{
		    	// distanceX and distanceY are the previous touch point minus the current one, so
		    	// they are negated to move the image with the finger. Auto-play is cancelled even
		    	// when the pan then does not move.
		    	viewer.autoPlayHandler.removeMessages(0);
		    	
	    		// The auto-play timer resets only when the pan actually moved. Which sign of
	    		// distanceX or distanceY counts depends on both the fit mode and the
	    		// rotation, and the test flips with each 90-degree step.
	    		if (viewer.imageView.scrollBy(-distanceX, -distanceY) == true)
				{
	    			rotation = viewer.imageView.getRotationDegrees();
	    			fitMode = viewer.imageView.getFitMode();
	    			
	    			// For example, at 0 degrees in fit mode 0, dragging up gives distanceY > 0 and
	    			// resets the timer, while at 180 degrees the same reset needs distanceY < 0.
	    			// Other rotations or fit modes never reset it.
	    			switch (rotation)
	    			{
				    	case 0: //////////////// 0 degree rotation
					        if (((fitMode == 0) && (distanceY > 0.0f)) ||
					        	((fitMode == 1) && (distanceX > 0.0f)))
					        {
					        	viewer.resetAutoPlayTimer();
					        }
				        	break;
				        	
				    	case 90: /////////////// 90 degree rotation
					        if (((fitMode == 0) && (distanceX < 0.0f)) ||
					        	((fitMode == 1) && (distanceY > 0.0f)))
					        {
					        	viewer.resetAutoPlayTimer();
					        }
				        	break;
				        	
				    	case 180: ////////////// 180 degree rotation
					        if (((fitMode == 0) && (distanceY < 0.0f)) ||
					            ((fitMode == 1) && (distanceX < 0.0f)))
					        {
				        		viewer.resetAutoPlayTimer();
					        }
				        	break;
				        	
				    	case 270: ////////////// 270 degree rotation
					        if (((fitMode == 0) && (distanceX > 0.0f)) ||
					            ((fitMode == 1) && (distanceY < 0.0f)))
					        {
					        	viewer.resetAutoPlayTimer();
					        }
				        	break;
	    			}
				}
			}
	    }

		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		// The viewer's layout must contain headerLayout, since the result is used without a null
		// check.
		LinearLayout header = (LinearLayout)viewer.findViewById(R.id.headerLayout);
		
		// Each confirmed tap toggles the header.
		if (header.getVisibility() == View.VISIBLE)
		{
			// GONE frees the header's space; an INVISIBLE header falls to the else branch and
			// becomes VISIBLE.
			header.setVisibility(View.GONE);
		}
		else
		{
			header.setVisibility(View.VISIBLE);
		}

		return  true;
	}

}

/*
 * Shows an address in the location field of a weakly held view and skips the call once the view is
 * gone; an empty address hides the location label instead.
 */
package com.gardenor.comicviewer;

import android.view.View;

import java.lang.ref.WeakReference;

class ViewMessageListener implements AddressListener
{
	WeakReference viewRef;
	
	// constructor
	public ViewMessageListener(WeakReference viewReference)
	{
		viewRef = viewReference;
	}
	
	@Override
	public void onAddress(String text)
	{
		View view = (View)viewRef.get();
		
		if (view != null)
		{
			if (!text.equals(""))
			{
		        DetailInfoPopup.setTextAt(view, text, R.id.location);
			}
			else
			{
				DetailInfoPopup.hideView(view, R.id.locationLabel);
			}
		}
	}
}

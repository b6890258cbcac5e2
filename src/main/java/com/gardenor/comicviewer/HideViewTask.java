/*
 * Sets the thumb browser's empty view to GONE, so it takes no layout space.
 */
package com.gardenor.comicviewer;

import android.view.View;

class HideViewTask implements Runnable 
{
	final CWThumbBrowser browser;
	
	// constructor
	HideViewTask(CWThumbBrowser thumbBrowser)
	{
		browser = thumbBrowser;
	}

	@Override
	public void run()
	{
		browser.emptyView.setVisibility(View.GONE);
	}
}

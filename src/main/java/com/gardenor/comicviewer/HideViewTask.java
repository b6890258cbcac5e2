package com.gardenor.comicviewer;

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
		// 8 is View.GONE, so the empty view also gives up its layout space.
		browser.emptyView.setVisibility(8);
	}
}

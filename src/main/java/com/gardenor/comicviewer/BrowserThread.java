/*
 * A named thread that, once started, calls the browser's notifyObservers with the reload flag
 * given at construction.
 */
package com.gardenor.comicviewer;

class BrowserThread extends java.lang.Thread
{
	BrowserThread(CWBrowser owner, String tag, boolean reload)
	{
		super(tag);
		mReload = reload;
		mBrowser = owner;
	}
	
	public void run() {
		mBrowser.notifyObservers(mReload);
	}

	private final boolean mReload;
	private final CWBrowser mBrowser;
}

/*
 * When run, empties the browser's item list, or does nothing if that list is null.
 */
package com.gardenor.comicviewer;

class FavoriteListClearer implements Runnable
{
	FavoriteListClearer(CWFavoriteBrowser owner)
	{
		mBrowser = owner;		
	}
	
	public void run() {
		if (mBrowser.items != null) {
			mBrowser.items.clear();
		}
	}

	private final CWFavoriteBrowser mBrowser;
}

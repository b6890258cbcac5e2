package com.gardenor.comicviewer;

import java.util.ArrayList;

/**
 * Clears each cache's bitmaps, then empties the cache list and path map before calling the reload
 * callback.
 */
class CacheClearTask implements Runnable
{
	CacheClearTask(BrowserObserver owner)
	{
		mOwner = owner;
	}
	
	public void run() {
		ArrayList<ThumbnailCache> list = mOwner.browser.thumbnailList;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ThumbnailCache cache = list.get(i);
			
			if (cache != null) {
				cache.clearBitmapsAsync();
			}
		}

		list.clear();
		mOwner.browser.itemsByPath.clear();
		
		if (mOwner.browser.reloadCallback != null)
		{
			mOwner.browser.reloadCallback.onCacheCleared();			
		}
	}

	private final BrowserObserver mOwner;
}

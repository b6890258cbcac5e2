package com.gardenor.comicviewer;

import java.util.ArrayList;

/**
 * Clears each image folder's bitmaps, then empties the folder and archive lists before refreshing
 * the grid.
 */
class CacheClearTask implements Runnable
{
	CacheClearTask(ThumbBrowserObserver owner)
	{
		mOwner = owner;
	}
	
	public void run() {
		ArrayList<ThumbnailCache> list = mOwner.browser.imageFolders;
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ThumbnailCache cache = list.get(i);
			
			if (cache != null) {
				cache.clearBitmapsAsync();
			}
		}

		list.clear();
		mOwner.browser.zipFiles.clear();
		
		if (mOwner.browser.dirAdapter != null)
		{
			mOwner.browser.dirAdapter.refresh();
		}
	}

	private final ThumbBrowserObserver mOwner;
}

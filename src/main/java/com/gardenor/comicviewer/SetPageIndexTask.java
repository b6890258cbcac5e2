package com.gardenor.comicviewer;

class SetPageIndexTask implements Runnable 
{
	final ThumbnailCache cache;
	final int pageIndex;
	
	// constructor
	SetPageIndexTask(ThumbnailCache thumbcache,int nPage)
	{
		cache = thumbcache;
		pageIndex = nPage;
	}
	
	/**
	 * ThumbnailCache.setPageIndex posts this, so the index changes on the handler's thread.
	 */
	@Override
	public void run()
	{
		cache.pageIndex = pageIndex;
        
		return;
	}
}

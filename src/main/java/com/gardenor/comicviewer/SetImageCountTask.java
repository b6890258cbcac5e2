/*
 * Runnable that stores a count, captured when it is built, into a ThumbnailCache's imageCount
 * field when it runs.
 */
package com.gardenor.comicviewer;

class SetImageCountTask implements Runnable 
{
	final ThumbnailCache cache;
	final int imageCount;
	
	// constructor
	SetImageCountTask(ThumbnailCache thumbcache,int count)
	{
		cache = thumbcache;
		imageCount = count;
	}
	
	/**
	 * ThumbnailCache.setImageCount posts this, so the count changes on the handler's thread.
	 */
	@Override
	public void run()
	{
		cache.imageCount = imageCount;
        
		return;
	}
}

/*
 * Replaces one thumbnail: removes the cache entry for the media id, stores a fresh one read
 * through the content resolver, then posts the browser's refresh task 100 ms later. With no cache
 * it does nothing.
 */
package com.gardenor.comicviewer;

class RefreshItemTask implements Runnable
{
    final CWFavoriteBrowser favoriteBrowser;
    final long id;
    
    // constructor
    RefreshItemTask(CWFavoriteBrowser favoritebrowser,long mediaId)
    {
    	favoriteBrowser = favoritebrowser;
    	id = mediaId;
    }
    
    @Override
    public void run()
    {
    	if (favoriteBrowser.thumbCache != null)
    	{
	    	favoriteBrowser.thumbCache.remove(id);
	    	favoriteBrowser.thumbCache.put(id, ImageUtil.getThumbnail(favoriteBrowser.getContentResolver(), id));
	    	favoriteBrowser.mHandler.postDelayed(favoriteBrowser.refreshTask, 100L);
    	}
    	
    	return;
    }

}

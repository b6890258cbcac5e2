/*
 * Empties all favorites at once: stops the browser's threads, deletes every stored row, clears the
 * in-memory items and thumbnails, zeroes the count, refreshes the list and shows the empty view.
 */
package com.gardenor.comicviewer;

class ClearFavoritesTask implements Runnable
{
	final CWFavoriteBrowser favoriteBrowser;
	
    // constructor
	ClearFavoritesTask(CWFavoriteBrowser favoritebrowser)
	{
		favoriteBrowser = favoritebrowser;
	}
	
	@Override
	public void run()
	{
		favoriteBrowser.stopAllThreads();
        // An id of -1 makes FavoriteStore delete all rows of its table.
        ImageUtil.getFavoriteDb(favoriteBrowser.mContext).removeById(-1L);
        if(favoriteBrowser.items != null)
        	favoriteBrowser.items.clear();
        if(favoriteBrowser.thumbCache != null)
        	favoriteBrowser.thumbCache.clear();
        favoriteBrowser.favoriteCount = 0;
        if(favoriteBrowser.listAdapter != null)
        	favoriteBrowser.listAdapter.refresh();
        favoriteBrowser.postShowEmptyView();

        return;
	}

}

/*
 * Removes one favorite: deletes its stored row by id, drops it from the browser's items and
 * thumbnail cache, lowers the count, posts the refresh task 100 ms later, and shows the empty view
 * once the count reaches zero.
 */
package com.gardenor.comicviewer;

class RemoveFavoriteTask implements Runnable
{
	final CWFavoriteBrowser favoriteBrowser;
	final long id;
	final FavoriteItem item;
	final int position;
	
    // constructor
	RemoveFavoriteTask(CWFavoriteBrowser favoritebrowser,long favoriteId,FavoriteItem favoriteitem,int pos)
	{
		favoriteBrowser = favoritebrowser;
		id = favoriteId;
		item = favoriteitem;
		position = pos;
	}
	
	@Override
	public void run()
	{
		ImageUtil.getFavoriteDb(favoriteBrowser.mContext).removeById(id);
        long itemid = item.mId;
	    if (favoriteBrowser.items != null)
	    {
	    	// Removes by index, so position must still point at this item in items.
	    	favoriteBrowser.items.remove(position);
	    }
    	if (favoriteBrowser.thumbCache != null)
    	{
    		favoriteBrowser.thumbCache.remove(itemid);
    	}
    	
        if (favoriteBrowser.favoriteCount > 0)
        {
        	favoriteBrowser.favoriteCount--;
        }
        favoriteBrowser.mHandler.postDelayed(favoriteBrowser.refreshTask, 100L);
        
        if (favoriteBrowser.favoriteCount == 0)
        {
        	favoriteBrowser.postShowEmptyView();
        }

        return;
	}
}

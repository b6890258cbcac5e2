/*
 * Refreshes the favorite browser's list adapter when one exists; while the adapter is null the
 * task does nothing.
 */
package com.gardenor.comicviewer;

class RefreshAdapterTask implements Runnable
{
    final CWFavoriteBrowser favoriteBrowser;
    
    // constructor
    RefreshAdapterTask(CWFavoriteBrowser favoritebrowser)
    {
    	favoriteBrowser = favoritebrowser;
    }
    
    @Override
    public void run()
    {
    	if (favoriteBrowser.listAdapter != null)
    	{
    		favoriteBrowser.listAdapter.refresh();
    	}

    	return;
    }
}

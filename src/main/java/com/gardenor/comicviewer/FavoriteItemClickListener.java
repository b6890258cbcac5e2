/*
 * Turns a tap on a favorite into the browser's result: stops its background threads, looks up the
 * tapped item, drops pending handler messages with code 0, returns the item's file path in an OK
 * result intent and finishes the browser.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener
{
    final CWFavoriteBrowser favoriteBrowser;
    
    // constructor
    FavoriteItemClickListener(CWFavoriteBrowser browser)
    {
    	favoriteBrowser = browser;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id)
    {
    	favoriteBrowser.stopAllThreads();
        FavoriteItem favoriteitem = (FavoriteItem)favoriteBrowser.listAdapter.getItem(pos);
        // With no item at this position the browser stays open, though its threads are already
        // stopped.
        if(favoriteitem == null)
        	return;
        favoriteBrowser.mHandler.removeMessages(0);
	    Intent i = new Intent();
	    i.putExtra("selected_filepath", favoriteitem.mFilePath);
	    // Returns the chosen path with browser type 2, set on favoriteBrowser.browser.
	    i.putExtra("browser_type", 2);
	    favoriteBrowser.browser.setResult(Activity.RESULT_OK, i);
	    favoriteBrowser.finish();

        return;
    }
    
}

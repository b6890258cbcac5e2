/*
 * Data-set observer that requeries the cursor it was given each time the observed data reports a
 * change, so the cursor shows the new rows.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;
import android.database.DataSetObserver;

class CursorRequeryObserver extends DataSetObserver
{
    private Cursor mCursor;
    final FavoriteStore store;
    
    // constructor
	CursorRequeryObserver(FavoriteStore favoritestore,Cursor c)
	{
	    store = favoritestore;

		mCursor = c;
	}
	
	@Override
	public void onChanged()
	{
        mCursor.requery();
	}

}

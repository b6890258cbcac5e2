/*
 * Background thread that rebuilds the favorites list. It clears the browser's items, queries the
 * favorites store and posts one FavoriteItem per row whose storage, SD card or NAND, is available,
 * scheduling refreshTask 100 ms later each time. The empty view is shown when there are no rows,
 * when both storages are unavailable, or when no row passed the filter. The loop ends early once
 * stopAllRequested is set.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;

class FavoriteListLoader extends Thread
{
	FavoriteListLoader(final CWFavoriteBrowser owner, String name)
	{
		super(name);
		
		mBrowser = owner;		
	}
	
	public void run() {
		final String[] queryCols = { 
				"_id",
				"media_id",
				"_data"
    	};
		
		FavoriteStore fdb = null;
		Cursor cursor = null;
		
		try {
			mBrowser.postClearItems();
			fdb = ImageUtil.getFavoriteDb(mBrowser.mContext);	
			cursor = fdb.query(queryCols, null);
			// Counts every row, including ones later skipped because their storage is unavailable.
			mBrowser.favoriteCount =  ((cursor != null) ? cursor.getCount() : 0);
			mBrowser.mHandler.postDelayed(mBrowser.refreshTask, 100);
			if(cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst() == false) {
					mBrowser.postShowEmptyView();
					return;
				}

				String SDState = Environment.getStorageState(Environment.getSdcardStorageDirectory().getPath());
				String NANDState = Environment.getStorageState(Environment.getNandStorageDirectory().getPath());
				boolean bSDcardUnavailable = SDState.equals(Environment.MEDIA_UNMOUNTED)
	    			|| SDState.equals(Environment.MEDIA_REMOVED)
	    			|| SDState.equals(Environment.MEDIA_BAD_REMOVAL)
	    			|| SDState.equals(Environment.MEDIA_SHARED);
	    			
				boolean bNANDUnavailable = NANDState.equals(Environment.MEDIA_UNMOUNTED)
	    			|| NANDState.equals(Environment.MEDIA_REMOVED)
	    			|| NANDState.equals(Environment.MEDIA_BAD_REMOVAL)
	    			|| NANDState.equals(Environment.MEDIA_SHARED);
					    		
				// The list is abandoned only when both storages are unavailable; if one is
				// available, its rows still load.
				if ((bSDcardUnavailable == true) && (bNANDUnavailable == true)) {
					mBrowser.postShowEmptyView();
					return;
				}

				int i = 0;
				mBrowser.postHideEmptyView();
				do {
	    			if (mBrowser.stopAllRequested) {
	    				break;
	    			}
	    			long favoriteId = cursor.getLong(0);
	    			long id = cursor.getLong(1);
	    			String data = cursor.getString(2);
	    			
	    			// Keeps a row whose path is on the SD card while the card is available, or off
	    			// the SD card while NAND is available.
	    			if(((ImageUtil.isSdcardPath(data) == true) && (bSDcardUnavailable == false)) ||
	    					(ImageUtil.isSdcardPath(data) == false) && (bNANDUnavailable == false)) {
	    				FavoriteItem item = new FavoriteItem(mBrowser);
	    				item.mFilePath = data;
	    				item.mFavoriteId = favoriteId;
	    				item.mId = id;
	    				mBrowser.postListItem(item);
	    				i++;
	    				
	    				mBrowser.mHandler.postDelayed(mBrowser.refreshTask, 100);
	    			}
	    		} while (cursor.moveToNext());
				
				// After a stop request the empty view is not forced, even if nothing was added.
				if (mBrowser.stopAllRequested == false) {
					if (i == 0) {
						mBrowser.postShowEmptyView();
					}
				}
			}
			else {
				mBrowser.postShowEmptyView();
			}
		} catch (Exception ex) {
			Logger.logErrorWithTrace("CWFavoriteBrowser", "updateFavoriteList", "could not get cursor from favorite database - ", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
    		}
		}
	}

	private final CWFavoriteBrowser mBrowser;
}

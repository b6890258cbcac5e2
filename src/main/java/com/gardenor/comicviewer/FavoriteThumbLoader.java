/*
 * Background thread that loads favorite thumbnails around a requested range of rows. It sizes a
 * window of at most thumbNum rows made of that range plus rows before and after it, records the
 * window's bounds on the browser, then fetches the requested rows. Only if one of those was
 * fetched does it go on to the following rows and then the preceding ones. Each fetched bitmap
 * goes to postThumbnail, with refreshTask scheduled 100 ms later. Cached ids and rows on
 * unavailable storage are skipped, and stopThumbRequested or a null thumbCache ends the loops.
 */
package com.gardenor.comicviewer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.HashMap;

class FavoriteThumbLoader extends Thread
{
	FavoriteThumbLoader(CWFavoriteBrowser owner, String name, int startPos, int endPos)
	{
		super(name);
		mBrowser = owner;
		mStartPos = startPos;
		mEndPos = endPos;
	}
	
	public void run() {
		final String[] queryCols = { 
				"media_id",
				"_data"
    	};
		
		FavoriteStore fdb = null;
		Cursor cursor = null;
		
		try {
			fdb = ImageUtil.getFavoriteDb(mBrowser.mContext);	
			cursor = fdb.query(queryCols, null);
			if(cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst() == false) {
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
					    		
				if ((bSDcardUnavailable == true) && (bNANDUnavailable == true)) {
					return;
				}
				
				final int thumbNum = 100;
				final int pageNum = 7;
				int totalNum, maxNum;
				int curStartPos, curEndPos, curCount;
				int prevStartPos, prevEndPos, prevCount;
				int nextStartPos, nextEndPos, nextCount;
				
				totalNum = cursor.getCount();
				maxNum = ((totalNum > thumbNum) ? thumbNum : totalNum);
				curStartPos = ((mStartPos < 0) ? 0 : mStartPos);
				// Negative bounds mean the top of the list: start becomes 0 and end becomes
				// pageNum, or totalNum-1 when fewer than pageNum rows exist.
				curEndPos = ((mEndPos < 0) ? (totalNum < pageNum) ? (totalNum-1) :  pageNum : mEndPos);
				
				curCount = curEndPos - curStartPos + 1;
				prevCount = (maxNum - curCount) / 2;
				// Example: 250 rows, range 40..47, so curCount is 8 and half the remaining 92
				// gives 46, clamped to the 40 rows that exist before 40; nextCount becomes 52,
				// giving the window 0..99.
				prevCount = ((prevCount > curStartPos) ? curStartPos : prevCount);
				
				nextCount = maxNum - curCount - prevCount;
				// Near the end the surplus moves backwards: 250 rows with range 240..247 first
				// gives 46 after, which would overrun, so nextCount becomes 2 and prevCount 90,
				// giving the window 150..249.
				if(totalNum < (curEndPos + 1 + nextCount)) {
					nextCount = totalNum - (curEndPos + 1);
					prevCount = maxNum - curCount - nextCount;
				}
				
				// With no extra rows, the range collapses to the single boundary row of the
				// requested range instead of being empty.
				if(prevCount == 0) {
					prevStartPos = curStartPos;
					prevEndPos = curStartPos;
				}
				else {
					prevEndPos = curStartPos - 1;
					prevStartPos = prevEndPos - prevCount + 1;
				}
				
				if(nextCount == 0) {
					nextStartPos = curEndPos;
					nextEndPos = curEndPos;
				}
				else {
					nextStartPos = curEndPos + 1;
					nextEndPos = curEndPos + nextCount;
				}
				
				// The browser records the whole window, from the preceding start to the following
				// end, not only the requested range.
				mBrowser.loadedStartPosition = prevStartPos; 				// set start pos.
				mBrowser.loadedEndPosition = nextEndPos; 						// set end pos.
				
				Logger.logVerbose(
						"CWFavoriteBrowser", 
						"updateFavoriteThumbList",
						"totalNum("+totalNum+"), maxNum("+maxNum+")"
						);
				Logger.logVerbose(
						"CWFavoriteBrowser", 
						"updateFavoriteThumbList",
						"prevStartPos("+prevStartPos+"), prevEndPos("+prevEndPos+"), prevCount("+prevCount+")"
						);
				Logger.logVerbose(
						"CWFavoriteBrowser", 
						"updateFavoriteThumbList",
						"curStartPos("+curStartPos+"), curEndPos("+curEndPos+"), curCount("+curCount+")"
						);
				Logger.logVerbose(
						"CWFavoriteBrowser", 
						"updateFavoriteThumbList",
						"nextStartPos("+nextStartPos+"), nextEndPos("+nextEndPos+"), nextCount("+nextCount+")"
						);
				
				mBrowser.postThumbUpdate(prevStartPos, nextEndPos);
				mBrowser.mHandler.postDelayed(mBrowser.refreshTask, 100);
					
				int pos = curStartPos;
				boolean refresh = false;

				// Requested rows are fetched first, before the rows around them.
				cursor.moveToPosition(pos);
				do {
	    			if (mBrowser.stopThumbRequested) {
	    				break;
	    			}
	    			
	    			Logger.logVerbose("CWFavoriteBrowser", "updateFavoriteThumbList", "current, pos = " + pos);
	    			
	    			final HashMap<Long, Bitmap> curCache = mBrowser.thumbCache;
	    			if (curCache == null) {
	    				break;
	    			}
	    			
	    			long id = cursor.getLong(0);
	    			String data = cursor.getString(1);
	    			
	    			// An id already in thumbCache is left alone; only a miss on available storage
	    			// sets refresh and fetches a thumbnail.
	    			Bitmap e = curCache.get(id);
	    			if (e != null) {
	    				;
					}
					else if(((ImageUtil.isSdcardPath(data) == true) && (bSDcardUnavailable == false)) ||
							(ImageUtil.isSdcardPath(data) == false) && (bNANDUnavailable == false)) {
						refresh = true;
	    				final ContentResolver resolver = mBrowser.getContentResolver();
	    				Bitmap bitmap = ImageUtil.getThumbnail(resolver, id);
	    				// A recycled thumbnail is passed on as null instead of the recycled
	    				// object.
	    				if (bitmap == null || bitmap.isRecycled()) {
	    					bitmap = null;
	    				} 
	    				Logger.logVerbose("CWFavoriteBrowser", "updateFavoriteThumbList", "add current, pos = " + pos);
	    				mBrowser.postThumbnail(id, bitmap);
	    				mBrowser.mHandler.postDelayed(mBrowser.refreshTask, 100);
	    			}
	    			pos++;
	    		} while ((cursor.moveToNext()) && (pos <= curEndPos));
				
				// If every requested row was cached or on unavailable storage, the surrounding
				// ranges are not loaded at all.
				if(refresh) {
					// Following rows are loaded before preceding ones.
					int[][] posTbl = {
						{nextStartPos,nextEndPos},
						{prevStartPos,prevEndPos},
					};
					
					for(int i=0;i<posTbl.length;i++) {
						if (mBrowser.stopThumbRequested) {
		    				break;
		    			}
						
						pos = posTbl[i][0];
						cursor.moveToPosition(pos);
						do {
			    			if (mBrowser.stopThumbRequested) {
			    				break;
			    			}
			    			
			    			Logger.logVerbose("CWFavoriteBrowser", "updateFavoriteThumbList", "next/prev, pos = " + pos);
			    			final HashMap<Long, Bitmap> curCache = mBrowser.thumbCache;
			    			if (curCache == null) {
			    				break;
			    			}
			    			long id = cursor.getLong(0);
			    			String data = cursor.getString(1);
			    			
			    			Bitmap e1 = curCache.get(id);
			    			if (e1 != null) {
			    				;
			    			}
			    			else if(((ImageUtil.isSdcardPath(data) == true) && (bSDcardUnavailable == false)) ||
			    					(ImageUtil.isSdcardPath(data) == false) && (bNANDUnavailable == false)) {
			    				
			    				final ContentResolver resolver = mBrowser.getContentResolver();
			    				Bitmap bitmap = ImageUtil.getThumbnail(resolver, id);
			    				if (bitmap == null || bitmap.isRecycled()) {
			    					bitmap = null;
			    				} 
			    				Logger.logVerbose("CWFavoriteBrowser", "updateFavoriteThumbList", "add next/prev, pos = " + pos);
			    				mBrowser.postThumbnail(id, bitmap);
			    				mBrowser.mHandler.postDelayed(mBrowser.refreshTask, 100);
			    			}
			    			pos++;
			    		} while ((cursor.moveToNext()) && (pos <= posTbl[i][1]));
					}
				}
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
	private final int mStartPos;
	private final int mEndPos;
}

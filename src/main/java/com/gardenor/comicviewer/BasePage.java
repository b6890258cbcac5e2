/*
 * Supplies overridable defaults for a page source, where mIndex is a zero-based position and
 * mHandler is bound to the looper of the thread that builds the object.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Default page source: no pages, none to move to, no page bitmap or title.
 */
public class BasePage {
	
	protected Handler	mHandler = new Handler();	
	protected Context mContext;
	protected int mIndex;	
	
	public BasePage(Context context, String path) {
		mContext = context;

	}
	
	public boolean moveToPage(int pageNumber) {
		return false;
	}
	
	public int getPageNumber() {
		// Reports a one-based number, so the untouched index 0 gives page 1 even though
		// getPageCount returns 0.
		return mIndex + 1;
	}
	
	public void destroy() {
		
	}
	
	public int getPageCount() {
		return 0;
	}
	
	public boolean isEmpty() {
		return true;
	}
	
	public boolean moveToNext() {
		return false;
	}
	
	public boolean moveToPrevious() {
		return false;
	}
	
	public Bitmap getPageBitmap() {
		return null;
	}
	
	public String getTitle() {
		return null;
	}
	
}

package com.gardenor.comicviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Default page source: no pages, nothing loadable, no thumbnail or title.
 */
public class BasePage {
	
	protected Handler	mHandler = new Handler();	
	protected Context mContext;
	protected int mIndex;	
	
	public BasePage(Context context, String path) {
		mContext = context;

	}
	
	public boolean isLoadable(int pageIndex) {
		return false;
	}
	
	/**
	 * mIndex is never assigned here, so it stays 0 unless a subclass sets it.
	 */
	public int getNextIndex() {
		return mIndex + 1;
	}
	
	public void destroy() {
		
	}
	
	public int getPageCount() {
		return 0;
	}
	
	public boolean isReversible() {
		return true;
	}
	
	public boolean isDoublePage() {
		return false;
	}
	
	public boolean hasThumbnail() {
		return false;
	}
	
	public Bitmap getThumbnail() {
		return null;
	}
	
	public String getTitle() {
		return null;
	}
	
}

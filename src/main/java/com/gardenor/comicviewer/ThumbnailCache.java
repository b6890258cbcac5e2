/*
 * Holds the bitmaps, path, title and image count for one thumbnail entry. addBitmap,
 * clearBitmapsAsync and setImageCount only post tasks to the browser's handler, so they take
 * effect later on that handler's thread. size and getBitmap read the list directly, so a bitmap
 * just passed to addBitmap is not visible yet.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;

import java.util.ArrayList;

class ThumbnailCache 
{
	String filePath;
	String   title;
	int   imageCount;
	final CWThumbBrowser browser;
	ArrayList bitmaps; // bitmap's list

	// constructor
	ThumbnailCache(CWThumbBrowser thumbBrowser)
	{
		browser = thumbBrowser;
		bitmaps = new ArrayList();
		filePath = null;
		title = null;
        // The count starts at 1.
        imageCount = 1;
	}
	
	public int size()
	{
		return bitmaps.size();
	}
	
	public void clearBitmapsAsync()
	{
		browser.mHandler.post(new ClearThumbsTask(this));
	}
	
	public void addBitmap(Bitmap bmp)
	{
		browser.mHandler.post(new AddBitmapTask(this,bmp));
	}
	
	public void setImageCount(int count)
	{
		browser.mHandler.post(new SetImageCountTask(this,count));
	}
	
	public Bitmap getBitmap(int nIndex)
	{
		if ((nIndex < 0) || (nIndex >= size()))
		{
			return null;
		}
		
		return (Bitmap)bitmaps.get(nIndex);
	}
}

/*
 * Appends one bitmap to a ThumbnailCache's list when run; ThumbnailCache.addBitmap posts it to the
 * browser's handler.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;

class AddBitmapTask implements Runnable 
{
	final ThumbnailCache cache;
	final Bitmap bitmap;
	
	// constructor
	AddBitmapTask(ThumbnailCache thumbcache,Bitmap bmp)
	{
		cache = thumbcache;
		bitmap = bmp;
	}
	
	@Override
	public void run()
	{
		cache.bitmaps.add(bitmap);

		return;
	}
}

/*
 * Pairs a file path with an id for the thumb browser; toString prints both.
 */
package com.gardenor.comicviewer;

class ThumbItem
{
	final CWThumbBrowser browser;
	String filePath;
	long mId;
		
	// constructor
	ThumbItem(CWThumbBrowser thumbBrowser)
	{
		browser = thumbBrowser;
	}

	@Override
	public String toString()
	{
		return "mFilePath = " + filePath + ", mId = " + mId;
	}

}

/*
 * Holds one favorite row (file path, media id and favorite-table id) with its owning browser;
 * toString prints the three values.
 */
package com.gardenor.comicviewer;

class FavoriteItem
{
	FavoriteItem(CWFavoriteBrowser owner)
	{
		mBrowser = owner;
	}
	
	public String toString()	{
		return "mFilePath = " + mFilePath + ", " +
		"mId = " + mId + ", " +
		"mFavoriteId = " + mFavoriteId;		
	}

	final CWFavoriteBrowser mBrowser;
	String mFilePath;
	long mId;
	long mFavoriteId;
}

/*
 * Holds one thumbnail bitmap for CWThumbBrowser. toString reports only whether the bitmap is set.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;

class ThumbHolder {
	final CWThumbBrowser browser;
	/**
	 * Null until a thumbnail is stored.
	 */
	Bitmap thumbBitmap;

	ThumbHolder(CWThumbBrowser parent) {
		browser = parent;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("mThumbBitmap = ");
		if (thumbBitmap != null) {
			sb.append("has data");
		} else {
			sb.append("null");
		}
		return sb.toString();
	}
}

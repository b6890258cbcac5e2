/*
 * Handles an item tap by stopping the browser's update threads before opening the item at the
 * tapped position.
 */
package com.gardenor.comicviewer;

import android.view.View;
import android.widget.AdapterView;

class ThumbPageClickListener implements AdapterView.OnItemClickListener
{
	final CWThumbBrowser browser;
	
	ThumbPageClickListener(CWThumbBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		browser.stopUpdateThreads();
		browser.openItem(position);
	}
}

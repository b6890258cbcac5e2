/*
 * Handles a tap on a thumbnail: it stops the browser's update threads, then looks up the tapped
 * entry in loadedItems and returns its file path; a null entry is ignored.
 */
package com.gardenor.comicviewer;

import android.view.View;
import android.widget.AdapterView;

class ThumbClickListener implements AdapterView.OnItemClickListener
{
	final CWThumbBrowser browser;
	
	ThumbClickListener(CWThumbBrowser browser)
	{
		this.browser = browser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		browser.stopUpdateThreads();
		ThumbItem item = (ThumbItem)browser.loadedItems.get(position);
		
		if(item != null)
		{
			browser.returnSelectedPath(item.filePath);
		}
	}

}

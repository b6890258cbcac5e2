/*
 * Callbacks a data source fires for a full reload or for a change in content.
 */
package com.gardenor.comicviewer;

public interface BrowserDataListener 
{
	void onReload();
	
	void onChanged();

}

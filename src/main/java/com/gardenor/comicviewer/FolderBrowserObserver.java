/*
 * A reload stops the folder browser's update thread and shows the storage status; a change stops
 * it, hides the loading view and reloads the current path.
 */
package com.gardenor.comicviewer;

class FolderBrowserObserver implements BrowserDataListener
{
	final CWFolderBrowser browser;
	
	// constructor
	FolderBrowserObserver(CWFolderBrowser folderBrowser)
	{
		browser = folderBrowser;
	}
		
	@Override
	public void onReload()
	{
		browser.stopUpdateThread();
		browser.showStorageStatus();
	}
	
	@Override
	public void onChanged()
	{
		browser.stopUpdateThread();
		browser.hideLoadingView();
		browser.reloadPath(browser.currentPath);
	}
}

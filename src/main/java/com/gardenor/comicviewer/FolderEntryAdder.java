/*
 * Runnable that appends a FolderEntry to browser.folders, skipping it when the last entry has the
 * same mName, so back-to-back duplicates are dropped; a null list is left untouched and a null
 * last entry always allows the add.
 */
package com.gardenor.comicviewer;

import java.util.ArrayList;

class FolderEntryAdder implements Runnable {
	private final CWFolderBrowser browser;
	private final FolderEntry item;
	
	FolderEntryAdder(CWFolderBrowser browser, FolderEntry item) {
		this.browser = browser;
		this.item = item;
	}
	
	@Override
	public void run() {
		ArrayList<FolderEntry> list = browser.folders;
		if (list != null) {
	    	if (list.size() == 0) {
	    		list.add(item);
	    	}
	    	else {
	    		FolderEntry entry = list.get(list.size() - 1);
	    		if (entry != null) {
	    			if (!entry.mName.equals(item.mName)) list.add(item);
	    		}
	    		else {
	    			list.add(item);
	    		}
	    	}
		}
	}
}

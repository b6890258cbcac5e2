/*
 * Runnable that holds a thumb browser and one ThumbnailCache until it runs. The append to
 * imageFolders then happens on whatever thread executes it, not on the thread that built it.
 */
package com.gardenor.comicviewer;

class ImageFolderAdder implements Runnable {
	private final CWThumbBrowser browser;
	private final ThumbnailCache folder;
	
	ImageFolderAdder(CWThumbBrowser browser, ThumbnailCache folder) {
		this.browser = browser;
		this.folder = folder;
	}
	
	@Override
	public void run() {
		// Appends the folder to imageFolders. If that list is null, the folder is dropped.
		if (browser.imageFolders != null) browser.imageFolders.add(folder);
	}
}

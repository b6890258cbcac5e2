/*
 * Holds one listed entry of the folder browser, a name and a media id; toString prints both
 * fields.
 */
package com.gardenor.comicviewer;

class FolderEntry {
	FolderEntry(final CWFolderBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public String toString() {
		return "mName = " + this.mName + ", mId = " + this.mId;
	}

	final CWFolderBrowser browser;
	String mName;
	long mId;
}

package com.gardenor.comicviewer;

import android.content.Context;

class ThumbDeleteTask implements Runnable {
	private final CWThumbBrowser browser;
	private final long id;
	private final Context context;
	private final int position;
	
	ThumbDeleteTask(CWThumbBrowser browser, long id, Context context, int position) {
		this.browser = browser;
		this.id = id;
		this.context = context;
		this.position = position;
	}
	
	@Override
	public void run() {
		ImageUtil.deleteImage(browser.getContentResolver(),
				ImageUtil.externalContentUri, id, ImageUtil.getFavoriteDb(context));

		// The update finds the row gone, and RemoveThumbItemRunnable lowers the count.
		// 마지막 이미지를 보고 있었다면, 디렉토리 뷰를 보여주도록 한다.
		if (browser.fileCount == 1) browser.showDirView();
		else browser.startFilePartUpdate(position);
	}
}

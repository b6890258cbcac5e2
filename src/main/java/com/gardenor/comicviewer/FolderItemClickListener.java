/*
 * Handles taps in the folder browser list after stopping the update thread. A folder position
 * makes that folder the current path, saves it as the previous directory and reloads the view. Any
 * other position returns the chosen file's full path to the calling activity and finishes.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	private final CWFolderBrowser browser;
	
	FolderItemClickListener(CWFolderBrowser browser) {
		this.browser = browser;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		browser.stopUpdateThread();

		// 디렉토리 선택 시 신규 디렉토리로 이동하는 작업이 수행됨.
	    if (browser.adapter.isFolderPosition(position)) {
	        browser.currentPath = (String)browser.adapter.getItem(position);
	        PreferenceStore.setFolderBrowserPrevDirPath(browser.mContext, browser.currentPath);
	        browser.updatePathButtons(browser.currentPath, false);
	        browser.reloadPath(browser.currentPath);
	    }
	    // 파일 선택 시 해당 파일을 반환하고 브라우저 종료함.
	    else {
	    	// Pending what-0 messages are removed before finishing so none run against a closing
	    	// browser.
	    	browser.mHandler.removeMessages(0);
	        String inFilename = (String)browser.adapter.getItem(position);
	        // The path is built by plain concatenation, so it is correct only when currentPath
	        // ends with a separator, e.g. "/sdcard/comics/" + "a.zip".
	        String outFilepath = browser.currentPath + inFilename;
	        Intent intent = new Intent();
	        intent.putExtra("selected_filepath", outFilepath);
	        // browser_type 0 goes back with the path so the caller can tell which browser gave the
	        // result.
	        intent.putExtra("browser_type", 0);
	        browser.browser.setResult(Activity.RESULT_OK, intent);
	        browser.finish();
	    }
	}

}

/*
 * Switches one screen between a grid of image folders and archives and a grid of one folder's
 * images, by swapping which GridView is visible and which adapter it holds. onResume picks the
 * view from currentPath, which onCreate reads back from PreferenceStore, so the last opened folder
 * reopens. Work starts through dispatchUpdate, which clears the shared volatile stopRequested flag
 * and launches worker threads. stopUpdateThreads sets the flag and joins those threads, and
 * resetLists calls it before clearing the lists. Picking an archive hands its path to the parent
 * CWBrowser as the activity result.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Folder and archive browser shown inside the parent CWBrowser. The folder grid lists image folders
 * and zip archives, and the file grid lists the images of one folder. Worker threads pass their
 * results back through mHandler so that only the UI thread touches adapters and views.
 */
public class CWThumbBrowser extends Activity implements View.OnClickListener {
	Context mContext;
	/**
	 * Index 0 is the root crumb and is shown in both layouts. Index 1 names the current folder or
	 * storage and is hidden at the root. updateNavigation sets both widths.
	 */
	Button[] navButtons = new Button[2];
	/**
	 * Holds either the sentinel "root_folder" for the folder grid or a folder path. onResume also
	 * treats null and "0" as the folder grid.
	 */
	String currentPath = null;
	/**
	 * updateThread holds whichever scan, list or partial-load thread was started last.
	 * thumbUpdateThread is set only by updateFileList. stopUpdateThreads joins both.
	 */
	private Thread updateThread, thumbUpdateThread;
	ArrayList loadedItems = new ArrayList();
	int fileCount = 0;
	HashMap<String, String> itemMap = new HashMap<String, String>();
	/**
	 * Keyed by an Integer and emptied whenever either grid is shown.
	 */
	HashMap<Integer, ThumbHolder> thumbCache = new HashMap<Integer, ThumbHolder>();
	/**
	 * Shared with the worker threads, hence volatile. stopUpdateThreads sets it and dispatchUpdate
	 * clears it. scanDirectory polls it between entries.
	 */
	volatile boolean stopRequested = false;
	DirAdapter dirAdapter;
	ThumbnailAdapter fileAdapter;
	View emptyView;
	GridView dirGrid, fileGrid;
	LayoutInflater mInflater;
	Handler mHandler = new Handler();

	/**
	 * Raw lists of ThumbnailCache that DirAdapter indexes directly, folders first, so its
	 * positions shift whenever either list changes.
	 */
	ArrayList imageFolders = new ArrayList();
	ArrayList zipFiles = new ArrayList();
	private CWBrowser browser;
	/**
	 * Static, so every instance shares the rotation read in onCreate. updateNavigation widens the
	 * bar for the 90 and 270 rotations.
	 */
	private static int screenOrientation = 0;
	private Animation showAnimation, hideAnimation;
	SmileyHelper smileyHelper;
	private BrowserDataListener browserObserver;

	/**
	 * One shared instance, so every delayed post from scanDirectory reuses the same runnable.
	 */
	final Runnable dirAdapterNotifier = new DirAdapterNotifier(this);

	final Runnable fileAdapterNotifier = new FileAdapterNotifier(this);

	/**
	 * Overwrites updateThread without stopping the old thread, so callers stop the workers first,
	 * as resetLists does.
	 */
	private void startDirUpdateThread() {
		updateThread = new DirectoryScanThread(this,
				"ThumbUpdateThread_DirAll");
		updateThread.start();
	}

	/**
	 * Stops the workers before clearing and releases each folder's bitmaps. It then refreshes the
	 * adapter so the grid drops the old positions, and starts a fresh scan.
	 */
	private void resetLists() {
		stopUpdateThreads();

		int size = imageFolders.size();
		for (int i = 0; i < size; i++) {
			ThumbnailCache cache = (ThumbnailCache) imageFolders.get(i);
			if (cache != null) {
				cache.clearBitmapsAsync();
			}
		}

		imageFolders.clear();
		zipFiles.clear();
		if (dirAdapter != null) {
			dirAdapter.refresh();
		}
		// Message 1000 starts the directory scan thread.
		dispatchUpdate(1000, null, 0);
	}

	/**
	 * Called from worker threads. The runnable carries the arguments to the UI thread through
	 * mHandler.
	 */
	final void postThumbnailUpdate(int packedPosition, long id, String path,
			Bitmap bitmap) {
		mHandler.post(new ThumbUpdateRunnable(this, packedPosition, id, path,
				bitmap));
	}

	void postThumbResult(int first, ThumbHolder holder) {
		mHandler.post(new ThumbCacheInsertRunnable(this, first, holder));
	}

	/**
	 * 1000 scans all directories, 2000 lists the files of data, and 2001 loads part of the file
	 * list starting at arg. Any other code starts nothing.
	 */
	final void dispatchUpdate(int message, String data, int arg) {
		// Cleared first because stopUpdateThreads leaves it true. A new worker that polls it, as
		// scanDirectory does, would otherwise quit at once.
		stopRequested = false;
		switch (message) {
		case 1000:
			startDirUpdateThread();
			break;
		case 2000:
			updateFileList(data);
			break;
		case 2001:
			startFilePartUpdate(arg);
			break;
		}
	}

	void postListItemUpdate(ThumbItem cache) {
		mHandler.post(new ThumbListAddRunnable(this, cache));
	}

	void postImageFolderAdd(ThumbnailCache cache) {
		mHandler.post(new ImageFolderAdder(this, cache));
	}

	private void updateNavigation(String dirPath, boolean drawImmediate) {
		// The width is 480 unless the rotation is 90 or 270, when it becomes 800 minus
		// btn_item_width. For example, an 80 px button width gives 720.
		int displayWidth = 480;
		Resources resources = getResources();
		int buttonWidth;

		if (screenOrientation == Surface.ROTATION_90
				|| screenOrientation == Surface.ROTATION_270) {
			buttonWidth = resources
					.getDimensionPixelSize(R.dimen.btn_item_width);
			displayWidth = 800 - buttonWidth;
		}

		int onePartWidth = resources
				.getDimensionPixelSize(R.dimen.thumb_nav_width);
		// A null or empty path falls back to the root sentinel.
		if (dirPath == null || dirPath.length() == 0) {
			dirPath = "root_folder";
		}

		// The root gives one crumb. The two storage roots, matched with a trailing slash, show a
		// storage label, and any other path shows its directory name.
		String[] parts;
		if ("root_folder".equals(dirPath)) {
			parts = new String[] { "/" };
		} else if (dirPath.equals("/mnt/sdcard/")) {
			parts = new String[] {
					"/",
					getResources()
							.getString(R.string.nand_storage_kind_str) };
		} else if (dirPath.equals(Environment.getSdcardStorageDirectory()
				.getPath()+"/")) {
			parts = new String[] {
					"/",
					getResources().getString(R.string.sdcard_storage_kind_str) };
		} else {
			parts = new String[] { "/", ImageUtil.getDirectoryName(dirPath) };
		}

		int numberOfParts = parts.length;

		if (numberOfParts == 1) {
			// With one crumb, button 0 spans the width plus 10, for example 490 at the 480 width.
			int twoPartWidth = displayWidth + 10;

			setNavVisibility(0, View.VISIBLE);
			setNavVisibility(1, View.INVISIBLE);

			Drawable icon = getResources().getDrawable(
					R.drawable.thumb_nav_left_selector);
			navButtons[0].setCompoundDrawablesWithIntrinsicBounds(icon, null,
					null, null);

			// When drawImmediate is true, the new width is applied by a runnable posted 500 ms
			// later. Otherwise the layout params are set now.
			if (drawImmediate) {
				mHandler.postDelayed(new ThumbWidthUpdater(this, twoPartWidth),
						500);
			} else {
				LinearLayout.LayoutParams firstPartParams = new LinearLayout.LayoutParams(
						twoPartWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				navButtons[0].setLayoutParams(firstPartParams);
			}
		} else if (numberOfParts == 2) {
			// Button 0 gets thumb_nav_width and button 1 gets the rest plus 20. For example, 20 +
			// (480 - 100) = 400 for a 100 px part.
			int twoPartWidth = 20 + (displayWidth - onePartWidth);

			setNavVisibility(0, View.VISIBLE);
			setNavVisibility(1, View.VISIBLE);

			Drawable icon = getResources().getDrawable(
					R.drawable.thumb_nav_left_selector);
			navButtons[0].setCompoundDrawablesWithIntrinsicBounds(icon, null,
					null, null);
			navButtons[1].setText(parts[1]);

			if (drawImmediate) {
				mHandler.postDelayed(new ThumbTwoColumnUpdater(this,
						onePartWidth, twoPartWidth), 500);
			} else {
				LinearLayout.LayoutParams firstPartParams = new LinearLayout.LayoutParams(
						onePartWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				navButtons[0].setLayoutParams(firstPartParams);
				navButtons[1].setLayoutParams(createNavParams(twoPartWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	final void postClearLoadedItems() {
		mHandler.post(new ThumbListClearRunnable(this));
	}

	final void postClearThumbCache() {
		mHandler.post(new ThumbCacheClearRunnable(this));
	}

	/**
	 * The order matters. The crumbs are set first, and the file grid is detached before the folder
	 * grid gets the new adapter. resetLists runs last so its refresh and scan reach that adapter.
	 */
	final void showDirView() {
		currentPath = "root_folder";
		updateNavigation(currentPath, true);
		dirAdapter = new DirAdapter(this);
		if (dirAdapter == null) {
			Logger.logErrorMessage("CWThumbBrowser",
					"setContentViewAsDirView", "dir adapter is null");
			return;
		}
		mHandler.removeMessages(0);
		// Cancels outstanding MediaStore thumbnail requests before the file grid is dropped.
		MediaStore.Images.Thumbnails.cancelThumbnailRequest(
				getContentResolver(), -1);
		loadedItems.clear();
		thumbCache.clear();
		fileCount = 0;

		if (fileAdapter != null) {
			fileAdapter.refresh();
		}

		fileGrid.setVisibility(View.GONE);
		fileGrid.setAdapter(null);
		fileAdapter = null;
		dirGrid.setVisibility(View.VISIBLE);
		dirGrid.setAdapter(dirAdapter);

		resetLists();

		// The menu stays empty here, since onCreateContextMenu adds items only while the file grid
		// is visible.
		registerForContextMenu(dirGrid);
		// Saving the sentinel makes onResume come back to the folder grid.
		PreferenceStore.setThumbBrowserPrevDirPath(this, currentPath);
	}

	final void postStorageStatus() {
		mHandler.post(new ThumbStorageStatusUpdater(this));
	}

	void postZipFileAdd(ThumbnailCache cache) {
		mHandler.post(new ZipFileAdder(this, cache));
	}

	final LinearLayout.LayoutParams createNavParams(int width, int height) {
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				new LinearLayout.LayoutParams(width, height));
		// A -10 left margin pulls the second crumb 10 px over the first.
		marginParams.setMargins(-10, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				marginParams);
		return layoutParams;
	}

	final void postHideEmptyView() {
		mHandler.post(new HideViewTask(this));
	}

	/**
	 * Runs on a worker thread and recurses depth-first. Missing or hidden paths are skipped, as
	 * are folders for which listFiles returns null. A SecurityException ends only the current
	 * folder, and the caller's loop goes on.
	 */
	final void scanDirectory(File pathFile) {
		File[] children;

		try {
			if (pathFile.exists() && !pathFile.isHidden()) {
				if (stopRequested) {
					return;
				}

				children = pathFile.listFiles();
				if (children != null && children.length > 0) {
					int length = children.length;

					for (int i = 0; (i < length) && (!stopRequested); i++) {
						// Locale.ROOT keeps lower-casing independent of the device locale, so
						// "A.ZIP" still matches .zip.
						String childPath = children[i].getPath().toLowerCase(Locale.ROOT);

						// The suffix is tested before isDirectory, so a folder whose name ends in
						// .zip is listed as an archive and not entered.
						if (childPath.endsWith(".zip")) {

							postHideEmptyView();

							ThumbnailCache cache = new ThumbnailCache(this);
							cache.title = children[i].getAbsolutePath();
							postZipFileAdd(cache);
							// Posted 100 ms later, so the notifier runs after the adder posted
							// just before it.
							mHandler.postDelayed(dirAdapterNotifier, 100);
						} else if (children[i].isDirectory()) {
							scanDirectory(children[i]);
						}
					}
				}
			}
		}

		catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on a real change, so repeated calls do not replay the animation. GONE is not
	 * handled.
	 */
	private void setNavVisibility(int position, int visibility) {
		if (navButtons[position].getVisibility() != visibility) {
			if (visibility == View.VISIBLE) {
				navButtons[position].startAnimation(showAnimation);
				navButtons[position].setVisibility(View.VISIBLE);
			} else if (visibility == View.INVISIBLE) {
				navButtons[position].startAnimation(hideAnimation);
				navButtons[position].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Blocks the caller, the UI thread in the shown callers, until each worker returns. An
	 * interrupted join is logged, and the reference is still dropped.
	 */
	final void stopUpdateThreads() {
		if (updateThread != null) {
			stopRequested = true;
			try {
				updateThread.join();
			} catch (InterruptedException e) {
				Logger.logErrorWithTrace("CWThumbBrowser", "stopUpdateThread",
						"join interrupted - ", e);
			}
			updateThread = null;
		}

		if (thumbUpdateThread != null) {
			stopRequested = true;
			try {
				thumbUpdateThread.join();
			} catch (InterruptedException e) {
				Logger.logErrorWithTrace("CWThumbBrowser", "stopUpdateThread",
						"join interrupted - ", e);
			}
			thumbUpdateThread = null;
		}
	}

	/**
	 * Like startDirUpdateThread, this replaces updateThread without joining the old thread.
	 */
	final void startFilePartUpdate(int position) {
		updateThread = new ThumbLoadThread(this,
				"ThumbUpdateThread_FilePart", position);
		updateThread.start();
	}

	/**
	 * Positions follow the DirAdapter order, with image folders first and then archives. A folder
	 * opens the file grid. An archive returns its path to the parent and finishes.
	 */
	final void openItem(int position) {
		if (dirAdapter != null) {
			int imageFolderCount = imageFolders.size();
			int zipFileCount = zipFiles.size();
			ThumbnailCache cache = (ThumbnailCache) dirAdapter
					.getItem(position);

			if (position < 0 || position >= (imageFolderCount + zipFileCount)) {
				return;
			}
			// Positions below the folder count open the file grid. The next zipFiles.size()
			// positions return the archive path.
			if (position < imageFolderCount) {
				if (cache != null) {
					currentPath = cache.title;
					showFileView(cache.title);
				}
			} else if (position < (imageFolderCount + zipFileCount)) {
				if (cache != null) {
					returnSelectedPath(cache.title);
				}
			}
		}
	}

	/**
	 * A null path and a missing path each post a different refresh runnable and start no thread.
	 * An existing path starts two workers, one for the file list and one for its thumbnails, and
	 * both are tracked so stopUpdateThreads can join them.
	 */
	private void updateFileList(String path) {
		if (path == null) {
			Logger.logWarning("CWThumbBrowser", "updateFileList",
					"dirPath is null");
			mHandler.post(new ThumbRefreshRunnable(this));
		} else if (!(new File(path)).exists()) {
			Logger.logWarning("CWThumbBrowser", "updateFileList",
					"dirPath does not exist");
			mHandler.post(new ThumbListRefreshRunnable(this));
		} else {
			updateThread = new FileListLoader(this,
					"ThumbUpdateThread_FileAll", path);
			updateThread.start();
			thumbUpdateThread = new ThumbnailLoader(this,
					"ThumbUpdateThread_FileThumbAll", path);
			thumbUpdateThread.start();
		}
	}

	/**
	 * Joins the old workers before dispatchUpdate clears the flag and starts new ones.
	 */
	private void requestFileList(String path) {
		stopUpdateThreads();
		dispatchUpdate(2000, path, 0);
	}

	/**
	 * Mirrors showDirView for one image folder. The path is saved so that onResume reopens the same
	 * folder.
	 */
	private void showFileView(String path) {
		if (path == null) {
			showDirView();
			return;
		}
		fileAdapter = new ThumbnailAdapter(this);

		if (fileAdapter == null) {
			showDirView();
			return;
		}

		mHandler.removeMessages(0);
		MediaStore.Images.Thumbnails.cancelThumbnailRequest(
				getContentResolver(), -1);

		// The folder lists are cleared and the folder grid detached before the file grid takes the
		// new adapter.
		imageFolders.clear();
		zipFiles.clear();

		if (dirAdapter != null) {
			dirAdapter.refresh();
		}
		dirGrid.setVisibility(View.GONE);
		dirGrid.setAdapter(null);
		dirAdapter = null;

		loadedItems.clear();
		thumbCache.clear();
		fileCount = 0;

		fileGrid.setVisibility(View.VISIBLE);
		fileGrid.setAdapter(fileAdapter);

		requestFileList(path);
		registerForContextMenu(fileGrid);
		// Passing false applies the crumb widths at once instead of after the 500 ms delay.
		updateNavigation(path, false);
		PreferenceStore.setThumbBrowserPrevDirPath(this, path);
	}

	/**
	 * The result goes to the parent CWBrowser because this activity runs inside it. browser_type 1
	 * is the same value onResume stores with setEnteredBrowserType.
	 */
	final void returnSelectedPath(String path) {
		Intent intent = new Intent();
		intent.putExtra("selected_filepath", path);
		intent.putExtra("browser_type", 1);
		browser.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Finishes this child, then lets the parent handle back as well.
		finish();
		browser.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Only the first crumb is handled. In the file view it returns to the folder grid, and
		// otherwise it does nothing.
		switch (view.getId()) {
		case R.id.nav_first_part:
			if (fileGrid.getVisibility() == View.VISIBLE) {
				showDirView();
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = menuInfo.position;
		// fileAdapter is read directly, since the menu only has items while the file grid is
		// visible.
		ThumbItem listItem = (ThumbItem) fileAdapter.getItem(position);
		if (listItem == null) {
			Logger.logErrorMessage("CWThumbBrowser", "onContextItemSelected",
					"listItem is null");
			return true;
		}

		long id = listItem.mId;
		String filePath = listItem.filePath;

		// Item IDs follow onCreateContextMenu: 0 is info, 1 is delete after a confirm dialog, 2 is
		// rename, and 3 and 4 rotate.
		switch (item.getItemId()) {
		case 0:
			ImageUtil.showResultDialog(this, id);
			break;
		case 1:
			ImageUtil.showConfirmDialog(this, mHandler, new ThumbDeleteTask(
					this, id, this, position));
			break;
		case 2:
			ImageUtil.showMessageDialog(this, filePath, mHandler);
			break;
		case 3:
		case 4:
			// The direction flag is true only for item 3, rotate clockwise.
			ImageUtil.rotateImage(this,
					item.getItemId() == 3,
					id, mHandler, new ThumbRefreshTask(this, position));
			break;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The parent must be a CWBrowser, so this activity only works hosted inside one; otherwise
		// the cast throws.
		browser = (CWBrowser) getParent();

		mContext = this;
		mInflater = LayoutInflater.from(this);
		smileyHelper = new SmileyHelper(this);

		setContentView(R.layout.filebrowser);

		emptyView = findViewById(R.id.empty_text_status);
		emptyView.setVisibility(View.GONE);

		navButtons[0] = (Button) findViewById(R.id.nav_first_part);
		navButtons[0].setOnClickListener(this);
		navButtons[1] = (Button) findViewById(R.id.nav_second_part);
		navButtons[1].setOnClickListener(this);

		// Both crumbs share these two animations through setNavVisibility.
		showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.thumb_nav_appear);
		hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.thumb_nav_disappear);

		dirAdapter = null;
		dirGrid = (GridView) findViewById(R.id.folder_grid);
		dirGrid.setOnItemClickListener(new ThumbPageClickListener(this));

		fileAdapter = null;
		fileGrid = (GridView) findViewById(R.id.file_grid);
		fileGrid.setOnItemClickListener(new ThumbClickListener(this));

		WindowManager display = (WindowManager) getSystemService(WINDOW_SERVICE);
		// getOrientation returns the display rotation, compared against the Surface.ROTATION
		// values in updateNavigation.
		screenOrientation = display.getDefaultDisplay().getOrientation();
		// Adapters and threads wait for onResume, which picks the view from this saved path.
		currentPath = PreferenceStore.getThumbBrowserPrevDirPath(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (fileGrid.getVisibility() == View.VISIBLE) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ThumbItem listItem = (ThumbItem) fileAdapter.getItem(info.position);

			if (listItem != null) {
				menu.setHeaderTitle(ImageUtil.getFileNameWithoutExtension(listItem.filePath));
				menu.add(0, 0, 0, R.string.sb_context_menuitem_info);
				menu.add(0, 2, 0, R.string.sb_context_menuitem_rename);
				menu.add(0, 3, 0, R.string.sb_rotate_clock_wise);
				menu.add(0, 4, 0, R.string.sb_rotate_anti_clock_wise);
				// Added last, so delete appears at the bottom even though its ID is 1.
				menu.add(0, 1, 0, R.string.sb_context_menuitem_delete);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Workers are joined and thumbnail requests cancelled before both grids lose their
		// adapters, and onResume rebuilds them.
		stopUpdateThreads();
		MediaStore.Images.Thumbnails.cancelThumbnailRequest(
				getContentResolver(), -1);
		dirGrid.setAdapter(null);
		fileGrid.setAdapter(null);
		dirAdapter = null;
		fileAdapter = null;
		if (isFinishing()) {
			fileCount = 0;
		}
		// Removes the observer added in onResume, so only one is registered at a time.
		if (browserObserver != null) {
			browser.removeObserver(browserObserver);
			browserObserver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The crumbs are laid out first, then the view is chosen. A saved folder path reopens the
		// file grid, and anything else gives the folder grid.
		updateNavigation(currentPath, true);
		PreferenceStore.setEnteredBrowserType(this, 1);

		if (currentPath != null && !"0".equals(currentPath)
				&& !"root_folder".equals(currentPath)) {
			showFileView(currentPath);
		} else {
			showDirView();
		}

		// Registered anew on each resume and removed in onPause.
		browserObserver = new ThumbBrowserObserver(this);
		browser.addObserver(browserObserver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}


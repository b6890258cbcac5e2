/*
 * Favorites tab hosted by the parent CWBrowser, listing favorites with thumbnails. On resume it
 * opens the favorite database, attaches a FavoriteAdapter and starts a FavoriteListLoader thread
 * for the list and a FavoriteThumbLoader thread for the visible rows. The post methods queue
 * runnables on mHandler, which was created with the activity and runs them on its thread. The stop
 * methods set the volatile stop flags before joining each thread. onPause() stops the threads
 * before it clears the adapter, the items, the thumbnail cache and the browser observer.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CWFavoriteBrowser extends Activity {
	CWBrowser browser;
	Context mContext;
	LayoutInflater mInflater;
	
	private Thread allUpdateThread;
	private Thread thumbUpdateThread;
	/**
	 * Volatile, so a flag written on one thread is visible to the others without locking.
	 */
	volatile boolean stopAllRequested = false;
	volatile boolean stopThumbRequested = false;
	
	Handler mHandler = new Handler();
	
	FavoriteDataObserver browserObserver;

	int favoriteCount = 0;
	
	ArrayList items = new ArrayList();
	
	FavoriteAdapter listAdapter;
	ListView listView;
	View emptyView;
	
	int loadedStartPosition = 0;
	int loadedEndPosition = 0;
	
	/**
	 * Emptied in onPause() together with items.
	 */
	HashMap thumbCache = new HashMap();
	
	private void setupViews() {
		setContentView(R.layout.cw_favorite_browser);
		
		listView = (ListView)findViewById(R.id.cw_favorite_list);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		listView.setOnScrollListener(new ScrollListener(this));
		
		emptyView = findViewById(R.id.cw_favorite_empty_progress);
		emptyView.setVisibility(View.GONE);		
	}
	
	void postThumbUpdate(int firstVisible, int lastVisible) {
		mHandler.post(new UpdateRunnable(this, firstVisible, lastVisible));
	}

	/**
	 * Both stop flags are reset first; otherwise a flag left true by an earlier stop would stay
	 * set for the threads started here. Type 1000 starts the list and thumbnail loaders, 2000 only
	 * the thumbnail loader, and any other type starts nothing.
	 */
	final void startUpdate(int type, int firstVisible, int lastVisible) {
		stopAllRequested = false;
		stopThumbRequested = false;		
		switch(type) {
		case 1000:
			startAllThread();
			startThumbThread(firstVisible, lastVisible);
			break;
		case 2000:
			startThumbThread(firstVisible, lastVisible);
			break;
		}
	}
	
	void postThumbnail(long fileId, Bitmap bitmap) {
		mHandler.post(new ThumbRunnable(this, fileId, bitmap));
	}
	
	final void postListItem(FavoriteItem item) {
		mHandler.post(new ItemRunnable(this, item));
	}
	
	final void postShowEmptyView() {
		mHandler.post(new ShowEmptyViewRunnable(this));
	}	
	
	private void startThumbThread(int firstVisible, int lastVisible)
	{
		thumbUpdateThread = new FavoriteThumbLoader(this, "FavoriteUpdateThread_ThumbAll", firstVisible, lastVisible);
		thumbUpdateThread.start();
	}
	
	final void postHideEmptyView() {
		mHandler.post(new HideEmptyViewRunnable(this));
	}
	
	final void postClearItems() {
		mHandler.post(new FavoriteListClearer(this));
	}
	
	private void startAllThread() {
		allUpdateThread = new FavoriteListLoader(this, "FavoriteUpdateThread_All");
		allUpdateThread.start();
	}
	
	/**
	 * Each stop sets its flag, then blocks in join() until the thread ends. An interrupt is logged
	 * and the field is cleared anyway. The list thread is stopped before the thumbnail thread.
	 */
	final void stopAllThreads() {
		if (allUpdateThread != null)
		{
			stopAllRequested = true;
			try {
				allUpdateThread.join();
			} 
			catch (InterruptedException e) {
				Logger.logErrorWithTrace("CWFavoriteBrowser", "stopUpdateThread", "join interrupted - ", e);
			}
			allUpdateThread = null;
		}
		
		stopThumbThreads();
	}

	final void stopThumbThreads() {
		if (thumbUpdateThread != null)
		{
			stopThumbRequested = true;
			try {
				thumbUpdateThread.join();
			} 
			catch (InterruptedException e) {
				Logger.logErrorWithTrace("CWFavoriteBrowser", "stopUpdateThumbThread", "join interrupted - ", e);
			}
			thumbUpdateThread = null;
		}		
	}
	
	@Override
	public void onBackPressed () {
		// Finishes this tab and forwards the back press to the parent browser.
		finish();
		browser.onBackPressed();
	}
	
	/**
	 * Item 1 asks for confirmation before removing the favorite by its id, and 2 shows the file
	 * path in a dialog. Items 3 and 4 rotate the image and pass a RefreshItemTask for that file
	 * id.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int clickPosition = menuInfo.position;
		final FavoriteItem listItem = (FavoriteItem)listAdapter.getItem(clickPosition);
		if (listItem == null) {
			Logger.logErrorMessage("CWFavoriteBrowser", "onContextItemSelected", "listItem is null");
			return true;
		}

		switch (item.getItemId()) {
		case 1:
			final long favoriteId = listItem.mFavoriteId;			
			ImageUtil.showConfirmDialog(this, mHandler, new RemoveFavoriteTask(this, favoriteId, listItem, clickPosition));
			break;

		case 2:
			ImageUtil.showMessageDialog(this, listItem.mFilePath, mHandler);
			break;

		case 3:
		case 4:
			final long fileId = listItem.mId;
			// Only id 3 gives false, so 3 rotates counter-clockwise and 4 clockwise.
			final boolean clockwise = item.getItemId() != 3;
			ImageUtil.rotateImage(this, clockwise, fileId, mHandler, new RefreshItemTask(this, fileId));
			break;				
		}
		return true;
	}	

	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		
		browser = (CWBrowser)getParent();
		mInflater = LayoutInflater.from(this);
		mContext = this;
				
		setupViews();
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu,
			                                        final View view,
			                                        final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// The header comes from the row view's tag, so every row must carry a non-null tag.
		final String title = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.getTag()
		            .toString();
		menu.setHeaderTitle(title);
		menu.add(0, 2, 0, R.string.cw_browser_menu_imageattr);
		menu.add(0, 3, 0, R.string.cw_browser_menu_rotate_ccw);
		menu.add(0, 4, 0, R.string.cw_browser_menu_rotate_cw);
		menu.add(0, 1, 0, R.string.cw_browser_menu_delete);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, 0, Menu.NONE, R.string.cw_browser_menu_clear)
			.setIcon(R.drawable.ic_buttonbar_butterfly);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			ImageUtil.showConfirmDialog(this, mHandler, new ClearFavoritesTask(this));
			break;
		}

		return false;
	}	

	@Override
	protected void onPause() {
		super.onPause();
		stopAllThreads();
		
		listAdapter = null;
		listView.setAdapter(null);
		
		favoriteCount = 0;
		if (items != null) {
			items.clear();			
		}
		
		if (thumbCache != null) {
			thumbCache.clear();
		}
		
		if (browserObserver != null)
		{
			browser.removeObserver(browserObserver);
			browserObserver = null;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);

		final MenuItem butterflyButton = menu.findItem(0);
		// Clear is enabled only while favoriteCount is positive; onPause() resets it to 0.
		butterflyButton.setEnabled(favoriteCount > 0);

		return true;
	}
	
	/**
	 * Undoes onPause(): it reopens the database, attaches a new adapter and starts a full update
	 * from the current visible range. It then registers the context menu and a new observer on the
	 * parent browser, and records browser type 2 as the one entered.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ImageUtil.getFavoriteDb(this).open();
		
		listAdapter = new FavoriteAdapter(this);
		if(listAdapter == null)
		{
			Logger.logErrorMessage("CWFavoriteBrowser", "onResume", "adapter is null");
		}
		else
		{			
			listView.setAdapter(listAdapter);
			startUpdate(1000, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
			registerForContextMenu(listView);

			browserObserver = new FavoriteDataObserver(this);
			browser.addObserver(browserObserver);		
			PreferenceStore.setEnteredBrowserType(this, 2);
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	final Runnable refreshTask = new RefreshAdapterTask(this);
}

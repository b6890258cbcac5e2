/*
 * Hosts three tabs (folder, preview and favorites browsers) and tracks the state of external
 * storage for them. Media broadcasts pass through handleMediaIntent to updateMediaState, which
 * joins the running BrowserThread, stores the new unmounted and scanning flags, shows or dismisses
 * the scan dialog, and starts a fresh worker. notifyObservers sends reload or change events to the
 * registered BrowserDataListener objects. The volatile stopRequested flag is shared between the UI
 * thread and the worker. onStart registers the receiver and content observer and starts the first
 * worker, and onStop undoes each of those steps.
 */
package com.gardenor.comicviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

public class CWBrowser extends TabActivity {
    
    /**
     * Raw list of BrowserDataListener entries; it is null before onCreate and after onDestroy,
     * which makes adding, removing and notifying do nothing.
     */
    private ArrayList observers;
    /**
     * Created while the activity is constructed, so it posts to the activity's main thread.
     */
    private Handler mHandler = new Handler();
    private TabHost tabHost;
	private BroadcastReceiver mReceiver;
	private ContentObserver mediaObserver;
	private String selectedPath;
	private Bitmap previewBitmap;
	private Thread workerThread;
	private boolean scanning;
	private boolean unmounted;
	/**
	 * Non-null exactly while the scan dialog is showing; showScanDialog reads its current state
	 * from this.
	 */
	private Dialog scanDialog = null;
	/**
	 * Volatile because the UI thread writes it while the worker thread reads it.
	 */
	volatile boolean stopRequested = false;
	
	void handleMediaIntent(Intent intent)
	{
		String action = intent.getAction();
		
		// A mount broadcast leaves the state unchanged; only the other four actions act.
		if(action.equals(Intent.ACTION_MEDIA_MOUNTED) == false)
		{
			if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
			{
				// Unmount and eject both close the favorites database before flagging the media as
				// unmounted.
				ImageUtil.closeFavoriteDb();
				updateMediaState(true, false);
			}
			else if(action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED))
			{
				updateMediaState(false, true);
			}
			else if(action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
			{
				// The favorites database is asked to refresh once scanning ends, and then the
				// flags return to mounted and idle.
				ImageUtil.getFavoriteDb(this).scheduleRefresh();
			    updateMediaState(false, false);
			}
			else if(action.equals(Intent.ACTION_MEDIA_EJECT))
			{
				ImageUtil.closeFavoriteDb();
				updateMediaState(true, false);
			}
		}	
	}
	
	final void updateMediaState(boolean unmounted, boolean scanning)
	{
		// Nothing happens when neither flag changes, so repeated broadcasts do not restart the
		// worker. Example: from (false, false), scanner-started gives (false, true), so the worker
		// is joined, the dialog appears and a new worker starts with unmounted false.
		if(unmounted != this.unmounted || scanning != this.scanning )
		{
			// The old worker is stopped before the flags change, so it never runs against the new
			// state.
			stopWorkerThread();
			
			this.unmounted = unmounted;
			this.scanning = scanning;
			
			showScanDialog(scanning);

			startWorkerThread(unmounted);
		}
	}
	
	private void stopWorkerThread()
	{
		if(workerThread != null)
		{
			// The flag is raised before join, which blocks the caller until the worker returns.
			stopRequested = true;	
			
			try
			{
				workerThread.join();
			}
			catch(InterruptedException e)
			{
				Logger.logErrorMessage("CWBrowser", "stopWorkerThread", "join interrupted");
			}
			
			// The reference is dropped even when join was interrupted.
			workerThread = null;
		}
	}
	
	private void postMediaCheck()
	{
		// Queried on the calling thread; the result goes to BrowserRunnable, which runs later on
		// the handler's thread.
		boolean scanning = ImageUtil.isMediaScannerScanning(getContentResolver());
        Runnable notification = new BrowserRunnable(this, scanning);
        mHandler.post(notification);
	}
	
	private void startWorkerThread(boolean unmounted)
	{
		// Cleared first so the new worker does not inherit a stop request left by
		// stopWorkerThread.
		stopRequested = false;
		
		workerThread = new BrowserThread(this, "BrowserWorker", unmounted);
		workerThread.start();
	}
	
    final void notifyObservers(boolean reload) 
    {
    	int i;
    	int size;
    	ArrayList list;
    	BrowserDataListener listener;
    	
    	// A reload goes to every listener without checking stopRequested; change events depend on
    	// it.
    	if(reload)
    	{
    		list = observers;
    		if(list != null)
    		{
    			size = list.size();
    			for(i = 0; i < size; i++)
    			{
    				listener = (BrowserDataListener)list.get(i);
    				listener.onReload();
    			}
    		}
    	}
    	else
    	{
    		if(stopRequested == false)
    		{
				postMediaCheck();
				
				// Checked again because a stop may be requested while postMediaCheck queries the
				// content resolver.
				if(stopRequested == false)
				{
					list = observers;
		    		if(list != null)
		    		{
		    			size = list.size();
		    			for(i = 0; i < size; i++)
		    			{
		    				listener = (BrowserDataListener)list.get(i);
		    				listener.onChanged();
		    			}
		    		}
				}
    		}
    	}
    } 
    
    /**
     * Unlike updateMediaState, this changes only the scanning flag and the dialog and leaves the
     * worker running.
     */
    final void setScanning(boolean scanning)
    {
    	this.scanning = scanning;
    	showScanDialog(scanning);
    }
    
    public void addObserver(BrowserDataListener listener)
    {
    	if(observers != null)
    	{
    		// There is no duplicate check: a listener added twice is notified twice, and
    		// removeObserver drops only one copy.
    		observers.add(listener);
    	}
    }
    
	public void showScanDialog(boolean scanning)
	{
		boolean show = false;
		
		if(scanDialog != null)
		{
			show = true;
		}

		// Acts only when the dialog's presence differs from the request: an open dialog with
		// scanning false is dismissed, and scanning true with no dialog builds one.
		if(show != scanning)
		{
			if(show)
			{
				scanDialog.dismiss();
				scanDialog = null;
			}
			else
			{
				if(scanning)
				{
					final LayoutInflater inflater = LayoutInflater.from(this);
					final View textEntryView = inflater.inflate(R.layout.fav_alert_dialog, null);
					
					TextView text = (TextView)textEntryView.findViewById(R.id.alert_text);
					text.setText(R.string.scan_message);
					
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
					dialogBuilder.setNegativeButton(R.string.user_cancel, new CancelClickListener(this));
					dialogBuilder.setOnCancelListener(new ScanCancelListener(this));
					dialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.scan_title).setView(textEntryView);
					scanDialog = dialogBuilder.create();
					scanDialog.show();
				}
			}
		}
    }

    public void removeObserver(BrowserDataListener listener)
    {
    	if(observers != null)
    	{
    		observers.remove(listener);
    	}
    }

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode)
		{
			// RESULT_OK for this request is passed back to this activity's caller and the browser
			// closes; other results and request codes are ignored.
			case 3000:
				if(resultCode == RESULT_OK)
				{
					setResult(resultCode, data);
					finish();
				}
				break;
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
 		Intent intent = getIntent();
		selectedPath = intent.getStringExtra("selected_filepath");
		
		// The string "0" is treated the same as a missing extra.
		if(selectedPath != null && "0".equals(selectedPath) == true)
		{
			selectedPath = null;
		}
		
		int browserType = intent.getIntExtra("browser_type", -1);
		
		// Only a non-negative type is stored; without the extra, the tab chosen at the end of
		// onCreate comes from whatever PreferenceStore already holds.
		if(browserType >= 0)
		{
			PreferenceStore.setEnteredBrowserType(this, browserType);
		}
		
		// Created before the tabs are added, so listener registrations from this point on are
		// kept.
		observers = new ArrayList();
        
        setContentView(R.layout.tabs);
        
        LayoutInflater mInflater = LayoutInflater.from(this);

        tabHost = getTabHost();

        // Tabs are added in the order folder, preview, favorites, which gives setCurrentTab the
        // indexes 0, 1 and 2.
        TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(R.string.title_tab_folder));
        spec.setIndicator(mInflater.inflate(R.layout.wh_folder, null));
        spec.setContent(new Intent(this, CWFolderBrowser.class));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.title_tab_preview));
        spec.setIndicator(mInflater.inflate(R.layout.wh_preview, null));
        spec.setContent(new Intent(this, CWThumbBrowser.class));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.title_tab_favorites));
        spec.setIndicator(mInflater.inflate(R.layout.wh_favorites, null));
        spec.setContent(new Intent(this, CWFavoriteBrowser.class));
        tabHost.addTab(spec);
        
        // The receiver and observer are only created here; onStart registers them and onStop
        // unregisters them.
        mReceiver = new MediaReceiver(this);
        mediaObserver = new MediaObserver(this, mHandler);
		tabHost.setCurrentTab(PreferenceStore.getEnteredBrowserType(this));
    }

    @Override
    protected void onDestroy()
    {
    	if(observers != null)
    	{
    		observers.clear();
    	}
    	
    	observers = null;
    	
    	super.onDestroy();
    }
    
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		IntentFilter iFilter = new IntentFilter();

		iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, and an intent that has data matches only a filter
        // that lists its scheme.
        iFilter.addDataScheme("file");

        registerReceiver(mReceiver, iFilter);

        // true makes it also watch descendant URIs of the external images collection.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        // The state is reset to mounted and idle on each start, matching the worker started just
        // below.
        unmounted = false;
    	scanning = false;
    	
    	startWorkerThread(false);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		if(isFinishing())
		{
			// The bitmap is released only when the activity is finishing, not on an ordinary stop.
			if(previewBitmap != null)
			{
				previewBitmap.recycle();
				previewBitmap = null;
			}
		}
		
		// Teardown mirrors onStart: the worker is joined first, then the dialog is closed, then
		// the receiver and observer are unregistered.
		stopWorkerThread();
		showScanDialog(false);
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mediaObserver);
	}
}

/*
 * Browses the directory tree rooted at /mnt/sdcard/, listing subdirectories that hold a .zip name
 * somewhere below them and the archives accepted by a zip filter. Each directory load starts a new
 * FolderScanThread. The scanning methods check the volatile cancelled flag and pass every new
 * entry to mHandler, followed by a delayed list refresh. Entries live in three lists read in a
 * fixed order (folders, then zipFiles, then imageFiles), and that order gives every list position
 * its meaning. A row of up to four path buttons mirrors the current path and climbs back up it,
 * and onResume starts a scan that onPause stops by joining the thread before the adapter is
 * dropped.
 */
package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CWFolderBrowser  extends Activity
  implements View.OnClickListener
{
  /**
   * Display orientation read in onCreate. The value 1 widens the path bar in updatePathButtons
   * from 480 px to 800 minus btn_item_width. It is static, so every instance shares it.
   */
  private static int orientation = 0;
  CWBrowser browser;
  /**
   * Expected to end in a slash, e.g. /mnt/sdcard/comics/. parentPath, getPathDepth and
   * updatePathButtons all cut the string on that assumption.
   */
  String currentPath = null;
  Context mContext;
  LayoutInflater mInflater;
  FolderListAdapter adapter;
  private ListView listView;
  View loadingView;
  /**
   * Filled in onCreate, so updatePathButtons and setPathButtonVisibility must not run before it.
   * Index 0 is the root button, or the more button on deep paths, and indexes 1 to 3 show path
   * segments.
   */
  Button[] pathButtons = new Button[4];
  private Animation showAnimation;
  private Animation hideAnimation;
  /**
   * Untyped lists of FolderEntry. getItemName, getItemId and getItemCount count positions through
   * folders, then zipFiles, then imageFiles.
   */
  ArrayList folders = new ArrayList();
  ArrayList zipFiles = new ArrayList();
  ArrayList imageFiles = new ArrayList();
  /**
   * Volatile because the scan loops poll it while other code writes it. stopUpdateThread sets it
   * and reloadPath clears it.
   */
  volatile boolean cancelled = false;
  private Thread updateThread;
  Handler mHandler = new Handler();
  /**
   * One shared instance, posted 100 ms after each entry is queued, so it runs after the adder
   * posted just before it.
   */
  final Runnable updateRunnable = new RefreshAdapterRunnable(this);
  private FilenameFilter fileFilter;
  private FolderBrowserObserver observer;
  
  public CWFolderBrowser()
  {
    this.fileFilter = new ZipFileFilter(this);
  }
    
  void addFolderItem(FolderEntry folderEntry) {
    // Posting instead of adding here keeps list changes on mHandler's thread, and entries arrive
    // in the order they were posted.
    mHandler.post(new FolderEntryAdder(this, folderEntry));
  }
  
  /**
   * Adds each direct subdirectory that containsZip approves, tagged -1 and named by its path plus
   * a slash. A name already in folders is skipped, so a rescan of a directory whose lists were
   * kept does not duplicate rows. A missing, hidden or cancelled directory adds nothing, and a
   * SecurityException is printed and ends the pass.
   */
  void addDirectories(File currentDirectory) {
    try {
      if (!currentDirectory.exists() || (currentDirectory.isHidden()) || (cancelled)) {
        return;
      }
      File[] children = currentDirectory.listFiles();
      if ((children != null) && (children.length > 0)) {
        // Holds only the names listed when the pass starts. Entries posted during this pass are
        // not in it yet, but the children of one directory are distinct, so no repeats arise.
        HashMap map = new HashMap();
        if ((folders != null) && (!folders.isEmpty()))
        {
          for (int i = 0; i < folders.size(); i++) {
            map.put(((FolderEntry)folders.get(i)).mName, "");
          }
        }
        // Stops at the next child once cancelled is set, leaving entries already posted in place.
        for (int i = 0; (i  < children .length) && (!cancelled); i++) {
          if ((children[i].isDirectory()) && (containsZip(children[i]))) {
            // Posted for every match, so the loading view is hidden as soon as the first folder is
            // found.
            hideLoadingView();
            // For example, child /mnt/sdcard/comics gives /mnt/sdcard/comics/, the same form as
            // the map keys.
            String directoryPath = children[i].getPath() + "/";
            if (map.get(directoryPath) == null) {
              FolderEntry entry = new FolderEntry(this);
              entry.mName = directoryPath;
              entry.mId = -1L;
              addFolderItem(entry);
              mHandler.postDelayed(updateRunnable, 100L);
            }
          }
        }
        map.clear();
      }
    }
    catch (SecurityException se)
    {
      se.printStackTrace();
    }
  }
  
  /**
   * Adds every child that fileFilter accepts, named relative to basePath, and makes no duplicate
   * check. basePath must be a prefix of each child's absolute path. With /mnt/sdcard/comics/, the
   * file /mnt/sdcard/comics/vol1.zip becomes vol1.zip, and a basePath longer than the path makes
   * substring throw.
   */
  void addZipFiles(File currentDirectory, String basePath) { 
    try {
      if (!currentDirectory.exists() || (currentDirectory.isHidden()) || (cancelled)) {
        return;
      }
      File[] children = currentDirectory.listFiles(fileFilter);
      if ((children == null) || (children.length <= 0)) {
        return;
      }
      // Reached only when at least one archive matched, so an empty directory leaves the loading
      // view alone.
      hideLoadingView();
      for (int i = 0; (i < children.length) && (!cancelled); i++) {
        String zipFilePath = children[i].getAbsolutePath();
        String zipFileName = zipFilePath.substring(basePath.length());
        FolderEntry entry = new FolderEntry(this);
        entry.mName = zipFileName;
        // Archives are tagged with id -2, folders with -1.
        entry.mId = -2L;
        addZipItem(entry);
        mHandler.postDelayed(updateRunnable, 100L);
      }
    }
    catch (SecurityException se)
    {
      se.printStackTrace();
    }
  }
  
  /**
   * Shows one button per path segment below /mnt/sdcard/, up to four. The last visible button
   * takes the leftover width plus 10 px per visible button, which cancels the -10 px left margin
   * on every button after the first. For three buttons, w1 + w2 + (width - w1 - w2 + 30) - 20 =
   * width + 10, the same total as one button.
   */
  void updatePathButtons(String currentPath, boolean animateResize) { 
    Resources res = getResources();
    int width = 480;
    
    if (orientation == 1)
      width = 800 - res.getDimensionPixelSize(R.dimen.btn_item_width);
    int w1 = res.getDimensionPixelSize(R.dimen.thumb_nav_width);
    int w2 = res.getDimensionPixelSize(R.dimen.path_nav_width_2);
    int w3 = res.getDimensionPixelSize(R.dimen.path_nav_width_3);
    // The fallback applies only to the local copy; the currentPath field is unchanged.
    if ((currentPath == null) || (currentPath.length() == 0)) {
      currentPath = "/mnt/sdcard/";
    }
    String[] paths = null;
    if (currentPath.equals("/mnt/sdcard/")) {
      paths = new String[] { "/" };
    } else {
      // Cutting one character before the end of /mnt/sdcard/ keeps its slash.
      // /mnt/sdcard/comics/vol/ becomes /comics/vol/, which splits into an empty piece, comics and
      // vol (the trailing empty piece is dropped). The empty piece then becomes /, giving three
      // segments.
      paths = currentPath.substring("/mnt/sdcard/".length() - 1, currentPath
        .length()).split("/");
      paths[0] = "/";
    }
    int pathsLen = paths.length;
    
    // Hidden buttons are INVISIBLE, so they still take space. The animated
    // variants apply the same sizes after a 500 ms delay, so the show and hide animations can
    // start first.
    if(pathsLen == 1) {
        setPathButtonVisibility(0, View.VISIBLE);
        setPathButtonVisibility(1, View.INVISIBLE);
        setPathButtonVisibility(2, View.INVISIBLE);
        setPathButtonVisibility(3, View.INVISIBLE);
        
        Drawable leftIconFolderBrowser = getResources().getDrawable(R.drawable.thumb_nav_left_selector);
        pathButtons[0].setCompoundDrawablesWithIntrinsicBounds(leftIconFolderBrowser, null, null, null);
    

      if (animateResize) {
        mHandler.postDelayed(new FolderOneColumnUpdater(this, width + 10), 500L);

      }
      else
      {
        pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(width + 10, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
    else if (pathsLen == 2) {
        setPathButtonVisibility(0, View.VISIBLE);
        setPathButtonVisibility(1, View.VISIBLE);
        setPathButtonVisibility(2, View.INVISIBLE);
        setPathButtonVisibility(3, View.INVISIBLE);
        Drawable leftIconFolderBrowser = getResources().getDrawable(R.drawable.thumb_nav_left_selector);
        pathButtons[0].setCompoundDrawablesWithIntrinsicBounds(leftIconFolderBrowser, null, null, null);

        pathButtons[1].setText(paths[1]);

      if (animateResize) {
        mHandler.postDelayed(new FolderTwoColumnUpdater(this, w1, width - w1 + 20), 500L);
      }
      else
      {
        pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[1].setLayoutParams(createMarginParams(width - w1 + 20, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
    else if (pathsLen == 3) {
        setPathButtonVisibility(0, View.VISIBLE);
        setPathButtonVisibility(1, View.VISIBLE);
        setPathButtonVisibility(2, View.VISIBLE);
        setPathButtonVisibility(3, View.INVISIBLE);
        Drawable leftIconFolderBrowser = getResources().getDrawable(R.drawable.thumb_nav_left_selector);
        pathButtons[0].setCompoundDrawablesWithIntrinsicBounds(leftIconFolderBrowser, null, null, null);
        pathButtons[1].setText(paths[1]);
        pathButtons[2].setText(paths[2]);
      if (animateResize) {
        mHandler.postDelayed(new FolderThreeColumnUpdater(this, w1, w2, width - w1 - w2 + 30), 500L);
      }
      else
      {
        pathButtons[0].setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[1].setLayoutParams(createMarginParams(w2, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[2].setLayoutParams(createMarginParams(width - w1 - w2 + 30, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    } else if (pathsLen == 4) {
        setPathButtonVisibility(0, View.VISIBLE);
        setPathButtonVisibility(1, View.VISIBLE);
        setPathButtonVisibility(2, View.VISIBLE);
        setPathButtonVisibility(3, View.VISIBLE);
        Drawable leftIconFolderBrowser = getResources().getDrawable(R.drawable.thumb_nav_left_selector);
        pathButtons[0].setCompoundDrawablesWithIntrinsicBounds(leftIconFolderBrowser, null, null, null);
        pathButtons[1].setText(paths[1]);
        pathButtons[2].setText(paths[2]);
        pathButtons[3].setText(paths[3]);
      if (animateResize) {
        mHandler.postDelayed(new FolderFourColumnUpdater(this, w1, w2, w3, width - w1 - w2 - w3 + 40), 500L);
      }
      else
      {
        pathButtons[0]
          .setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[1].setLayoutParams(createMarginParams(w2, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[2].setLayoutParams(createMarginParams(w3, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[3]
          .setLayoutParams(createMarginParams(width - w1 - w2 - w3 + 40, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
    else if (pathsLen > 4) {
        setPathButtonVisibility(0, View.VISIBLE);
        setPathButtonVisibility(1, View.VISIBLE);
        setPathButtonVisibility(2, View.VISIBLE);
        setPathButtonVisibility(3, View.VISIBLE);
        Drawable leftIconFolderBrowser = getResources().getDrawable(R.drawable.path_nav_left_more);
        pathButtons[0].setCompoundDrawablesWithIntrinsicBounds(leftIconFolderBrowser, null, null, null);
        pathButtons[1].setText(paths[(pathsLen - 3)]);
        pathButtons[2].setText(paths[(pathsLen - 2)]);
        pathButtons[3].setText(paths[(pathsLen - 1)]);
      if (animateResize)
        mHandler.postDelayed(new LayoutParamsUpdater(this, w1, w2, w3, width - w1 - w2 - w3 + 40), 500L);
      else
      {
        pathButtons[0]
          .setLayoutParams(new LinearLayout.LayoutParams(w1, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[1].setLayoutParams(createMarginParams(w2, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[2].setLayoutParams(createMarginParams(w3, ViewGroup.LayoutParams.WRAP_CONTENT));
        pathButtons[3]
          .setLayoutParams(createMarginParams(width - w1 - w2 - w3 + 40, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
  }

  /**
   * List positions run through folders, then zipFiles, then imageFiles, in that order. A position past
   * the end gives null, and so does a null entry.
   */
  String getItemName(int position)
  { int folderCount = 0;
    int zipFileCount = 0;
    int imageFileCount = 0;
    ArrayList folders = this.folders;
    ArrayList zipFiles = this.zipFiles;
    ArrayList imageFiles = this.imageFiles;
    if (folders != null) {
      folderCount = folders.size();
    }
    if (zipFiles != null) {
      zipFileCount = zipFiles.size();
    }
    if (imageFiles != null) {
      imageFileCount = imageFiles.size();
    }
    // A negative position falls into this branch and makes folders.get throw.
    if (position < folderCount)
    {
      if (folders != null)
      {
        FolderEntry currentFolderItem = (FolderEntry)folders.get(position);
        if (currentFolderItem != null) {
          return currentFolderItem.mName;
        }
      }
    }
    else if (position < folderCount + zipFileCount)
    {
      // With 3 folders and 2 zips, position 4 becomes zip index 1, and position 5 reaches the
      // image branch as index 0.
      position -= folderCount;
      if (zipFiles != null)
      {
        FolderEntry zipItem = (FolderEntry)zipFiles.get(position);
        if (zipItem != null) {
          return zipItem.mName;
        }
      }
    }
    else {
      position -= (folderCount + zipFileCount);
      if (position >= imageFileCount) {
        return null;
      }
      if (imageFiles != null)
      {
        FolderEntry imageItem = (FolderEntry)imageFiles.get(position);
        if (imageItem != null) {
          return imageItem.mName;
        }
      }
    }
    return null;
  }

  final void showStorageStatus() 
  {
    // Handler.post may be called from any thread; the runnable runs later on mHandler's thread.
    mHandler.post(new FolderStorageStatusUpdater(this));
  }

  void addImageItem(FolderEntry imageItem) {
    mHandler.post(new PendingImageAdder(this, imageItem));
  }

  /**
   * Depth-first search that returns true at the first child, file or directory, whose path ends in
   * .zip in any letter case, and otherwise descends into subdirectories. A missing or hidden
   * directory, a set cancelled flag and a SecurityException all give false, so a cancelled scan
   * treats folders as empty. Every level lists its whole directory until a match is found.
   */
  private boolean containsZip(File currentDirectory) {
    boolean found = false;
    try {
      if (!currentDirectory.exists() || (currentDirectory.isHidden()) || (cancelled)) {
        return found;
      }
      File[] children = currentDirectory.listFiles();
      if ((children != null) && (children.length > 0))
      {
        for (int i = 0; (i < children.length) && (!cancelled); i++) {
          String path = children[i].getPath();
          // Locale.ROOT keeps the lowercasing the same whatever the device language, so .ZIP
          // always matches.
          if (path.toLowerCase(Locale.ROOT).endsWith(".zip")) {
            found = true;
            break;
          }
          if ((children[i].isDirectory()) && (containsZip(children[i]))) {
            found = true;
            break;
          }
        }
      }
    }
    catch (SecurityException se)
    {
      se.printStackTrace();
    }
    return found;
  }
  
  /**
   * Maps a position the same way getItemName does but returns the entry's id, which the scan
   * methods set to -1 for folders and -2 for archives. A position past the end also returns -2,
   * the archive value, and a null entry returns -3.
   */
  long getItemId(int position) {
    int folderCount = 0;
    int zipFileCount = 0;
    int imageFileCount = 0;

    ArrayList folders = this.folders;
    
    ArrayList zipFiles = this.zipFiles;
    
    ArrayList imageFiles = this.imageFiles;

    if (folders != null) {
      folderCount = folders.size();
    }
    if (zipFiles != null) {
      zipFileCount = zipFiles.size();
    }
    if (imageFiles != null) {
      imageFileCount = imageFiles.size();
    }
    if (position < folderCount)
    {
      if (folders != null)
      {
        FolderEntry currentFolderItem = (FolderEntry)folders.get(position);
        if (currentFolderItem != null) {
          return currentFolderItem.mId;
        }
      }
    }
    else if (position < folderCount + zipFileCount)
    {
      position -= folderCount;
      if (zipFiles != null)
      {
        FolderEntry zipItem = (FolderEntry)zipFiles.get(position);
        if (zipItem != null) {
          return zipItem.mId;
        }
      }
    }
    else {
      position -= (folderCount + zipFileCount);
      if (position >= imageFileCount) {
        return -2L;
      }
      if (imageFiles != null)
      {
        FolderEntry imageItem = (FolderEntry)imageFiles.get(position);
        if (imageItem != null) {
          return imageItem.mId;
        }
      }
    }
    return -3L;
  }
  
  // A negative left margin lets neighbouring path buttons overlap.
  final android.widget.LinearLayout.LayoutParams createMarginParams(int width, int height) {
    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
      width, height);
    // Copying through MarginLayoutParams keeps the width and height while adding the margin, and
    // the result is turned back into LinearLayout params.
    ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
      params);
    // updatePathButtons adds 10 px per visible button to make up for this margin.
    margins.setMargins(-10, 0, 0, 0);
    return new android.widget.LinearLayout.LayoutParams(margins);
  }
    
  final void hideLoadingView() {
    // Posted like the other helpers, so it can be called from the scan code and runs in post
    // order.
    mHandler.post(new HideFolderProgress(this));
  }
  
  private void addZipItem(FolderEntry zipItem) {
    mHandler.post(new PendingZipAdder(this, zipItem));
  }
  
  /**
   * Only VISIBLE and INVISIBLE are acted on, and only when the visibility actually changes. This keeps a
   * visible button from replaying its show animation.
   */
  private void setPathButtonVisibility(int btnIdx, int visibility) {
    if (pathButtons[btnIdx].getVisibility() != visibility) {
      if (visibility == View.VISIBLE) {
        pathButtons[btnIdx].startAnimation(showAnimation);
        pathButtons[btnIdx].setVisibility(View.VISIBLE);
      }
      else if (visibility == View.INVISIBLE)
      {
        pathButtons[btnIdx].startAnimation(hideAnimation);
        pathButtons[btnIdx].setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * Sets cancelled, then blocks in join until the scan thread ends. The scan loops read the flag,
   * so they stop at their next check. The flag stays true until reloadPath clears it, and
   * runnables already posted to mHandler still run after the join. With no thread recorded,
   * nothing happens, not even the flag change.
   */
  final void stopUpdateThread() {
    if (updateThread != null) {
      Logger.logDebug("CWFolderBrowser", "Stopping Thread!");
      cancelled = true;
      try {
        updateThread.join();
      }
      catch (InterruptedException ie)
      {
        Logger.logError("CWFolderBrowser", "stopUpdateThread(): join interrupted - ", ie);
      }
      updateThread = null;
    }
  }
  
  /**
   * Starts a new scan thread for an existing directory. For a missing one it calls navigateUp,
   * which loads the parent and comes back here, so it climbs until it finds a directory that
   * exists or reaches /mnt/sdcard/. A null path does nothing.
   */
  private void startUpdateThread(String currentPath) {
    if (currentPath != null) {
      File currentDir = new File(currentPath);
      if (!currentDir.exists())
        navigateUp();
      else {
        updateThread = new FolderScanThread(this, "FolderUpdateThread", currentPath, currentDir);
        updateThread.start();
      } 
      }
  }    
  /**
   * Needs a trailing slash. /mnt/sdcard/comics/vol/ loses its last character and is then cut after
   * its last slash, giving /mnt/sdcard/comics/. The root is returned unchanged, so the walk never
   * climbs above /mnt/sdcard/.
   */
  private String parentPath(String path) {
    if ("/mnt/sdcard/".equals(path)) {
      return path;
    }
    String noSlashPath = path.substring(0, path.length() - 1);
    String newPath = noSlashPath.substring(0, 
      noSlashPath.lastIndexOf('/') + 1);
    return newPath;
  }
  
  /**
   * cancelled must be cleared only after stopUpdateThread has joined the old thread. Clearing it
   * earlier would let the old scan keep running.
   */
  final void reloadPath(String path) 
  {
    cancelled = false;
    startUpdateThread(path);
  }
  
  final int getItemCount() 
  {
    // Null lists count as zero, the same way getItemName and getItemId count them.
    int folderCount = folders != null ? folders.size() : 0;
    int zipFileCount = zipFiles != null ? zipFiles.size() : 0;
    int imageFileCount = imageFiles != null ? imageFiles.size() : 0;
    return folderCount + zipFileCount + imageFileCount;
  }
  
  final void clearLists() {
    mHandler.post(new ClearFolderListsRunnable(this));
  }
    
  /**
   * Counts segments the way updatePathButtons does, so the depth equals the number of buttons
   * shown. /mnt/sdcard/ cuts to /, which splits into no pieces, so 0 is raised to 1.
   * /mnt/sdcard/comics/ gives 2.
   */
  private int getPathDepth() 
  {
    String currentDirPath = currentPath.substring("/mnt/sdcard/".length() - 1, 
      currentPath.length());
    int dirDepth = currentDirPath.split("/").length;
    if (dirDepth == 0) {
      dirDepth = 1;
    }
    return dirDepth;
  }
  
  /**
   * Does nothing at the root. The old scan is stopped before currentPath changes, so it cannot
   * keep adding entries for the directory being left. The new path is then saved, the buttons
   * animate to it and a fresh scan starts.
   */
  final void navigateUp() {
    if (!"/mnt/sdcard/".equals(currentPath)) {
      stopUpdateThread();
      currentPath = parentPath(currentPath);
      PreferenceStore.setFolderBrowserPrevDirPath(this, currentPath);
      updatePathButtons(currentPath, true);
      reloadPath(currentPath);
    }
  }
 
  /**
   * Finishes this activity, then passes the back press on to the parent CWBrowser.
   */
  @Override
  public void onBackPressed() {
	  finish();
	  browser.onBackPressed();
  }
  
  // Each path button jumps up to the directory level it shows.
  @Override
  public void onClick(View v) {
	  // At depth 4 or more the buttons show the last three segments, so button n (0 to 3) climbs 3
	  // - n levels. At depth 6, for /mnt/sdcard/a/b/c/d/e/, the second button climbs two levels to
	  // /mnt/sdcard/a/b/c/. Below depth 4, button n climbs depth - 1 - n levels, so the last
	  // visible button does nothing.
	  int pathDepth = getPathDepth();

	  switch (v.getId())
		{
		case R.id.nav_first_part:
			if (pathDepth == 1)
				break;
			if (pathDepth == 2) {
				navigateUp();
				break;
			}
			
			if (pathDepth == 3) {
				navigateUp();
				navigateUp();
				break;
			}
			if (pathDepth < 4)
				break;
			navigateUp();
			navigateUp();
			navigateUp();
			break;
		case R.id.nav_second_part:
			if (pathDepth == 2)
				break;
			if (pathDepth == 3) {
				navigateUp();
				break;
			}
			if (pathDepth < 4)
				break;
			navigateUp();
			navigateUp();
			break;
		case R.id.nav_third_part:
			if (pathDepth == 3)
				break;
			if (pathDepth < 4)
				break;
			navigateUp();
			break;
		case R.id.nav_fourth_part:
			break;
		}
  }
  
  /**
   * Item ids match those added in onCreateContextMenu: 0 info, 1 delete, 2 rename. Delete hands a
   * DeleteMediaFileRunnable with the row's id and position to a confirm dialog. Rename gets
   * currentPath followed by the adapter's item at that position. Returning true marks the
   * selection as handled.
   */
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    long id = info.id;
    int position = info.position;
    switch (item.getItemId()) {
      case 0:
        ImageUtil.showResultDialog(this, id);
        break;
      case 1:
        ImageUtil.showConfirmDialog(this, mHandler, new DeleteMediaFileRunnable(this, id, this, position));
        break;
      case 2:
        ImageUtil.showMessageDialog(this, currentPath + (String)adapter.getItem(position), mHandler);
    }
    return true;
  }
  
  /**
   * Sets up the views, listeners and animations and restores the last directory; the first scan
   * starts in onResume, not here. The parent activity must be a CWBrowser, or the cast throws. A
   * stored path of null or "0" counts as no saved path, so the root is used and saved instead.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    browser = (CWBrowser)getParent();
    mInflater = LayoutInflater.from(this);
    
    setContentView(R.layout.folderbrowser);
    
    loadingView = findViewById(R.id.empty_text_status);
    loadingView.setVisibility(View.GONE);
    
    listView = (ListView)findViewById(R.id.folder_list);
    listView.setOnItemClickListener(new FolderItemClickListener(this));
    
    
    pathButtons[0] = ((Button)findViewById(R.id.nav_first_part));
    pathButtons[0].setOnClickListener(this);
    pathButtons[1] = ((Button)findViewById(R.id.nav_second_part));
    pathButtons[1].setOnClickListener(this);
    pathButtons[2] = ((Button)findViewById(R.id.nav_third_part));
    pathButtons[2].setOnClickListener(this);
    pathButtons[3] = ((Button)findViewById(R.id.nav_fourth_part));
    pathButtons[3].setOnClickListener(this);
    
    showAnimation = AnimationUtils.loadAnimation(this, R.anim.thumb_nav_appear);
    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.thumb_nav_disappear);
    
    currentPath = PreferenceStore.getFolderBrowserPrevDirPath(this);
    if ((currentPath == null) || ("0".equals(currentPath)))
    {
      currentPath = "/mnt/sdcard/";
      PreferenceStore.setFolderBrowserPrevDirPath(this, currentPath);
    }
    orientation = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
      .getOrientation();
  }

    /**
     * Builds a menu only where adapter.isItemPosition is false, titled with the row view's tag; a
     * row with no tag makes toString throw. Items are added in the order info, rename, delete,
     * with ids 0, 2 and 1.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    int position = info.position;
    if (!adapter.isItemPosition(position)) {
      menu.setHeaderTitle(info.targetView.getTag().toString());
      menu.add(0, 0, 0, R.string.sb_context_menuitem_info);
      menu.add(0, 2, 0, R.string.sb_context_menuitem_rename);
      menu.add(0, 1, 0, R.string.sb_context_menuitem_delete);
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * The thread is joined before the adapter is dropped, so no scan is left running against it. The
   * lists are cleared only when finishing; otherwise they survive until onResume rescans, and
   * addDirectories skips folders already listed. Removing the observer pairs with the one added in
   * each onResume.
   */
  protected void onPause() {
    super.onPause();
    stopUpdateThread();
    adapter = null;
    listView.setAdapter(null);
    if (isFinishing()) {
      clearLists();
    }
    if (observer != null) {
      browser.removeObserver(observer);
      observer = null;
    }
  }

  /**
   * The path bar animates to currentPath, and the new adapter is attached before reloadPath starts
   * the scan. A fresh observer is registered with the parent on every resume and removed again in
   * onPause.
   */
  public void onResume()
  {
    super.onResume();
    updatePathButtons(currentPath, true);
    PreferenceStore.setEnteredBrowserType(this, 0);
    adapter = new FolderListAdapter(this);
    listView.setAdapter(adapter);
    reloadPath(currentPath);
    registerForContextMenu(listView);
    observer = new FolderBrowserObserver(this);
    browser.addObserver(observer);
  }

  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop() {
    super.onStop();
  }
}

/*
 * Adapter for the folder browser's list: count, items and ids come from the browser, while getView
 * turns a flat position into an entry of the browser's folder, archive or image list and fills a
 * recycled or newly inflated row. A null list counts as empty, so each range starts after the
 * sizes of the lists before it.
 */
package com.gardenor.comicviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Presents the browser's lists as one flat list: folders first, then archives, then images after
 * both.
 */
class FolderListAdapter extends BaseAdapter 
{
	final CWFolderBrowser browser;
	
	// constructor
	FolderListAdapter(CWFolderBrowser folderbrowser)
	{
		super();
		browser = folderbrowser;
	}
	
	/**
	 * True only for positions below the folder count; with a null folder list the count is 0, so
	 * every position from 0 up gives false.
	 */
	public boolean isFolderPosition(int pos)
	{
		boolean result = false;
        ArrayList dirlist = browser.folders;
        int foldercount = 0;
		
	    if (dirlist != null)
	    {
	    	foldercount = dirlist.size();
	    }
		
	    if (pos < foldercount)
	    {
	    	result = true;
	    }
		
	    return result;
	}

	/**
	 * True for folder or archive positions; images give false. For example, with 3 folders and 5
	 * archives, positions 0 to 7 are true.
	 */
	public boolean isItemPosition(int pos)
	{
		ArrayList dirlist = browser.folders;
        ArrayList zipList = browser.zipFiles;
        int foldercount = 0;
        int zipCount = 0;
		
	    if (dirlist != null)
	    {
	    	foldercount = dirlist.size();
	    }

	    if (zipList != null)
	    {
	    	zipCount = zipList.size();
	    }
	    
	    if (pos < (zipCount + foldercount))
	    {
	    	return true;
	    }
	    
	    return false;
	}

	//// overriding methods of class android.widget.ListAdapter ////
	
	@Override
	public int getCount()
	{
	    // getView fills rows only for positions within the three lists; any other position counted
	    // here comes back as an unfilled row.
	    return browser.getItemCount();
	}
	
	@Override
	public Object getItem(int pos)
	{
		return browser.getItemName(pos);
	}
	
	@Override
	public long getItemId(int pos)
	{
	    return browser.getItemId(pos);
	}
		
	@Override
	public View getView(int pos, View convertView, ViewGroup parentView)
	{
	    View resultView;
	    
	    FolderItemHolder holder;
	    String name;
	    String fileName;
	    FolderEntry imageEntry;
	    
	    resultView = convertView;
	    
	    // A new row is inflated without a parent and stores its holder as the tag; a recycled row
	    // reuses that holder, so findViewById runs once per row.
	    if (convertView == null)
		{
	    	resultView = browser.mInflater.inflate(R.layout.fbfileentry, null);
	        holder = new FolderItemHolder();
	        holder.icon = (ImageView)resultView.findViewById(R.id.entry_icon);
	        holder.label = (TextView)resultView.findViewById(R.id.entry_name);
	        resultView.setTag(holder);
	    }
	    else
	    {
		    holder = (FolderItemHolder)convertView.getTag();
	    }

        ArrayList dirlist = browser.folders;
        ArrayList zipList = browser.zipFiles;    
        ArrayList imageList = browser.imageFiles;
        int foldercount = 0;
        int zipCount = 0;

	    if (dirlist != null)
		{
	    	foldercount = dirlist.size();
	    }

	    if (zipList != null)
	    {
	    	zipCount = zipList.size();
	    }

	    // Positions past the folders and archives map into the image list. An out-of-range index or a
	    // null entry returns the row without setting it.
	    if ((pos < 0) || (pos >= (foldercount + zipCount)))
		{
	    	if (imageList == null)
	    	{
	    		return resultView;
	    	}
	    	
	    	// For example, with 3 folders and 5 archives, pos 9 gives image index 1.
	    	int index = pos - (foldercount + zipCount);
	    	if ((index < 0) || (index >= imageList.size()))
			{
	    		return resultView;
	    	}
	    	
	    	imageEntry = (FolderEntry)imageList.get(index);
	    	if (imageEntry == null)
			{
	    		return resultView;
	    	}
	    	
	    	name = imageEntry.mName;
	    	// The label drops the file extension.
	    	name = ImageUtil.removeExtension(name);
		    holder.label.setText(name);
		    
		    fileName = imageEntry.mName;
		    // The icon follows the first matching type in the order JPEG, PNG, BMP, GIF; any other
		    // name gets the generic file icon.
		    if (ImageFileFilter.isJpeg(fileName) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_1);
		    }
		    else if (ImageFileFilter.isPng(fileName) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_3);
		    }
		    else if (ImageFileFilter.isBmp(fileName) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_0);
		    }
		    else if (ImageFileFilter.isGif(fileName) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_2);
		    }
		    else
		    {
		    	holder.icon.setImageResource(R.drawable.file_4);
		    }

		    return resultView;
	    }

	    if (pos < foldercount)
		{
	    	FolderEntry folderEntry = null;
	    	if (dirlist != null)
	    	{
	    		folderEntry = (FolderEntry)dirlist.get(pos);
	    	}
	    	
	    	if (folderEntry != null)
			{
	    		name = folderEntry.mName;
	    		// The label shows only the directory name taken from the entry's path.
	    		name = ImageUtil.getDirectoryName(name);
        
	    		holder.label.setText(name);
        
	    		// The SD card root gets its own icon; this needs mName to equal the storage path
	    		// plus a trailing slash exactly.
	    		if ((Environment.getSdcardStorageDirectory().getPath() + "/").equals(folderEntry.mName))
	    		{
	    			holder.icon.setImageResource(R.drawable.folder_2);
	    		}
	    		else
				{
	    			holder.icon.setImageResource(R.drawable.folder_1);
	    		}
	    	}
	    	else
	    	{
	    		// A null folder entry returns the row untouched, so a recycled row keeps what it
	    		// last showed.
	    		return resultView;
	    	}
    	}
        else if (pos < (zipCount + foldercount))
		{
             // Archives come after the folders, so the folder count is subtracted.
             int index = pos - foldercount;
             FolderEntry zipEntry = null;
             if (zipList != null)
            	 zipEntry = (FolderEntry)(zipList.get(index));
             if (zipEntry == null)
            	 return resultView;

             String filename = zipEntry.mName;
             
             filename = ImageUtil.removeExtension(filename);
             holder.label.setText(filename);
             // Every archive shares one icon.
             holder.icon.setImageResource(R.drawable.folderuncomp);
	    }
	    
	    return resultView;
	}
	
	/**
	 * Notifies attached list views, which then call getCount and getView again.
	 */
	public void refresh()
	{
	    notifyDataSetChanged();
	}

}

package com.gardenor.comicviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Presents the browser's lists as one flat list: folders first, then files, then zip entries after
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
	 * True when pos falls in the folder range at the head of the list. A null folder list counts
	 * as empty, and any negative pos also returns true.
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
	 * True for folder or file positions; zip entries give false. For example, with 3 folders and 5
	 * files, positions 0 to 7 are true.
	 */
	public boolean isItemPosition(int pos)
	{
		ArrayList dirlist = browser.folders;
        ArrayList filelist = browser.files;
        int foldercount = 0;
        int filecount = 0;
		
	    if (dirlist != null)
	    {
	    	foldercount = dirlist.size();
	    }

	    if (filelist != null)
	    {
	    	filecount = filelist.size();
	    }
	    
	    if (pos < (filecount + foldercount))
	    {
	    	return true;
	    }
	    
	    return false;
	}

	//// overriding methods of class android.widget.ListAdapter ////
	
	@Override
	public int getCount()
	{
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
	public View getView(int pos, View converView, ViewGroup parentView)
	{
	    View resultView;
	    
	    FolderItemHolder holder;
	    String name;
	    String ext_os;
	    FolderEntry filestatus;
	    
	    resultView = converView;
	    
	    // A recycled row is reused as given. A new row stores its holder as its tag, so later
	    // calls skip findViewById.
	    if (converView == null)
		{
	    	resultView = browser.mInflater.inflate(R.layout.fbfileentry, null);
	        holder = new FolderItemHolder();
	        holder.icon = (ImageView)resultView.findViewById(R.id.entry_icon);
	        holder.label = (TextView)resultView.findViewById(R.id.entry_name);
	        resultView.setTag(holder);
	    }
	    else
	    {
		    holder = (FolderItemHolder)converView.getTag();
	    }

        ArrayList dirlist = browser.folders;
        ArrayList filelist = browser.files;    
        ArrayList ziplist = browser.zipFiles;
        int foldercount = 0;
        int filecount = 0;

	    if (dirlist != null)
		{
	    	foldercount = dirlist.size();
	    }

	    if (filelist != null)
	    {
	    	filecount = filelist.size();
	    }

	    // Positions past the folders and files map into the zip list. An out-of-range index or a
	    // null entry returns the row without setting it.
	    if ((pos < 0) || (pos >= (foldercount + filecount)))
		{
	    	if (ziplist == null)
	    	{
	    		return resultView;
	    	}
	    	
	    	// For example, with 3 folders and 5 files, pos 9 gives zip index 1.
	    	int index = pos - (foldercount + filecount);
	    	if ((index < 0) || (index >= ziplist.size()))
			{
	    		return resultView;
	    	}
	    	
	    	filestatus = (FolderEntry)ziplist.get(index);
	    	if (filestatus == null)
			{
	    		return resultView;
	    	}
	    	
	    	name = filestatus.mName;
	    	name = ImageUtil.removeExtension(name);
		    holder.label.setText(name);
		    
		    ext_os = filestatus.mName;
		    // The icon is chosen from the full name, before the extension was stripped for the
		    // label.
		    if (ImageFileFilter.isJpeg(ext_os) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_1);
		    }
		    else if (ImageFileFilter.isPng(ext_os) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_3);
		    }
		    else if (ImageFileFilter.isBmp(ext_os) == true)
		    {
		    	holder.icon.setImageResource(R.drawable.file_0);
		    }
		    else if (ImageFileFilter.isGif(ext_os) == true)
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
	    	FolderEntry foldestatus = null;
	    	if (dirlist != null)
	    	{
	    		foldestatus = (FolderEntry)dirlist.get(pos);
	    	}
	    	
	    	if (foldestatus != null)
			{
	    		name = foldestatus.mName;
	    		name = ImageUtil.getDirectoryName(name);
        
	    		holder.label.setText(name);
        
	    		// The stored name is compared with the storage root plus a trailing slash, so the
	    		// root gets its own icon.
	    		if ((Environment.getSdcardStorageDirectory().getPath() + "/").equals(foldestatus.mName))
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
	    		return resultView;
	    	}
    	}
        else if (pos < (filecount + foldercount))
		{
             // Files come after the folders, so the folder count is subtracted.
             int index = pos - foldercount;
             FolderEntry filestatus2 = null;
             if (filelist != null)
            	 filestatus2 = (FolderEntry)(filelist.get(index));
             if (filestatus2 == null)
            	 return resultView;

             String filename = filestatus2.mName;
             
             filename = ImageUtil.removeExtension(filename);
             holder.label.setText(filename);
             holder.icon.setImageResource(R.drawable.folderuncomp);
	    }
	    
	    return resultView;
	}
	
	public void refresh()
	{
	    notifyDataSetChanged();
	}

}

/*
 * Serves the pages of a zip archive as bitmaps. The constructor opens the zip and keeps its .jpg
 * entries in enumeration order. The move methods shift a wrapping index over that list, and
 * getPageBitmap decodes the entry at the index. A failed open leaves the fields null, so each
 * query or move method returns false, 0, true for isEmpty, or null. After destroy the list is
 * empty and the index is -1, so no page is given.
 */
package com.gardenor.comicviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A page list made only of the .jpg entries of a zip. mIndex is 0-based and is -1 when the zip
 * failed to open, holds no .jpg entry, or after destroy.
 */
public class ZipImageList extends BasePage {
	private ZipFile zipFile = null;
	/**
	 * Holds only the .jpg entries in the zip's enumeration order, and is null when the zip failed
	 * to open.
	 */
	private ArrayList<ZipEntry> entries = null;
	//═══════════════════════════════════════════════════════════
 	// Logger Tag
 	//═══════════════════════════════════════════════════════════
	private static final String LOG_TAG             = "CWImageListFromZipFile";
    
	/*
	 * 지정 ZipEntry를 Bitmap 형식으로 반환함.
	 */
	private Bitmap decodeEntry(ZipFile zipFile, ZipEntry zipEntry) {
		if (zipEntry == null) {
			Logger.logErrorMessage(LOG_TAG, "decodeImageFromZipFile", "'currentEntry' is null");
			return null;
		}
		
		// ZipFile is null
		if (zipFile == null) {
			Logger.logErrorMessage(LOG_TAG, "decodeImageFromZipFile", "'currentZipFile' is null");
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The first pass decodes only the bounds to get outWidth and outHeight without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		InputStream is = null;
		try
		{
			is = zipFile.getInputStream(zipEntry);
			BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
	    			is = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
		}
		
		// The sample size comes from the image bounds against 800 by 480, and the stream is
		// reopened because the bounds pass consumed the first one.
		options.inSampleSize = ImageUtil.computeSampleSize(options.outWidth, options.outHeight, 800, 480);
		options.inJustDecodeBounds = false;
		try
		{
			is = zipFile.getInputStream(zipEntry);
			return BitmapFactory.decodeStream(is, null, options);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
		}
	}
	
	/*
	 * 지정된 ZipFile 파일에서 JPG 파일들의 리스트를 추출한다.
	 * 여기서 추출된 리스트를 통해 이후 필요한 파일(Bitmap)을 추출한다.
	 */
	private void openZip(String filepath) {
		try {
			zipFile = new ZipFile(filepath);
			Enumeration<?> zipEnum = zipFile.entries();
			entries = new ArrayList<ZipEntry>();

			String entryName;
			while(zipEnum.hasMoreElements()) {
				ZipEntry item = (ZipEntry)zipEnum.nextElement();
				if (item.isDirectory()) continue;
				
				// 파일 리스트 추출시 JPG 파일만 필터링함.
				entryName = item.getName();
				String end = entryName.toLowerCase();
				// The match ignores case, so "PAGE01.JPG" is kept, while ".jpeg" and ".png"
				// entries are skipped.
				if (end.endsWith(".jpg")) entries.add(item);
			}
			
			// mIndex starts at 0, or at -1 when no .jpg entry was found, so that stepping through
			// an empty list takes no modulo by zero.
			mIndex = entries.isEmpty() ? -1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			zipFile = null;
			entries = null;
			mIndex = -1;
			// The early return also skips the log below, which reads entries.size() and would fail
			// on null.
			return;
		}

		Logger.logVerbose(LOG_TAG, "createZipEntryList", "Image list created: List size(" + entries.size() + ") File pos(" + mIndex + ")");
	}
	
	public ZipImageList(Context context, String filepath) {
		super(context, filepath);
		
		// An open failure does not throw, so callers learn of it only through isEmpty or
		// getPageCount.
		openZip(filepath);
	}
	
	@Override
	public boolean moveToPage(int index) {
		if (entries == null) return false;
		
		if (index < 1) return false;
		else if (index > entries.size()) return false;
		
		// Page numbers are 1-based: with 5 entries, index 5 gives mIndex 4, and 0 or 6 return
		// false.
		mIndex = (index - 1) % entries.size();
		
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();
		
		if (entries != null) entries.clear();
		mIndex = -1;
		
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getPageCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public boolean isEmpty() {
		return (entries == null || entries.size() == 0);
	}
	
	@Override
	public boolean moveToNext() {
		boolean result = false;
		if (entries == null) return false;
		else if (mIndex == -1) return false;

		// Steps wrap around: with 3 entries, mIndex 2 becomes 0.
		mIndex = (mIndex + 1) % entries.size();
		result = true;
		
		return result;
	}
	
	@Override
	public boolean moveToPrevious() {
		boolean result = false;
		if (entries == null) return false;
		else if (mIndex == -1) return false;

		// Adding the size keeps the operand non-negative, because Java's % keeps the sign of the
		// dividend: with 3 entries, mIndex 0 becomes (0+3-1)%3 = 2.
		mIndex = (mIndex + entries.size() - 1) % entries.size();
		result = true;
		
		return result;
	}

	@Override
	public Bitmap getPageBitmap() {
    	Bitmap bitmap = null;
    	// The fields are read once into locals, so the bounds check and get use the same list and
    	// index; a -1 index fails the check and yields null.
    	ZipFile zip = zipFile;
    	ArrayList<ZipEntry> entry = entries;
    	int index = mIndex;

    	// Curent List is valid, decode image
    	if (zip != null && entry != null && index >= 0 && index < entry.size()) {
    		bitmap = decodeEntry(zip, entry.get(index));
    	}

		return bitmap;
	}
	
	@Override
	public String getTitle() {
		if (zipFile != null) {
			// The name is the path the ZipFile was opened with, and it is null only when the open
			// failed.
			return zipFile.getName();
		}
		else {
			return null;
		}
	}
}

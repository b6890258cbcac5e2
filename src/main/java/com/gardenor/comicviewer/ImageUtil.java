/*
 * Static helpers for the external images table of the media store. They decode and downsample
 * files, read and write the orientation column, rotate thumbnails and bitmaps, list the images
 * directly inside a directory, and delete an image together with its favorite entry. Three static
 * values are shared across calls: the lazily opened FavoriteStore, which closeFavoriteDb releases;
 * one reused result toast; and the path list that each getImageFileList call clears and refills.
 * Rotation reads the orientation with getOrientationFromDb, turns it a quarter, and writes it back
 * through setOrientationToDb.
 */
package com.gardenor.comicviewer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtil {
	/**
	 * Images table on the external volume; the thumbnail, favorite and rotation helpers all use it
	 * as their table.
	 */
	public static final Uri externalContentUri = Images.Media.getContentUri("external");
	
	private static FavoriteStore favoriteDb = null;
	private static MessageToast resultToast = null;
	/**
	 * Raw list of path strings, refilled under its own lock by loadImageFilesInfoFromDB and handed
	 * out as is.
	 */
	private static ArrayList imageFilePaths = null;
	/**
	 * Number of paths collected by the last load that got past the query.
	 */
	private static int imageFileCount = 0;
	
	/**
	 * Returns a BitmapFactory inSampleSize that shrinks an oriWidth x oriHeight image toward
	 * dstWidth x dstHeight, and 1 for an image that already fits. When the image does not fit, a
	 * zero target dimension throws ArithmeticException.
	 */
	public static int computeSampleSize(int oriWidth, int oriHeight, int dstWidth, int dstHeight) {
        int sampleSize;
        
		if (oriWidth <= dstWidth && oriHeight <= dstHeight) {
			sampleSize = 1;
		} else {
			// Integer ratios, so a source up to just under twice the target still gives 1 here.
			// Small ratios round up to a power of two and larger ones to a multiple of 8; the
			// halving below then keeps the decoded image at least target size. For 4000x3000 into
			// 800x480, the ratio is 6, rounded to 8, halved to 4, which decodes at 1000x750.
			int sample = Math.max(oriWidth/dstWidth, oriHeight/dstHeight);

			if (sample <= 8) {
				sampleSize = 1;
				// Doubles until the value reaches the ratio: a ratio of 3 gives 4, and 5 gives 8.
				while (sampleSize < sample) {
					sampleSize <<= 1;
				}
			} else {
				// Rounds up to the next multiple of 8: a ratio of 10 becomes 16, then 8 after the
				// halving.
				sampleSize = (sample+7)/8*8;
			}
			
			if (sampleSize > 1) {
				sampleSize >>= 1;
			}
		}
		
		return sampleSize;
	}
	
	@SuppressWarnings("resource")
	public static int getOrientationFromDb(ContentResolver cr, Uri targetTable, long id) {
		Cursor c = null;
		int orientation = 0;
		
		try {
			c = cr.query(targetTable, new String[] {Images.Media._ID, Images.Media.ORIENTATION},
					Images.Media._ID+"="+id, null, null);
			if (c != null && c.moveToFirst()) {
				// Index 1 is ORIENTATION, the second column of the projection.
				orientation = c.getInt(1);
			}
		} catch (Exception e) {
			Logger.logErrorMessage("CWUtil", "getOrientationFromDB", "could not get cursor, "+e);
			orientation = -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return orientation;
	}
	
	/**
	 * MICRO_KIND thumbnail, turned to the angle stored for the image.
	 */
	public static Bitmap getThumbnail(ContentResolver cr, long id) {
		return getRotatedThumbnail(cr, id, Thumbnails.MICRO_KIND);
	}
	
	private static Bitmap getRotatedThumbnail(ContentResolver cr, long id, int kind) {
		Bitmap bm = Thumbnails.getThumbnail(cr, id, kind, null);
		// An orientation of -1 (query failure) is not above 0, so the thumbnail is returned
		// unrotated.
		int angle = getOrientationFromDb(cr, externalContentUri, id) % 360;
		
		if (bm != null && angle > 0) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			// A quarter turn swaps the target's width and height; the source is drawn about its centre.
			Bitmap rotated = Bitmap.createBitmap((angle % 180 == 90) ? height : width, (angle % 180 == 90) ? width : height, bm.getConfig());
			Canvas canvas = new Canvas(rotated);
			
			canvas.save();
			canvas.rotate(angle, rotated.getWidth()/2f, rotated.getHeight()/2f);
			// Offsets centre the unrotated source in the target before the rotation. For a 96x64
			// source turned 90 degrees, the 64x96 target draws it at (-16, 16).
			canvas.drawBitmap(bm, (rotated.getWidth()-width)/2f, (rotated.getHeight()-height)/2f, null);
			canvas.restore();
			bm = rotated;
		}
		
		return bm;
	}
	
	/**
	 * Returns bm turned clockwise by angle degrees about its centre. Null stays null, and an angle
	 * of 0 or less returns bm itself, untouched.
	 */
	public static Bitmap rotateBitmap(Bitmap bm, int angle) {
		if (bm == null) {
			return null;
		} else {
            if (angle > 0) {
                int width = bm.getWidth();
                int height = bm.getHeight();
                Bitmap rotated = Bitmap.createBitmap((angle % 180 == 90) ? height : width, (angle % 180 == 90) ? width : height, bm.getConfig());
                Canvas canvas = new Canvas(rotated);

                canvas.save();
                canvas.rotate(angle, rotated.getWidth()/2f, rotated.getHeight()/2f);
                canvas.drawBitmap(bm, (rotated.getWidth()-width)/2f, (rotated.getHeight()-height)/2f, null);
                canvas.restore();
                // Once a rotated copy is made, the passed bitmap is recycled, so callers must use
                // only the returned one.
                if (bm != rotated) {
                    bm.recycle();
                }
                bm = rotated;
            }
            return bm;
		}
	}
	
	/**
	 * The context is used only on first creation; later calls return the same store whatever
	 * context they pass.
	 */
	public static FavoriteStore getFavoriteDb(Context context) {
		// Created lazily. closeFavoriteDb clears it, so the next call opens a new store.
		if (favoriteDb == null) {
			favoriteDb = new FavoriteStore(context);
		}
		
		return favoriteDb;
	}
	
	/**
	 * Synchronized on the class, as deleteImage is, so a listing and a deletion never run at once.
	 * Returns null for a null path or for a failed load.
	 */
	public static synchronized ArrayList getImageFileList(String dirPath, ContentResolver cr, Uri uri, int limitCount) {
		if (dirPath == null) {
			Logger.logErrorMessage("CWUtil", "getImageFileListFromDB", "'dirPath' is null");
			return null;
		}
		
		// The trailing slash keeps a sibling such as "/a/bc" from matching the prefix "/a/b".
		if (!dirPath.endsWith("/")) {
			dirPath += "/";
		}
		
		if (!loadImageFilesInfoFromDB(dirPath, cr, uri, limitCount)) {
			return null;
		}
		
		// This is the shared static list, cleared and refilled by the next call. Callers holding
		// it will see it change.
		return imageFilePaths;
	}
	
	/**
	 * Writes the ORIENTATION of the one row selected by _ID.
	 */
	public static void setOrientationToDb(ContentResolver cr, Uri targetTable, long id, int orientation) {
		// Other angles are logged and the row is left unchanged.
		if (orientation != 0 && orientation != 90 && orientation != 180 && orientation != 270) {
			Logger.logErrorMessage("CWUtil", "setOrientationToDB", "orientation is wrong, "+orientation);
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put(Images.Media.ORIENTATION, orientation);
		cr.update(targetTable, values, Images.Media._ID + "=" +id, null);
	}
	
	@SuppressWarnings("resource")
	public static synchronized void deleteImage(ContentResolver cr, Uri uri, long id, FavoriteStore favoriteDb) {
		Cursor c = null;
		
		try {
			String[] projection = {Images.Media._ID, Images.Media.DATA};
			c = cr.query(uri, projection, Images.Media._ID+"="+id, null, null);
			if (c != null && c.moveToFirst()) {
				// Index 1 is DATA, the file path column of the projection.
				String filePath = c.getString(1);
				File sdcardFile = new File(filePath);
				if (sdcardFile.exists()) {
					try {
						if (!sdcardFile.delete()) {
							Logger.logErrorMessage("CWUtil", "delete", "couldn't delete image file from disk");
						}
					} catch (SecurityException e) {
						Logger.logErrorMessage("CWUtil", "delete", "SecurityException occurs - couldn't delete image file from disk");
					}
				} else {
					Logger.logErrorMessage("CWUtil", "delete", "no such file - "+filePath);
				}
				
				// The media row is removed even when the file could not be deleted from disk.
				Uri targetUri = ContentUris.withAppendedId(uri, id);
                cr.delete(targetUri, null, null);
                // Observers of this row's uri are told it is gone.
                cr.notifyChange(targetUri, null);
				
				// The favorite store is refreshed before its entry for the deleted path is
				// removed.
				favoriteDb.scheduleRefresh();
				
				// removeByPath returns a count; 0 means no favorite matched the path, and it only
				// causes a warning.
				if (favoriteDb.removeByPath(filePath) == 0) {
					Logger.logWarning("CWUtil", "delete", "couldn't delete image data from favorite db");
				}
			}
		} catch (Exception e) {
			Logger.logErrorMessage("CWUtil", "delete", "Exception occurs - couldn't get cursor from db");
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Adds the image to favorites and reports the outcome in a toast rather than a dialog. Icon 0
	 * marks failure or a duplicate, and icon 1 marks success.
	 */
	public static void showResultDialog(Context context, long curId) {
		// One toast is reused for every call and keeps the context it was first created with.
		if (resultToast == null) {
			resultToast = new MessageToast(context);
		}
		
		Resources resources = context.getResources();
		// addFileEntry returns -1 for failure and -2 for a duplicate; any other value is success.
		long result = getFavoriteDb(context).addFileEntry(externalContentUri, curId);
		if (result == -1) {
			resultToast.setIcon(0);
			resultToast.setMessage(resources.getString(R.string.alert_msg_failed));
		} else if (result == -2) {
			resultToast.setIcon(0);
			resultToast.setMessage(resources.getString(R.string.alert_msg_duplicated));
		} else {
			resultToast.setIcon(1);
			resultToast.setMessage(resources.getString(R.string.alert_msg_succeeded));
		}
		resultToast.show();
	}
	
	/**
	 * OK passes the handler and dismiss runnable to a DismissClickListener, and Cancel gets a
	 * CancelClickListener. Nothing happens until a button is pressed.
	 */
	public static void showConfirmDialog(Context context, Handler handler, Runnable dismiss) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.alert_title_confirm_dialog);
		alert.setMessage(R.string.alert_msg_confirm_dialog);
		alert.setPositiveButton(android.R.string.ok, new DismissClickListener(handler, dismiss));
		alert.setNegativeButton(android.R.string.cancel, new CancelClickListener());
		alert.show();
	}
	
	public static void showMessageDialog(Context context, String message, Handler handler) {
		if (handler != null) {
			// With a handler, the popup is shown on the handler's thread; without one, it is shown
			// on the caller's thread.
			handler.post(new ShowDialogRunnable(context, message));
		} else {
			new DetailInfoPopup(context, message).show();
		}
	}

	/**
	 * Turns the stored orientation a quarter turn and then posts dismiss, when both handler and
	 * dismiss are given. Nothing is written or posted if the read failed. Going clockwise from 270
	 * gives (270+90)%360 = 0.
	 */
	public static void rotateImage(Context context, boolean clockwise, long curId, Handler handler, Runnable dismiss) {
		int angle = getOrientationFromDb(context.getContentResolver(), externalContentUri, curId);
		// -1 means the orientation query threw; a missing row reads as 0 and is still rotated.
		if (angle != -1) {
			// Anticlockwise adds 270, which is a quarter turn back modulo 360. From 0, anticlockwise
			// gives 270 and clockwise gives 90.
			if (!clockwise) {
				angle = (angle+270) % 360;
			} else {
				angle = (angle+90) % 360;
			}
			
			setOrientationToDb(context.getContentResolver(), externalContentUri, curId, angle);
			if (handler != null && dismiss != null) {
				handler.post(dismiss);
			}
		}
	}

	public static boolean isMediaScannerScanning(ContentResolver cr) {
		boolean result = false;
		Cursor c = null;
		
		try {
			// The scanner URI answers with the volume currently being scanned.
			c = cr.query(MediaStore.getMediaScannerUri(), new String[] {"volume"}, null, null, null);
			// Only a single row naming the "external" volume counts as scanning. Errors count as
			// not scanning.
			if (c != null && c.getCount() == 1) {
				c.moveToFirst();
				result = "external".equals(c.getString(0));
			}
		} catch (Exception e) {
			Logger.logWarningWithTrace("CWUtil", "isMediaScannerScanning(): Exception - ", e);
			result = false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return result;
	}

	/**
	 * Returns true for a path under the SD card root that is not also under the NAND root.
	 */
	public static boolean isSdcardPath(String path) {
		String sdcardPath = Environment.getSdcardStorageDirectory().getPath();
		// Both matches are case-insensitive, and a path that also matches NAND storage is not an
		// sdcard path.
		return (path != null && path.toLowerCase().startsWith(sdcardPath.toLowerCase()) && !isNandPath(path));
	}
	
	@SuppressWarnings("unchecked")
	private static boolean loadImageFilesInfoFromDB(String dirPath, ContentResolver cr, Uri uri, int limitCount) {
		if (imageFilePaths == null) {
			imageFilePaths = new ArrayList();
		}
		
		synchronized (imageFilePaths) {
			imageFilePaths.clear();
			
			int dirPathLen = dirPath.length();
			int fileCount = 0;
			Cursor c = null;
			
			try {
				// Rows come sorted by path, so limitCount keeps the alphabetically first files. A
				// limitCount of 0 or less never equals fileCount after the increment, so it means
				// no limit.
				c = cr.query(uri, new String[] {Images.Media.DATA}, null, null, Images.Media.DATA+" ASC");
				if (c != null && c.moveToFirst()) {
					do {
						String filePath = c.getString(0);
						
						if (filePath.startsWith(dirPath)) {
							// only files directly inside the directory, not in sub-directories
							int index = filePath.substring(dirPathLen).indexOf('/');
							if (index > -1) {
								// In a do-while loop, continue jumps to the moveToNext condition,
								// so the cursor still advances.
								continue;
							}
							
		                    imageFilePaths.add(filePath);
		                    
		                    fileCount++;
		                    if (fileCount == limitCount) {
		                    	break;
		                    }
		                }
					} while (c.moveToNext());
				} else {
					// An empty table also returns false. A table with no matching file returns
					// true with an empty list.
					Logger.logErrorMessage("CWUtil", "loadImageFilesInfoFromDB", "cursor is null");
					return false;
				}
			} catch (Exception e) {
				// A failure mid-scan still returns true with whatever was collected.
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			
			// Also reached after an exception in the scan, so the count always matches the paths
			// collected.
			imageFileCount = fileCount;
		}
		
		return true;
	}
	
	/**
	 * Case-insensitive prefix match against the NAND storage root.
	 */
	public static boolean isNandPath(String path) {
		String nandPath = Environment.getNandStorageDirectory().getPath();
		return (path != null && path.toLowerCase().startsWith(nandPath.toLowerCase()));
	}
	
	public static String getDirectoryPath(String path) {
		// Keeps the trailing slash, so "/a/b.jpg" gives "/a/". A path with no slash gives "".
		return (path == null) ? null : path.substring(0, path.lastIndexOf('/')+1);
	}
	
	public static String getDirectoryName(String path) {
		if (path == null) {
			return null;
		} else {
			if (!path.endsWith("/")) { // make sure path ends with '/'
				path += "/";
			}
			
			// Both "/a/b/" and "/a/b" give "b".
			path = path.substring(0, path.length()-1);
			return path.substring(path.lastIndexOf('/')+1, path.length());
		}
	}
	
	/**
	 * Text after the last '/'. A path with no slash is returned whole, and a path ending in '/'
	 * gives "".
	 */
	public static String getFileName(String path) {
		return (path == null) ? null : path.substring(path.lastIndexOf('/')+1, path.length());
	}
	
	public static String removeExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        
        String result = fileName;
        int dot = fileName.lastIndexOf('.');
        // dot > 0 leaves names that start with a dot unchanged. "a.b.jpg" gives "a.b".
        if ((dot >0) && (dot <= (fileName.length()-1))) {
        	result = fileName.substring(0, dot);
        }
        
        return result;
    }
	
	public static String getFileNameWithoutExtension(String path) {
		return (path == null) ? null : removeExtension(getFileName(path));
	}
	
	/**
	 * Decodes a file downsampled toward 800x480 in ARGB_8888. Returns null for a null path, for a
	 * file that cannot be opened, or when decoding gives no bitmap.
	 */
	public static Bitmap decodeImage(String filePath) {
		if (filePath == null) {
			Logger.logErrorMessage("CWUtil", "decodeImage", "'filePath' is null");
			return null;
		}
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 1;
		// The first pass reads only the dimensions, which are then used to pick a sample size for
		// 800x480.
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight. An unreadable file leaves them at -1, which computeSampleSize treats as
		// fitting, so the sample size is 1.
		BitmapFactory.decodeFile(filePath, op);
		op.inSampleSize = computeSampleSize(op.outWidth, op.outHeight, 800, 480);
		op.inJustDecodeBounds = false;
		op.inDither = true;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		FileInputStream is = null;
		
		try {
			is = new FileInputStream(filePath);
			// The second pass reads through the file's descriptor using the chosen sample size.
			return BitmapFactory.decodeFileDescriptor(is.getFD(), null, op);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignore) {
					/* Can be ignored */
				}
			}
		}
		
		return null;
	}

	/**
	 * Closes and forgets the shared store, so the next getFavoriteDb opens a new one. Anyone still
	 * holding the old reference holds a closed store.
	 */
	public static void closeFavoriteDb() {
		if (favoriteDb != null) {
			favoriteDb.close();
			favoriteDb = null;
		}
	}
}

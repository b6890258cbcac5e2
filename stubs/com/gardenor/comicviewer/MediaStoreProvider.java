package com.gardenor.comicviewer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for Android's media store (authority "media"), which Robolectric lacks. It keeps the
 * image rows of the storage in SQLite, fills them by scanning the storage folder, answers the
 * scanner URI while a scan runs, and sends the scanner-started and scanner-finished broadcasts.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private SQLiteDatabase db;
	private volatile boolean scanning = false;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE NOT NULL,"
				+ " bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER DEFAULT 0,"
				+ " datetaken INTEGER, _size INTEGER)");
		return true;
	}

	/** Runs a whole scan of the storage: start broadcast, rows, finish broadcast. */
	public void scan(Context context) {
		beginScan(context);
		scanFolder(Environment.getNandStorageDirectory());
		endScan(context);
	}

	public void beginScan(Context context) {
		scanning = true;
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
				Uri.fromFile(Environment.getNandStorageDirectory())));
	}

	public void endScan(Context context) {
		scanning = false;
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
				Uri.fromFile(Environment.getNandStorageDirectory())));
	}

	/**
	 * Adds a row for each image below the folder that has none, and drops the rows of files that
	 * are gone.
	 */
	public void scanFolder(File folder) {
		boolean changed = false;
		String prefix = folder.getPath() + "/";
		ArrayList<String> known = new ArrayList<String>();
		Cursor c = db.query("images", new String[] { "_data" }, "_data LIKE ?", new String[] { prefix + "%" },
				null, null, null);
		while (c.moveToNext()) {
			if (new File(c.getString(0)).exists()) {
				known.add(c.getString(0));
			} else {
				db.delete("images", "_data=?", new String[] { c.getString(0) });
				changed = true;
			}
		}
		c.close();
		ArrayList<File> images = new ArrayList<File>();
		listImages(folder, images);
		for (File f : images) {
			if (!known.contains(f.getPath())) {
				db.insert("images", null, rowOf(f));
				changed = true;
			}
		}
		if (changed) {
			getContext().getContentResolver().notifyChange(IMAGES, null);
		}
	}

	private static void listImages(File dir, ArrayList<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory() && !f.isHidden()) {
				listImages(f, out);
			} else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp)")) {
				out.add(f);
			}
		}
	}

	private static ContentValues rowOf(File f) {
		ContentValues v = new ContentValues();
		File parent = f.getParentFile();
		v.put("_data", f.getPath());
		v.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
		v.put("bucket_display_name", parent.getName());
		v.put("_size", f.length());
		try {
			ExifInterface exif = new ExifInterface(f.getPath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				v.put("orientation", 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				v.put("orientation", 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				v.put("orientation", 270);
				break;
			}
			String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
			if (date == null) {
				date = exif.getAttribute(ExifInterface.TAG_DATETIME);
			}
			if (date != null) {
				v.put("datetaken", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(date).getTime());
			}
		} catch (IOException | ParseException | RuntimeException e) {
			// no readable EXIF: orientation 0, no date
		}
		return v;
	}

	/** The selection of a single-row URI is narrowed to its id. */
	private static String withId(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 4) {
			return selection;
		}
		String id = "_id=" + ContentUris.parseId(uri);
		return selection == null ? id : "(" + selection + ") AND " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.equals(MediaStore.getMediaScannerUri())) {
			MatrixCursor c = new MatrixCursor(new String[] { "volume" });
			if (scanning) {
				c.addRow(new Object[] { "external" });
			}
			return c;
		}
		// Every URI other than the scanner URI reads the images table here. Android's media
		// provider keeps video, audio and file URIs apart from images.
		Cursor c = db.query("images", projection, withId(uri, selection), args, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db.update("images", values, withId(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete("images", withId(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insert always throws here, whereas Android's media provider adds a row. Rows only come
		// from scanFolder.
		throw new UnsupportedOperationException("rows come from the scan");
	}

	@Override
	public String getType(Uri uri) {
		String path = pathOf(uri);
		String ext = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		// The type comes from the file ending, with jpg becoming jpeg, and a URI without a row
		// gives plain "image/". Android's provider answers from the stored MIME type instead.
		return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
	}

	/**
	 * Hands out the image's thumbnail: its pixels as stored, not turned by EXIF (the orientation
	 * column says how to turn them), at most 512 pixels on the long side.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Android's media provider opens the image file itself for such a URI. This one decodes it
		// down and hands out a PNG copy from the cache folder.
		String path = pathOf(uri);
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(path, options);
		if (image == null) {
			throw new FileNotFoundException(path);
		}
		File thumb = new File(getContext().getCacheDir(), "thumb-" + ContentUris.parseId(uri) + ".png");
		try (FileOutputStream os = new FileOutputStream(thumb)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(thumb, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private String pathOf(Uri uri) {
		if (uri.getPathSegments().size() < 4) {
			return null;
		}
		Cursor c = db.query("images", new String[] { "_data" }, withId(uri, null), null, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}
}

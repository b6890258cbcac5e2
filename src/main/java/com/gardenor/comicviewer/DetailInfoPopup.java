/*
 * Builds an image-details dialog for one file path. It first looks the path up in the media store
 * for id, date taken, size and orientation. It then fills an inflated layout with a rotated micro
 * thumbnail, the title, size, pixel dimensions and date, plus EXIF make, model, white balance and
 * GPS position for JPEGs. The label view of each row without data is set to GONE. If no
 * media-store row matches, no dialog is built and show() displays a toast instead.
 */
package com.gardenor.comicviewer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailInfoPopup {
	/**
	 * Stays false unless a media-store row was found and the dialog built; show() checks it
	 * because mDialog is otherwise null.
	 */
	private boolean mDialogReady = false;
	private Context mContext;
	private AlertDialog mDialog;
	
	public DetailInfoPopup(Context context, String path) {
		
		mContext = context;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater factory = LayoutInflater.from(context);
    	final View detailInfoView = factory.inflate(R.layout.image_detail_info, null);

    	// -1 marks "not read"; imageId still being -1 after the query is what stops the dialog
    	// from being built.
    	long imageId = -1, dateTaken = -1, imageSize = -1;
    	int orientation = 0;
    	
    	final ContentResolver resolver = context.getContentResolver();
    	
    	Cursor cursor = null;
    	try {
    		// Matches rows whose DATA column equals the path exactly; the cursor reads below use
    		// the indices numbered in this projection.
    		cursor = resolver.query(ImageUtil.externalContentUri, new String[] {
        			/* 0 */		MediaStore.Images.ImageColumns._ID,
        			/* 1 */		MediaStore.Images.ImageColumns.DATA,
        			/* 2 */		MediaStore.Images.ImageColumns.DATE_TAKEN,
        			/* 3 */		MediaStore.Images.ImageColumns.SIZE,
        			/* 4 */		MediaStore.Images.ImageColumns.ORIENTATION,
        	}, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { path }, null);

        	// Only the first matching row is read; with no row the defaults stay, and the popup
        	// falls back to a toast.
        	if (cursor != null && cursor.moveToFirst()) {
        		imageId = cursor.getLong(0);
        		dateTaken = cursor.getLong(2);
        		imageSize = cursor.getLong(3);
        		orientation = cursor.getInt(4);
        	}

    	} catch (Exception e) {
    		Logger.logErrorMessage("CWDetailInfoPopup", "CWDetailInfoPopup", "could not get cursor from database");
    	} finally {
    		// Closing in finally releases the cursor whether the query succeeded, found nothing or
    		// threw, since the exception above is only logged.
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	
    	if (imageId == -1) {
    		mDialogReady = false;
    	}
    	else {
    		final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
    		ImageView imageView = ((ImageView) detailInfoView.findViewById(R.id.image));

        	if (bitmap != null && !bitmap.isRecycled()) {
        		// Normalises for example 450 to 90; 0, multiples of 360 and negative results take
        		// the unrotated branch.
        		orientation %= 360;
        		if (orientation > 0) {
        			int w = bitmap.getWidth();
        			int h = bitmap.getHeight();
        			// Draws the thumbnail rotated about its centre into a new bitmap, whose width and
        			// height a quarter turn swaps.
        			Bitmap rotated = Bitmap.createBitmap((orientation % 180 == 90) ? h : w, (orientation % 180 == 90) ? w : h, bitmap.getConfig());
        			Canvas canvas = new Canvas(rotated);
        			canvas.save();
        			canvas.rotate(orientation, rotated.getWidth() / 2f, rotated.getHeight() / 2f);
        			// Example: a 96x64 thumbnail at 90 degrees gets a 64x96 target and is drawn at
        			// (-16, 16), so its centre lands on the target's centre (32, 48), the pivot of
        			// the rotation.
        			canvas.drawBitmap(bitmap, (rotated.getWidth() - w) / 2f, (rotated.getHeight() - h) / 2f, null);
        			canvas.restore();
        			// The source is recycled once copied, so only the rotated copy is kept.
        			if (bitmap != rotated) {
        				bitmap.recycle();
        			}
        			imageView.setImageBitmap(rotated);
        		}
        		else {
        			imageView.setImageBitmap(bitmap);
        		}
        	}
        	else {
        		// Falls back to a gallery icon when no thumbnail was returned or it was already
        		// recycled.
        		imageView.setImageResource(R.drawable.ic_menu_gallery_list);
        	}
        	
        	
        	setTextAt(detailInfoView, ImageUtil.getFileNameWithoutExtension(path), R.id.title);
        	// A negative size leaves the field blank instead of hiding its row.
        	setTextAt(detailInfoView, (imageSize < 0) ? "" : Formatter.formatFileSize(context, imageSize), R.id.size);
        	
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inSampleSize = 1;
        	// Bounds-only decode allocates no pixels and only fills outWidth and outHeight; a file
        	// that cannot be decoded leaves them non-positive, so the resolution row is hidden.
        	options.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(path, options);
	    	
        	int width = options.outWidth;
        	int height = options.outHeight;
        	if (width <= 0 || height <= 0) {
        		hideView(detailInfoView, R.id.resolutionLabel);
        	}
        	else {
        		setTextAt(detailInfoView, String.format("%d x %d", width, height), R.id.resolution);
        	}

    		// Only a value of 0 hides the date row; any other value is formatted as milliseconds
    		// since the epoch, using the default locale's default pattern.
    		if (dateTaken != 0) {
    			Date date = new Date(dateTaken);
    			DateFormat formatter = new SimpleDateFormat();
    			setTextAt(detailInfoView, formatter.format(date), R.id.dateTaken);
    		}
    		else {
    			hideView(detailInfoView, R.id.dateTakenLabel);
    		}
    		
    		// Only JPEG paths get EXIF rows filled; other formats have every EXIF-related row
    		// hidden.
    		if (ImageFileFilter.isJpeg(path)) {
    			showExif(path, detailInfoView, context);
    		}
    		else {
    			hideExifRows(detailInfoView);
    		}

    		builder.setNeutralButton(R.string.image_detail_info_close, new DetailDismissClickListener(this));
    		builder.setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.image_detail_info).setView(detailInfoView);

    		mDialog = builder.create();
    		mDialogReady = true;
    	}
	}
	
	/**
	 * Requires resid to name a TextView inside view; a missing id or another view type makes this
	 * line throw.
	 */
	static void setTextAt(View view, String text, int resid)
	{
		((TextView)view.findViewById(resid)).setText(text);
	}
	
	static void hideView(View view, int resid)
	{
		view.findViewById(resid).setVisibility(View.GONE);
	}
	
	/**
	 * Returns null for non-JPEG paths, or after logging when ExifInterface throws IOException;
	 * showExif treats null as "hide every EXIF row".
	 */
	private static ExifInterface getExif(String path)
	{
		ExifInterface exif = null;
		if (ImageFileFilter.isJpeg(path)) {
			try {
				exif = new ExifInterface(path);
			} catch (IOException e) {
				Logger.logErrorWithTrace("CWDetailInfoPopup", "getExif", "cannot read exif", e);
			}		
		}
		
		return exif;
	}
	
	/**
	 * Gives "Auto" for 0 and "Manual" for 1; an absent tag (read as the -1 default) or any other
	 * value gives an empty string, which showExif treats as missing.
	 */
	private static String getWhiteBalanceText(ExifInterface exif)
	{
		int whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, -1);
		String whiteBalanceText = "";
		if(whiteBalance != -1) {
			switch (whiteBalance) {
			case 0:
				whiteBalanceText= "Auto";
				break;

			case 1:
				whiteBalanceText= "Manual";
				break;

			}
		}
		
		return whiteBalanceText;
	}
	
	/**
	 * Hides the label views of the six EXIF-derived rows, for files that are not JPEGs or whose
	 * EXIF could not be read.
	 */
	private static void hideExifRows(View detailInfoView)
	{
		hideView(detailInfoView, R.id.manufacturerLabel);
		hideView(detailInfoView, R.id.modelLabel);
		hideView(detailInfoView, R.id.whiteBalanceLabel);
		hideView(detailInfoView, R.id.locationLabel);
		hideView(detailInfoView, R.id.latitudeLabel);
		hideView(detailInfoView, R.id.longitudeLabel);
	}
	
	/**
	 * Shows raw latitude and longitude when EXIF has a GPS position and starts an asynchronous
	 * reverse-geocode for the place name; with no position, or with either coordinate equal to
	 * 255, the location, latitude and longitude rows are hidden.
	 */
	private static void showLocation(View detailInfoView, Context context, ExifInterface exif)
	{
		float[] latlong = new float[2];
		if(exif.getLatLong(latlong)) {
			
			setTextAt(detailInfoView, String.valueOf(latlong[0]), R.id.latitude);
			setTextAt(detailInfoView, String.valueOf(latlong[1]), R.id.longitude);
			
			if((latlong[0] != 255) && (latlong[1] != 255)) {
				// getLocationName
				WeakReference<View> weakView = new WeakReference<View> (detailInfoView);
				ViewMessageListener listener = new ViewMessageListener(weakView);
				ReverseGeocoder geocoder = new ReverseGeocoder(new Geocoder(context), latlong, listener);
				geocoder.execute();	
			}
			else {
				hideView(detailInfoView, R.id.locationLabel);
				hideView(detailInfoView, R.id.latitudeLabel);
				hideView(detailInfoView, R.id.longitudeLabel);
			}			
		}
		else {
			hideView(detailInfoView, R.id.locationLabel);
			hideView(detailInfoView, R.id.latitudeLabel);
			hideView(detailInfoView, R.id.longitudeLabel);
		}
		
	}
	
	/**
	 * Fills make, model and white balance, hiding each row whose value is missing, then hands the
	 * GPS rows to showLocation.
	 */
	private static void showExif(String path, View detailInfoView, Context context)
	{
		ExifInterface exif = getExif(path);
		if(exif == null) {
			hideExifRows(detailInfoView);
			return;
		}
		
		String manufacturer = exif.getAttribute(ExifInterface.TAG_MAKE);
		if(manufacturer != null) {
			setTextAt(detailInfoView, manufacturer, R.id.manufacturer);
		}
		else {
			hideView(detailInfoView, R.id.manufacturerLabel);
		}
		
		String model = exif.getAttribute(ExifInterface.TAG_MODEL);
		if(model != null) {
			setTextAt(detailInfoView, model, R.id.model);
		}
		else {
			hideView(detailInfoView, R.id.modelLabel);
		}
		
		String whiteBalance = getWhiteBalanceText(exif);
		if((whiteBalance != null) && (whiteBalance.equals("") == false)) {
			setTextAt(detailInfoView, whiteBalance, R.id.whiteBalance);
		}
		else {
			hideView(detailInfoView, R.id.whiteBalanceLabel);
		}
		
		showLocation(detailInfoView, context, exif);
	}

	
	/**
	 * Shows the built dialog, or when the constructor found no media-store row, a long toast with
	 * the image_detail_info_not_popup string.
	 */
	public void show() {
		if (mDialogReady) {
    		 mDialog.show();
		} else {
    		String msg = mContext.getResources().getString(R.string.image_detail_info_not_popup);
    		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}
}

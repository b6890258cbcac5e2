/*
 * Drives the browser's folder tab and the viewer under Robolectric to check the details popup
 * built from a JPEG's EXIF tags and media row, the scan dialog that follows the fake media store's
 * scanner, and what an unmount broadcast does to the tab and the favorites store. Reverse
 * geocoding is answered by replacing the AsyncTask executor with one that primes the geocoder's
 * shadow before running each task. Host.settle runs queued work after each step, so the assertions
 * read what background loads and broadcasts have done.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/** The details popup, and how the browser follows the media scanner and the storage's mounts. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndMediaStateTest extends BrowserDriver {
	/**
	 * The single application instance that broadcasts are sent to and read from.
	 */
	private static final Application APP = RuntimeEnvironment.getApplication();

	/** Every reverse geocoding is answered with this place, as Robolectric's Geocoder shadow given it. */
	private static void answerGeocoding(String place) {
		Address address = new Address(Locale.ROOT);
		address.setAddressLine(0, place);
		// Every AsyncTask passes through this executor; each one is treated as a ReverseGeocoder's
		// future, whose private geocoder field is primed with the answer before the task runs on
		// the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				Object reverse = outer(task);
				Field field = ReverseGeocoder.class.getDeclaredField("geocoder");
				field.setAccessible(true);
				((ShadowGeocoder) Shadow.extract((Geocoder) field.get(reverse))).setFromLocation(Collections.singletonList(address));
			} catch (ReflectiveOperationException e) {
				// A reflection failure becomes an assertion error, so the test fails instead of
				// leaving the lookup unanswered.
				throw new AssertionError(e);
			}
			task.run();
		});
	}

	/** The AsyncTask whose future this is. */
	private static Object outer(Object future) throws IllegalAccessException {
		// The future is an inner-class instance, and javac keeps its enclosing instance in a
		// synthetic field whose name starts with this$; the first such field is returned.
		for (Field f : future.getClass().getDeclaredFields()) {
			if (f.getName().startsWith("this$")) {
				f.setAccessible(true);
				return f.get(future);
			}
		}
		throw new AssertionError("no AsyncTask behind " + future);
	}

	private View details(CWFolderBrowser tab, int position) {
		// Context item 2 opens the details; the popup is then reached by climbing from its title
		// view to the root view, so all of its rows can be looked up.
		longPress(tab, (ListView) tab.findViewById(R.id.folder_list), position, 2);
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title).getRootView();
	}

	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	private static boolean shown(View popup, int id) {
		// Only VISIBLE counts as shown, so rows that are GONE and rows that are INVISIBLE both
		// read as hidden.
		return popup.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void detailsShowTheMediaRowTheExifAndThePlace() throws Exception {
		File jpeg = image("e.jpg", 300, 400, true, Color.RED, Color.BLUE);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
		exif.setAttribute(ExifInterface.TAG_MODEL, "Model 7");
		exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, "1");
		exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
		// An EXIF orientation of 6 means the picture is turned a quarter turn clockwise.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		// 37 degrees 30 minutes north is expected as 37.5, and 127 degrees east as 127.0.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,30/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "127/1,0/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		image("p.png", Color.GREEN);
		answerGeocoding("Harbour Road 1");
		launch();
		CWFolderBrowser tab = (CWFolderBrowser) browse();
		// q.jpg is written only after the tab has loaded, so the details request for it later ends
		// in the not-popup toast.
		image("q.jpg", Color.GRAY);

		View popup = details(tab, 0);
		assertEquals("e", text(popup, R.id.title));
		assertEquals(Formatter.formatFileSize(viewer, jpeg.length()), text(popup, R.id.size));
		assertEquals("300 x 400", text(popup, R.id.resolution));
		// The expected text reparses the EXIF date format and prints it in the default
		// SimpleDateFormat pattern of the local zone.
		assertEquals(new SimpleDateFormat().format(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse("2024:05:06 07:08:09")),
				text(popup, R.id.dateTaken));
		assertEquals("Maker", text(popup, R.id.manufacturer));
		assertEquals("Model 7", text(popup, R.id.model));
		assertEquals("Manual", text(popup, R.id.whiteBalance));
		assertEquals("37.5", text(popup, R.id.latitude));
		assertEquals("127.0", text(popup, R.id.longitude));
		// Settling runs the geocoding task, whose answer fills the location row.
		Host.settle();
		assertEquals("Harbour Road 1", text(popup, R.id.location));
		Bitmap thumb = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertColor(Color.RED, thumb.getPixel(thumb.getWidth() / 5, thumb.getHeight() / 5));
		assertColor(Color.BLUE, thumb.getPixel(thumb.getWidth() * 4 / 5, thumb.getHeight() * 4 / 5));
		// The portrait page has red at the top left and blue at the bottom right, and the
		// orientation tag turns its thumbnail so that it is wider than tall.
		assertTrue("the turned portrait thumbnail lies on its side", thumb.getWidth() > thumb.getHeight());

		// A PNG shows its resolution but none of the EXIF rows.
		popup = details(tab, 1);
		assertEquals("p", text(popup, R.id.title));
		assertTrue(shown(popup, R.id.resolutionLabel));
		for (int row : new int[] { R.id.dateTakenLabel, R.id.manufacturerLabel, R.id.modelLabel, R.id.whiteBalanceLabel,
				R.id.locationLabel, R.id.latitudeLabel, R.id.longitudeLabel }) {
			assertFalse(shown(popup, row));
		}

		tab.mHandler.post(new ShowDialogRunnable(tab, "/mnt/sdcard/q.jpg"));
		Host.settle();
		assertEquals(viewer.getString(R.string.image_detail_info_not_popup), toast());
	}

	@Test
	public void theScanDialogFollowsTheScannerAndTheTabReloadsWhenItFinishes() throws Exception {
		launch();
		// By the time launch returns, both a scanner-started and a scanner-finished broadcast have
		// been sent.
		assertTrue(shadowOf(APP).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_STARTED.equals(i.getAction())));
		assertTrue(shadowOf(APP).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(i.getAction())));
		// While a scan is running, the tab opens with no rows and shows the scan dialog.
		mediaStore.beginScan(APP);
		CWFolderBrowser tab = (CWFolderBrowser) browse();
		assertEquals(0, tab.adapter.getCount());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.scan_title), shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
		image("new.jpg", Color.RED);
		mediaStore.scanFolder(Host.STORAGE);
		mediaStore.endScan(APP);
		// Once the scan ends and the work settles, the dialog closes and the tab reloads to list
		// the new file.
		Host.settle();
		assertFalse(dialog.isShowing());
		assertEquals("new.jpg", tab.adapter.getItem(0));

		mediaStore.beginScan(APP);
		Host.settle();
		// Cancelling the dialog of a second scan finishes the whole browser.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void unmountClosesTheFavoritesAndTheTabShowsItsStorageMessageOverItsRows() throws Exception {
		image("a/1.jpg", Color.RED);
		launch();
		CWFolderBrowser tab = (CWFolderBrowser) browse();
		// Kept so the test can show that a new store instance exists after the unmount.
		FavoriteStore store = ImageUtil.getFavoriteDb(viewer);
		assertEquals(View.GONE, tab.loadingView.getVisibility());
		// After the unmount, the storage message covers the tab while its one row stays in the
		// adapter underneath.
		browser.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Host.STORAGE)));
		Host.settle();
		assertEquals(View.VISIBLE, tab.loadingView.getVisibility());
		assertEquals(viewer.getString(R.string.files_saved_int_mem), text(tab.loadingView, R.id.loading_text));
		assertEquals(1, tab.adapter.getCount());
		assertCovers(tab.loadingView);
		assertNotSame(store, ImageUtil.getFavoriteDb(viewer));
	}

	@Test
	public void aChangeNoticedWhileTheScannerRunsBringsUpTheScanDialog() throws Exception {
		launch();
		browse();
		// With every MediaReceiver unregistered, the scanner-started broadcast reaches no
		// receiver, so no dialog appears from it.
		for (ShadowApplication.Wrapper wrapper : shadowOf(APP).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof MediaReceiver) {
				APP.unregisterReceiver(wrapper.getBroadcastReceiver());
			}
		}
		mediaStore.beginScan(APP);
		Host.settle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		image("new.jpg", Color.RED);
		// Here the dialog comes only from a change noticed while the scan is still running.
		mediaStore.scanFolder(Host.STORAGE);
		Host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.scan_title), shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
	}
}
